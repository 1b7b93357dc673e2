/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map;

public class UiSettings {
    boolean scaleBarEnabled = true;
    boolean zoomControlEnabled = true;

    /**
     * Only stores the flag, since no scale bar or zoom control is drawn here.
     */
    public void setScaleBarEnabled(boolean enabled) {
        scaleBarEnabled = enabled;
    }

    public void setZoomControlEnabled(boolean enabled) {
        zoomControlEnabled = enabled;
    }
}
