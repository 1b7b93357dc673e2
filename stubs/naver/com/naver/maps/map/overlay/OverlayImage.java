/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map.overlay;

public class OverlayImage {
    public final int resourceId;

    private OverlayImage(int resourceId) {
        this.resourceId = resourceId;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId);
    }
}
