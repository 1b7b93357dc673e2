/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

/** Listed on the NaverMap it is set on, and taken off when the map is set to null. */
public class Marker {
    private LatLng position;
    private OverlayImage icon;
    private String captionText = "";
    private NaverMap map;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public String getCaptionText() {
        return captionText;
    }

    /**
     * Moves this marker from the old map's list to the new one's, and draws nothing.
     */
    public void setMap(NaverMap map) {
        if (this.map != null) this.map.getMarkers().remove(this);
        this.map = map;
        if (map != null) map.getMarkers().add(this);
    }
}
