/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

/**
 * Holds only the camera target, while the SDK's CameraPosition also carries zoom, tilt and
 * bearing.
 */
public class CameraPosition {
    public final LatLng target;

    CameraPosition(LatLng target) {
        this.target = target;
    }
}
