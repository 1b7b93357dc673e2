/*
 * Stand-in for the Naver map SDK, which no registry here serves: the members the app calls, with
 * no map drawn. It is not the SDK.
 */
package com.naver.maps.map;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** A plain panel where the map would be; it hands its NaverMap to getMapAsync on the main thread. */
public class MapFragment extends Fragment {
    private final NaverMap map = new NaverMap();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Posts the callback at once, without waiting for the view or any map loading, whereas the SDK
     * calls back only when the map is ready.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a plain text panel in place of the SDK's drawn map view.
        TextView panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
        panel.setTextColor(Color.DKGRAY);
        panel.setGravity(Gravity.CENTER);
        panel.setText("지도");
        return panel;
    }
}
