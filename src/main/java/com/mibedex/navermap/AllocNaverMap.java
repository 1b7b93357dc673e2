package com.mibedex.navermap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mibedex.db.DBMibedex_Fav;
import com.mibedex.reserved.AllocRequest;
import com.mibedex.reserved.Favorite;
import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapFragment;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

/**
 * The map opens on define.m_dbmyLat/m_dbmyLon. define.MODE 1 sets the start and MODE 2 the
 * destination to the map's centre, each under the name the user types. With bAddFavorite the
 * route is stored and Favorite opens again; otherwise AllocRequest opens for it.
 */
public class AllocNaverMap extends FragmentActivity implements OnMapReadyCallback {
    private NaverMap mNaverMap;
    private Marker mStartMarker;
    private EditText etName;
    private Button btnSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navermap);
        define.applyEdgeToEdgePadding(this, findViewById(R.id.map_root_layout));
        MainActivity.actList.add(this);

        FragmentManager fm = getSupportFragmentManager();
        MapFragment mapFragment = (MapFragment) fm.findFragmentById(R.id.map_naver);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().add(R.id.map_naver, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);

        if (define.MODE != 2) define.MODE = 1;
        etName = findViewById(R.id.et_searchpoi);
        btnSelect = findViewById(R.id.a_naver_map_btn_call);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        showPlaces();
    }

    @Override
    public void onMapReady(NaverMap naverMap) {
        mNaverMap = naverMap;
        mNaverMap.moveCamera(CameraUpdate.scrollTo(new LatLng(define.m_dbmyLat, define.m_dbmyLon)));
    }

    private void showPlaces() {
        ((TextView) findViewById(R.id.a_naver_map_txt_start)).setText("출발지 : " + define.m_strStart);
        ((TextView) findViewById(R.id.a_naver_map_txt_destination)).setText("목적지 : " + define.m_strEnd);
        btnSelect.setText(define.MODE == 2 ? "목적지로 설정" : "출발지로 설정");
    }

    private static String micro(double degrees) {
        return String.valueOf(Math.round(degrees * 1000000));
    }

    void select() {
        String name = etName.getText().toString().trim();
        if (mNaverMap == null || name.length() == 0) {
            Toast.makeText(this, "지도를 움직여 위치를 맞추고 장소 이름을 입력하세요", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng centre = mNaverMap.getCameraPosition().target;
        etName.setText("");
        if (define.MODE != 2) {
            define.m_strStart = name;
            define.m_strStartAddr = "";
            define.m_dbmyLat = centre.latitude;
            define.m_dbmyLon = centre.longitude;
            define.MODE = 2;
            if (mStartMarker != null) mStartMarker.setMap(null);
            mStartMarker = new Marker();
            mStartMarker.setPosition(centre);
            mStartMarker.setIcon(OverlayImage.fromResource(R.drawable.ic_map_arrive));
            mStartMarker.setCaptionText(name);
            mStartMarker.setMap(mNaverMap);
            showPlaces();
            return;
        }
        define.m_strEnd = name;
        define.m_strEndAddr = "";
        define.m_destLat = centre.latitude;
        define.m_destLon = centre.longitude;
        define.MODE = 1;

        if (define.bAddFavorite) {
            define.bAddFavorite = false;
            DBMibedex_Fav db = DBMibedex_Fav.open(this);
            db.insertDB(define.m_strStart, define.m_strStartAddr, define.m_strStartOption,
                    micro(define.m_dbmyLon), micro(define.m_dbmyLat), define.m_strEnd, define.m_strEndAddr,
                    define.m_strEndOption, micro(define.m_destLon), micro(define.m_destLat));
            db.close();
            startActivity(new Intent(this, Favorite.class));
        } else {
            Intent intent = new Intent(this, AllocRequest.class);
            intent.putExtra("From", "AllocNaverMap");
            intent.putExtra("strPoi", define.m_strStart);
            intent.putExtra("strAddr", define.m_strStartAddr);
            intent.putExtra("strDest", define.m_strEnd);
            intent.putExtra("strDestAddr", define.m_strEndAddr);
            startActivity(intent);
        }
        finish();
    }
}
