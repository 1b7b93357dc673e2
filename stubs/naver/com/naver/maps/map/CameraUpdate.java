/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

/** Moves the camera to a place; the animation is not drawn. */
public class CameraUpdate {
    final LatLng target;

    private CameraUpdate(LatLng target) {
        this.target = target;
    }

    public static CameraUpdate scrollTo(LatLng target) {
        return new CameraUpdate(target);
    }

    public CameraUpdate animate(CameraAnimation animation) {
        return this;
    }
}
