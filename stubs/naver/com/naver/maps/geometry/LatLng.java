/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.geometry;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
