/*
 * Tracks one taxi dispatch request on screen and reacts to each server result until the ride ends
 * or fails. onCreate fills the view from the shared define state, installs AllocRes_MassgeHandler
 * as define.mMainHandler and starts the circular wait display. Numbered messages posted to that
 * handler are processed against define._stPTRcvAllocInfo, _stPTRcvAlloc or _stPTRcvCancel; each
 * one updates DBMibedex rows, the UI and the map. After a successful dispatch, mHandler runs a
 * one-second countdown that repeatedly requests the car position, and messages 9001/9004 redraw
 * markers and the distance and arrival text. Outgoing packets go through
 * MainActivity.Protocol_Header and Protocol_Tail_Send.
 */
package com.mibedex.reserved;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mibedex.db.DBMibedex;
import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.Dialog.PermissionDialogFragment;
import com.mibedex.reserved.Dialog.PermissionSettingDialog;
import com.mibedex.reserved.data.PermissionInfo;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.service.SocketService;
import com.mibedex.utils.LogPrint;
import com.mibedex.utils.ProgressWheel;
import com.mibedex.utils.ViewUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapFragment;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.UiSettings;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AllocResponse extends FragmentActivity implements OnMapReadyCallback
{
    /**
     * Used in two places: as the dialog id whose message onPrepareDialog fills with strTilte, and
     * as the message code onResume posts to define.mMainActivityHandler when the socket is down.
     */
    private static final int DIALOG_MESSAGE_STATUS = 5001;
    Button btn_Cancel, btn_Call_Drv;
    TextView tv_in, tv_addr1, tv_poi1, tv_poi2, tv_Debug, tv_result, tv_resultTitle, tvCarNo,
    tv_ReqCarType;
    TextView msgRsvTime;
    DBMibedex dbMibedex;
    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    public static final int DIALOG_FINISH = 101;
    public static final int DIALOG_FINISH2 = 102;
    /**
     * LoadingProgressWeel starts the socket wait count only when this isn't 1; onCreate sets it to
     * 0, so the first call always starts it.
     */
    int reCount;

    LinearLayout alloc1, alloc2;
    private ProgressWheel pwOne;

    String strTilte;

    /**
     * Shown by LoadingProgressWeel(false) while the customer position is unknown; the message
     * handler dismisses and clears it at the start of every message, so any incoming result closes
     * it.
     */
    ProgressDialog progressDialog;

    boolean allocack;

    public static final String TAG = "[AllocResponse]";

    /**
     * Size of every outgoing packet buffer built here; the real end of each packet is passed
     * separately to Protocol_Tail_Send, so only the leading part is sent.
     */
    public static int BUF_SIZE = 4096;

    /**
     * Broadcast actions wrapped in the PendingIntents handed to SmsManager in
     * onRequestPermissionsResult for the sent and delivered reports.
     */
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";


    boolean bReTry = false;

    /**
     * Created once in onCreate and shut down in onDestroy; every speak call first checks it for
     * null and checks that the ringer is in normal mode.
     */
    TextToSpeech tts = null;
    Handler js_handler = new Handler();

    // 배차 대기 진행 표시 (남은 시간, 원형 프로그래스바)
    private Handler waitCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 is the elapsed count. Example with maxCount 800 and arg1 200: the label
            // shows (800 - 200) / 10 = 60.0 and the wheel gets 200 / 800 * 360 = 90 degrees. tv_in
            // and pwOne are null-checked because onDestroy clears them while messages may still be
            // queued.
            if (msg.what == 1) {
                double maxCount;
                // Brand code 2 wins over UsedDaejeonFeature when both apply; the chosen maximum
                // fixes both the remaining value shown and the angle scale.
                if (define.nBrandCode == 2) {
                    maxCount = 6000.0;
                } else if (define.UsedDaejeonFeature) {
                    maxCount = 9000.0;
                } else {
                    maxCount = 800.0;
                }
                if (tv_in != null) {
                    tv_in.setText("" + (maxCount - msg.arg1) / 10.0);
                }
                double angle = msg.arg1 / maxCount * 360.0;
                if (pwOne != null) {
                    pwOne.setProgress((int) angle);
                }
            }
        }
    };

    /**
     * Null until onMapReady runs; every drawing method checks it, so results that arrive earlier
     * draw no markers.
     */
    NaverMap mNaverMap;
    /**
     * Each redraw detaches the previous marker with setMap(null) before creating a new one, so
     * only the latest customer and driver markers stay on the map.
     */
    Marker mCustMarker, mDrvMarker;

    /**
     * Reads define._stPTRcvAllocInfo right away for the start and destination texts, so that
     * structure must be filled before this activity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allocres);

        LinearLayout mRootLayout = findViewById(R.id.mlayout);
        define.applyEdgeToEdgePadding(this, mRootLayout);

        findViewById(R.id.alloc1).setBackgroundColor(define.generalBackgroundColor);
        ((LinearLayout) findViewById(R.id.alloc2)).setBackgroundColor(define.generalBackgroundColor);
        ((LinearLayout) findViewById(R.id.mlayout)).setBackgroundColor(define.generalBackgroundColor);

        // Reuses a map fragment already in the container, for example after recreation, and adds a
        // new one only when none is found, so two maps are never stacked.
        FragmentManager fm = getSupportFragmentManager();
        MapFragment mapFragment = (MapFragment)fm.findFragmentById(R.id.map_naver);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().add(R.id.map_naver, mapFragment).commit();
        }

        // The map is usable only once onMapReady runs; until then mNaverMap stays null and the
        // marker methods return without drawing.
        mapFragment.getMapAsync(this);

        reCount = 0;

        MainActivity.actList.add(this);

        dbMibedex = DBMibedex.open(getApplicationContext());

        // Replaces the shared handler, so every later message sent to define.mMainHandler is
        // processed by AllocRes_MassgeHandler on this activity's thread. This includes the 4002
        // posted below. The previous handler no longer receives them.
        define.mMainHandler = new Handler(new AllocRes_MassgeHandler());

        Log.e(TAG, "AllocResponse  mMainHandler :: " + define.mMainHandler);

        alloc1 = (LinearLayout) findViewById(R.id.alloc1);
        alloc2 = (LinearLayout) findViewById(R.id.alloc2);

        pwOne = findViewById(R.id.progressBarTwo);

        msgRsvTime = (TextView)findViewById(R.id.msgRsvTime);

        this.tv_addr1 = this.findViewById(R.id.tv_addr1);
        this.tv_poi1 = this.findViewById(R.id.tv_poi1);
        this.tv_poi2 = this.findViewById(R.id.tv_poi2);
        this.tv_ReqCarType = this.findViewById(R.id.tv_ReqCarType);

        tv_in = (TextView) findViewById(R.id.tv_in);

        LogPrint.w("define.m_strStartAddr", "#############" + define.m_strStartAddr);

        tv_addr1.setText("주 소 : " + define._stPTRcvAllocInfo.strAddr);
        tv_poi1.setText("출발지 : " + define._stPTRcvAllocInfo.strPoi);
        tv_poi2.setText("목적지 : " + define._stPTRcvAllocInfo.strDest);

        // The address line and the car type start hidden; only start and destination remain, and
        // the car type line comes back below for some menu and brand combinations.
        tv_addr1.setVisibility(View.GONE);
        tv_ReqCarType.setVisibility(View.GONE);
        tv_poi1.setVisibility(View.VISIBLE);
        tv_poi2.setVisibility(View.VISIBLE);

        // Both cancel buttons share m_ClickBtn, which tells them apart by view id and treats them
        // the same.
        findViewById(R.id.btn_cancel).setOnClickListener(m_ClickBtn);
        findViewById(R.id.btn_cancel_polling).setOnClickListener(m_ClickBtn);
        btn_Cancel = (Button) findViewById(R.id.btn_cancel);
        findViewById(R.id.btn_calldrv).setOnClickListener(m_ClickBtn);
        btn_Call_Drv = findViewById(R.id.btn_calldrv);

        // setOnClickListener makes a view clickable, so these calls must come after the listeners
        // to keep both buttons inert. The dispatch-success state in message 4002 makes them
        // clickable again.
        btn_Cancel.setClickable(false);
        btn_Call_Drv.setClickable(false);


        tv_Debug = findViewById(R.id.tv_debug);
        tv_result = findViewById(R.id.tv_result);
        tv_resultTitle = findViewById(R.id.tv_resultTitle);
        tvCarNo = findViewById(R.id.res_tv_carno);
        tv_result.setMovementMethod(new ScrollingMovementMethod());
        tv_resultTitle.setMovementMethod(new ScrollingMovementMethod());

        ((FrameLayout) findViewById(R.id.ProgressWheelLayout)).setVisibility(View.GONE);

        // The car type line is shown unless main_menu_type is 1 or the brand code is 7. reqCarType
        // values 1, 4 and 0 get their own labels; any other value keeps the layout's default text.
        if(define.main_menu_type != 1 && define.nBrandCode != 7) {
            tv_ReqCarType.setVisibility(View.VISIBLE);
            if (define.reqCarType == 1) {
                tv_ReqCarType.setText("차량 타입 : 휠체어차량");
            } else if (define.reqCarType == 4) {
                tv_ReqCarType.setText("차량 타입 : 전용임차택시");
            } else if (define.reqCarType == 0) {
                tv_ReqCarType.setText("차량 타입 : 전용임차택시(자동선택)");
            }
        }

        // Brand code 4 hides both action buttons and the polling cancel button, and brand 6 hides
        // the two action buttons. Otherwise, main_menu_type 1 relabels the call button for the
        // call center, and brand 7 hides it.
        if(define.nBrandCode == 4) {
            btn_Call_Drv.setVisibility(View.GONE);
            btn_Cancel.setVisibility(View.GONE);
            findViewById(R.id.btn_cancel_polling).setVisibility(View.GONE);
        }else if(define.nBrandCode == 6) {
            btn_Call_Drv.setVisibility(View.GONE);
            btn_Cancel.setVisibility(View.GONE);
        }else {

            if(define.main_menu_type == 1) {
                btn_Call_Drv.setText("콜센터 통화");
            }else if(define.nBrandCode == 7){
                btn_Call_Drv.setVisibility(View.GONE);
            }


        }

        LogPrint.i(TAG,"기사위치(x좌표) : " + define.m_dbDrv_Lat + " (y좌표) : "+define.m_dbDrv_Lon);

        // Starts in the waiting layout with the wheel. The result layout appears only when message
        // 4002 brings a state other than cancel or process-wait.
        LoadingProgressWeel(true);//원형 프로그래스바 on

        // When m_bCallHistory is set, the current contents of define._stPTRcvAllocInfo are
        // replayed through the 4002 result path at once instead of waiting for the server.
        // Clearing the flag makes this happen only once.
        if(define.m_bCallHistory) {
            define.mMainHandler.sendEmptyMessage(4002);
            define.m_bCallHistory = false;
        }

        // The Korean locale is set only when the engine reports a non-error status; speak calls
        // before or without that still use whatever language the engine defaults to.
        if(tts == null) {
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        tts.setLanguage(Locale.KOREAN);
                    }
                }
            });
        }
    }

    /**
     * With true, marks the wait timer as running in define.countbool, shows the waiting layout and
     * hands waitCountHandler to SocketService.allocWaitCount. With false, shows the result layout
     * and either draws the customer marker or shows a cancellable searching dialog when a customer
     * coordinate is 0.
     */
    void LoadingProgressWeel(boolean countbool) {
        // alloc1 is cleared in onDestroy, so a call after destruction does nothing.
        if(alloc1 == null) return;
        if (countbool) {
            define.countbool = countbool;
            // m_Alloc is consumed here: it resets define.nCount once and is then set false, so a
            // later call with true leaves the count alone.
            if (define.m_Alloc)
                define.nCount = 0;
            alloc1.setVisibility(View.VISIBLE);
            alloc2.setVisibility(View.GONE);
            define.m_Alloc = false;
            if (reCount != 1)
                SocketService.allocWaitCount(waitCountHandler);
        } else {
            alloc1.setVisibility(View.GONE);
            alloc2.setVisibility(View.VISIBLE);

            Log.e(TAG, " define.nCustomXPos = " + define._stPTRcvAllocInfo.nCustomXPos);
            if(define._stPTRcvAllocInfo.nCustomXPos != 0 && define._stPTRcvAllocInfo.nCustomYPos != 0) {
                drawCustMarker(true);
            }else {
                // This dialog stays up until the next message of any kind reaches
                // AllocRes_MassgeHandler, which dismisses it first thing.
                progressDialog = ProgressDialog.show(this, "", "위치 탐색중...");
                progressDialog.setCancelable(true);
            }
        }
    }


    @Override
    public void onMapReady(NaverMap naverMap) {
        // Only stores the map and hides the scale bar and zoom buttons. Results handled before
        // this point drew nothing, so their markers appear only on a later redraw.
        mNaverMap = naverMap;

        UiSettings uiSettings = mNaverMap.getUiSettings();
        uiSettings.setScaleBarEnabled(false);
        uiSettings.setZoomControlEnabled(false);
    }

    /**
     * Needs a positive allocation id and a ready map. Positions are integers in millionths of a
     * degree, with Y as latitude and X as longitude; nCustomYPos 37500000 becomes 37.5. If either
     * converted coordinate is 0, nothing is drawn, but the old marker has already been removed.
     */
    private void drawCustMarker(boolean is_move_camera) {
        if (define._stPTRcvAllocInfo.nAID > 0 && mNaverMap != null) {
            if (mCustMarker != null) {
                mCustMarker.setMap(null);
            }
            double lat = (double) define._stPTRcvAllocInfo.nCustomYPos / 1000000;
            double lng = (double) define._stPTRcvAllocInfo.nCustomXPos / 1000000;

            if (lat != 0 && lng != 0) {
                // Callers pass false when the driver marker has just moved the camera, so the view
                // stays on the driver.
                if (is_move_camera) {
                    CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(lat, lng))
                            .animate(CameraAnimation.Easing);
                    mNaverMap.moveCamera(cameraUpdate);
                }

                // 마커 표시
                mCustMarker = new Marker();
                mCustMarker.setPosition(new LatLng(lat, lng));
                mCustMarker.setIcon(OverlayImage.fromResource(R.drawable.ic_map_arrive));
                mCustMarker.setCaptionText("내위치");
                mCustMarker.setMap(mNaverMap);
            }

        }
    }

    /**
     * Uses define.m_dbDrv_Lat and m_dbDrv_Lon, which are already in degrees (message 9001 converts
     * them), and always centers the camera on the driver. A 0 in either coordinate or a missing
     * map leaves the old marker in place.
     */
    private void drawDrvMarker() {
        // 기사 위치 마커 표시
        if (define.m_dbDrv_Lat != 0 && define.m_dbDrv_Lon != 0 && mNaverMap != null) {
            if (mDrvMarker != null) {
                mDrvMarker.setMap(null);
            }

            CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(define.m_dbDrv_Lat, define.m_dbDrv_Lon))
                    .animate(CameraAnimation.Easing);
            mNaverMap.moveCamera(cameraUpdate);

            mDrvMarker = new Marker();
            mDrvMarker.setPosition(new LatLng(define.m_dbDrv_Lat, define.m_dbDrv_Lon));
            mDrvMarker.setIcon(OverlayImage.fromResource(R.drawable.ic_map_start));
            mDrvMarker.setMap(mNaverMap);
        }
    }

    /**
     * Runs when the customer boards. It shows the car number and removes the customer marker, then
     * adds a destination marker when both destination coordinates are nonzero. Except for brand
     * code 4 or when no location permission is granted, it also starts device location updates
     * that move a marker and the camera.
     */
    private void drawBoardMarker() {
        tvCarNo.setText(define._stPTRcvAllocInfo.strCarNo+" 차량 탑승");

        if (mCustMarker != null) {
            mCustMarker.setMap(null);
        }

        if (mNaverMap != null &&
                define._stPTRcvAllocInfo.nCustomDestXPos != 0 && define._stPTRcvAllocInfo.nCustomDestYPos != 0) {
            double destLat = (double) define._stPTRcvAllocInfo.nCustomDestYPos / 1000000;
            double destLng = (double) define._stPTRcvAllocInfo.nCustomDestXPos / 1000000;
            // 목적지 마커 표시
            Marker marker = new Marker();
            marker.setPosition(new LatLng(destLat, destLng));
            marker.setIcon(OverlayImage.fromResource(R.drawable.ic_dest));
            marker.setMap(mNaverMap);
        }

        if(define.nBrandCode == 4) // 브랜드 4는 현재 위치 추적 안함
            return;

        // Either fine or coarse location permission is enough; with neither, the method returns
        // before tracking starts, and the destination marker above has already been drawn.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A callback from an earlier boarding result is removed before it is replaced.
        if (fusedLocationClient != null && locationCallback != null) fusedLocationClient.removeLocationUpdates(locationCallback);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // For each reported fix, the callback replaces mDrvMarker with a start-icon marker at the
        // device's own position and recenters the camera; it also removes the customer marker.
        // When a batch holds several locations, only the last one stays visible.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (mNaverMap != null) {
                        if (mDrvMarker != null) mDrvMarker.setMap(null);
                        if (mCustMarker != null) mCustMarker.setMap(null);

                        CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(location.getLatitude(), location.getLongitude()))
                                .animate(CameraAnimation.Easing);
                        mNaverMap.moveCamera(cameraUpdate);

                        mDrvMarker = new Marker();
                        mDrvMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                        mDrvMarker.setIcon(OverlayImage.fromResource(R.drawable.ic_map_start));
                        mDrvMarker.setMap(mNaverMap);
                    }
                }
            }
        };
        // Asks for a fix about every 10 seconds, takes them as often as every 5 seconds, and uses
        // high accuracy. The same callback object is later passed to removeLocationUpdates at
        // drop-off and in onDestroy.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Removes any pending tick before queuing a new one a second later, so at most one countdown
     * tick is ever pending however often this is called.
     */
    void showHandler() {
        Message msg = mHandler.obtainMessage(timmer);
        mHandler.removeMessages(timmer);
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Stops the countdown without resetting count, so a later showHandler continues from the value
     * it had.
     */
    void removeHandler() {
        mHandler.removeMessages(timmer);
    }

    /**
     * timmer is the message code for countdown ticks; count is the number of ticks left until the
     * next position request.
     */
    int timmer = 1;
    int count = 10;




    /**
     * Each tick lowers count and shows it in the title, labelled as boarded for STATUS_STEPON and
     * as dispatch success otherwise. At 0, count resets to 10 if the customer position is known or
     * 5 if not, and a position request is sent. Starting from 10, the title reads 9 down to 0,
     * then 9 or 4 after the reset.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timmer) {
                count--;

                if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPON) {
                    tv_resultTitle.setText("고객승차 (" + count + "초후 새로고침)");
                } else {
                    tv_resultTitle.setText("배차성공 (" + count + "초후 새로고침)");
                }

                if (count == 0) {
                    if ((define._stPTRcvAllocInfo.nCustomYPos != 0) && (define._stPTRcvAllocInfo.nCustomXPos != 0))
                        count = 10;
                    else
                        count = 5;

                    // 서버에 위치 요청..
                    sendLoc();
                }

                showHandler();
            }
        }
    };



    View.OnClickListener m_ClickBtn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel || id == R.id.btn_cancel_polling) {

                // Cancelling needs an allocation id; when m_nAllocID is 0, only a toast appears
                // and no dialog or packet follows.
                if (define.m_nAllocID == 0) {
                    Toast.makeText(AllocResponse.this, "지금은 할수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Brand code 2 always gets its usage-restriction notice. Brand code 3 names the
                // penalty only when penaltyTime is positive and the dispatch already succeeded;
                // with penaltyTime 10, the warning states a 10-minute block.
                String String_ALLOC_WARRING = "배차를 취소하시겠습니까?";
                if(define.nBrandCode == 2) {
                    String_ALLOC_WARRING = "월 2회 이상 예약취소나 당일 노쇼를 행할 경우 익익월 모두타 돌봄택시 이용이 제한됩니다";
                }else if(define.nBrandCode == 3 && define.penaltyTime > 0
                        && define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCSUCCESS){
                    String_ALLOC_WARRING = "취소 하시겠습니까? 다른 이용자의 배차를 위해 취소 시 " + define.penaltyTime + "분간 접수가 제한됩니다." ;
                }

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Speaks only in RINGER_MODE_NORMAL, so silent and vibrate modes stay quiet;
                // QUEUE_FLUSH cuts off anything still being spoken.
                if (tts != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    tts.setPitch(1.0f);
                    tts.setSpeechRate(1.0f);

                    if(define.nBrandCode != 2) {
                        tts.speak(String_ALLOC_WARRING, TextToSpeech.QUEUE_FLUSH, null);
                    }else {//브랜드 2는 기본 안내 문구만 읽음
                        tts.speak("배차를 취소하시겠습니까?", TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

                CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                    @Override
                    public void callbackBtnOK() {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (tts != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                            tts.setPitch(1.0f);
                            tts.setSpeechRate(1.0f);
                            tts.speak("배차를 취소합니다", TextToSpeech.QUEUE_FLUSH, null);
                        }
                        // The body is 8 bytes, matching the length given to Protocol_Header: the
                        // 4-byte allocation id from intToByteArray, then four zero bytes for the
                        // byResulved fields. Protocol_Tail_Send receives headerEnd and headerEnd +
                        // 8 as the body bounds.
                        define._stPTSendCancel.nAID = define.m_nAllocID;
                        define._stPTSendCancel.byResulved1 = 0;
                        define._stPTSendCancel.byResulved2 = 0;
                        define._stPTSendCancel.byResulved3 = 0;
                        define._stPTSendCancel.byResulved4 = 0;
                        byte[] pData = new byte[BUF_SIZE];
                        int headerEnd = MainActivity.Protocol_Header(pData,
                                define.OPCODE_SEND_ALLOC_CANCEL, 8);
                        int index = headerEnd;
                        byte[] pBuffer = define.intToByteArray(define._stPTSendCancel.nAID);
                        System.arraycopy(pBuffer, 0, pData, index, 4);
                        index += 4;
                        pData[index++] = 0;
                        pData[index++] = 0;
                        pData[index++] = 0;
                        pData[index++] = 0;
                        MainActivity.Protocol_Tail_Send(pData, headerEnd, index);

                        btn_Cancel.setEnabled(false); //배차취소 버튼 한번더 클릭 방지
                        // 3초후에 버튼 enable
                        Handler delayHandler = new Handler();
                        // splashhandler runs after 3000 ms on this thread and re-enables the
                        // button; the server's answer to the cancel request is handled separately
                        // in message 4001.
                        delayHandler.postDelayed(new splashhandler(), 3000);

                    }

                    @Override
                    public void callbackBtnFail() {

                    }

                    @Override
                    public void callbackBtnOther() {

                    }
                });
                dialog.setCancelable(true);
                dialog.setContent("배차취소", String_ALLOC_WARRING);
                dialog.setBtnText("예", "", "아니오");
                dialog.showDialog();

            } else if (id == R.id.btn_calldrv) { // 기사님전화호출

                // Both call branches require strDrvPhone to be non-null, even the call-center one,
                // which dials define.strCall_Center instead. ACTION_CALL places the call without a
                // dialer confirmation and needs the CALL_PHONE permission.
                if (define._stPTRcvAllocInfo.strDrvPhone != null) {

                    if(define.main_menu_type == 1){
                        //콜센터 통화
                        CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                            @Override
                            public void callbackBtnOK() {
                                LogPrint.d(TAG,"기사님에게 전화중 : "+define.strCall_Center);
                                Log.d(TAG,"기사님에게 전화중 : "+define.strCall_Center);
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + define.strCall_Center));
                                startActivity(intent);
                            }

                            @Override
                            public void callbackBtnFail() {
                            }

                            @Override
                            public void callbackBtnOther() {
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.setContent("콜 센터 통화", "콜센터와 통화 하시겠습니까?");
                        dialog.setBtnText("네", "", "아니오");
                        dialog.showDialog();
                    }else{
                        CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                            @Override
                            public void callbackBtnOK() {
                                LogPrint.d(TAG,"기사님에게 전화중 : "+define._stPTRcvAllocInfo.strDrvPhone);
                                Log.d(TAG,"기사님에게 전화중 : "+define._stPTRcvAllocInfo.strDrvPhone);
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + define._stPTRcvAllocInfo.strDrvPhone));
                                startActivity(intent);
                            }

                            @Override
                            public void callbackBtnFail() {
                            }

                            @Override
                            public void callbackBtnOther() {
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.setContent("기사님과 통화", "기사님과 통화 하시겠습니까?");
                        dialog.setBtnText("네", "", "아니오");
                        dialog.showDialog();
                    }
                }
            }
        }
    };

    /**
     * Header-only request: Protocol_Header gets body length 0, and the same index is passed as
     * both the start and the end of the body.
     */
    private void sendLoc() {
        LogPrint.w("sendLoc", "sendLoc");
        byte[] pData = new byte[BUF_SIZE];
        int index = MainActivity.Protocol_Header(pData, define.OPCODE_SEND_LOC, 0);

        MainActivity.Protocol_Tail_Send(pData, index, index);
    }




    /**
     * Dispatches on message.what and always returns true, so every message counts as handled,
     * including codes with no case.
     */
    public class AllocRes_MassgeHandler implements Handler.Callback {
        public AllocRes_MassgeHandler() {
        }

        @Override
        public boolean handleMessage(Message message) {

            // Any message, even one with no matching case, closes the position-search progress
            // dialog.
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (message.what) {
                // 배차 결과
                case 4002: {

                    LogPrint.w("HANDLER_MSG_ALLOC_RESULT", "실배차 들어온 결과 byState = "
                            + define._stPTRcvAllocInfo.byState +" CarNo = "+define._stPTRcvAllocInfo.strCarNo);

                    String callDate = "";

                    // The database is reopened if it was closed or cleared. A failure anywhere in
                    // this try block is only printed, so the state handling below still runs, with
                    // callDate left empty.
                    try {
                        if (dbMibedex == null || !dbMibedex.isOpen()) {
                            dbMibedex = DBMibedex.open(getApplicationContext());
                        }

                        // The six call-date bytes are taken as year, month, day, hour, minute and
                        // second and printed as zero-padded two-digit fields. This gives the same
                        // yy-MM-dd HH:mm:ss shape as naverDate, which holds the device's current
                        // time.
                        byte year = define._stPTRcvAllocInfo.byCallDate[0];
                        byte month = define._stPTRcvAllocInfo.byCallDate[1];
                        byte day = define._stPTRcvAllocInfo.byCallDate[2];
                        byte hour = define._stPTRcvAllocInfo.byCallDate[3];
                        byte minute = define._stPTRcvAllocInfo.byCallDate[4];
                        byte second = define._stPTRcvAllocInfo.byCallDate[5];

                        callDate = String.format(Locale.US, "%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);

                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        String naverDate = format.format(calendar.getTime());

                        if (dbMibedex != null) {
                            // A start row is written for every 4002 message, with coordinates
                            // converted from millionths to degrees. The rating argument is 1 when
                            // define.driverRating is 0 and 0 otherwise.
                            dbMibedex.insertStartDB(define._stPTRcvAllocInfo.nAID, define._stPTRcvAllocInfo.strPoi, define._stPTRcvAllocInfo.strAddr,
                                    define.m_strReqStartOption,
                                    (double) define._stPTRcvAllocInfo.nCustomXPos / 1000000,
                                    (double) define._stPTRcvAllocInfo.nCustomYPos / 1000000,
                                    (double) (define._stPTRcvAllocInfo.nCustomDestXPos) / 1000000,
                                    (double) (define._stPTRcvAllocInfo.nCustomDestYPos) / 1000000,
                                    callDate, naverDate,
                                    define._stPTRcvAllocInfo.strDest,
                                    define.m_strReqEndAddr,
                                    define.m_strReqEndOption,
                                    define._stPTRcvAllocInfo.strCarNo,
                                    define.reqCarType,
                                    (define.driverRating==0?1:0),
                                    define._stPTRcvAllocInfo.nReturnType
                            );
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Cancel and process-wait states keep the waiting layout; every other state
                    // switches to the result layout in the else branch below.
                    if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_CANCEL
                            || define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_PROCESSWAIT) {
                        LogPrint.w("HANDLER_MSG_ALLOC_RESULT", "실배차 들어온 결과 byCancelType = "
                                + define._stPTRcvAllocInfo.byCancelType);

                        // Cancel ends the call timer, marks an existing row CUST_STT_CANCEL and
                        // picks a dialog by byCancelType.
                        if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_CANCEL) {
                            ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                            tv_resultTitle.setText("배차실패");
                            resetText();

                            tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                            define.countbool = false;
                            if (dbMibedex != null && dbMibedex.selectNaid(define._stPTRcvAllocInfo.nAID)) {
                                dbMibedex.updateSTTDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_CANCEL);
                            }
                            // A client cancel clears nAID before its dialog appears. In the other
                            // branch, nAID is kept only for Type_DriverCancel and cleared for
                            // every other cancel type.
                            if (define._stPTRcvAllocInfo.byCancelType == define.Type_ClientCancel) {
                                LogPrint.w("고객취소", "고객취소");
                                removeHandler();
                                tv_resultTitle.setText("고객취소");
                                tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));

                                define._stPTRcvAllocInfo.nAID = 0;
                                CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {

                                    @Override
                                    public void callbackBtnOK() {
                                        Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void callbackBtnFail() {
                                    }

                                    @Override
                                    public void callbackBtnOther() {
                                    }
                                });
                                dialog.setCancelable(true);
                                dialog.setContent("안내", "고객님의 취소처리가 완료되었습니다!\n 감사합니다");
                                dialog.setBtnText("확인", "", "");
                                dialog.showDialog();
                            } else {
                                if (define._stPTRcvAllocInfo.byCancelType != define.Type_DriverCancel) {
                                    define._stPTRcvAllocInfo.nAID = 0;
                                }
                                CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                    @Override
                                    public void callbackBtnOK() {
                                        Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void callbackBtnFail() {

                                        //최종종료
                                        for (int idx = 0; idx < MainActivity.actList.size(); idx++) {
                                        }

                                        // commit writes the exit flag to the "safety" preferences
                                        // synchronously, so it is stored before MainActivity is
                                        // brought to the front with SINGLE_TOP and CLEAR_TOP.
                                        SharedPreferences safety = getSharedPreferences("safety", 0);
                                        SharedPreferences.Editor editor = safety.edit();
                                        editor.putBoolean("exit", true);
                                        editor.commit();
                                        Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }

                                    @Override
                                    public void callbackBtnOther() {

                                    }
                                });

                                dialog.setCancelable(true);
                                dialog.setContent("안내", "배차가 실패되었습니다\n-잠시 후 다시 이용해 주세요");
                                dialog.setBtnText("초기화면", "", "종료");
                                dialog.showDialog();
                            }

                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_PROCESSWAIT) {
                            // Process-wait only records CUST_STT_RESERVE_ING for a positive nAID;
                            // the screen and the wait counter stay as they are.
                            if (dbMibedex != null) {
                                if (define._stPTRcvAllocInfo.nAID > 0) {
                                    dbMibedex.updateSTTDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_RESERVE_ING);
                                }
                            }
                        }

                    } else {
                        // Any other state ends the wait. countbool false stops the back key from
                        // acting as cancel, and LoadingProgressWeel(false) switches to the result
                        // layout, showing the search dialog if the customer position is 0.
                        allocack = true;
                        define.countbool = false; // 배차성공 -> 타이머 종료를 위한 추가
                        LoadingProgressWeel(false);//원형 프로그래스바 off
                        // A reservation success marks the row CUST_STT_RESERVE, clears nAID at
                        // once and only informs the user; no position tracking starts in this
                        // branch.
                        if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_RSV_ALLOCSUCCESS) {

                            if (dbMibedex != null) {
                                if (define._stPTRcvAllocInfo.nAID > 0) {
                                    dbMibedex.updateSTTDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_RESERVE);
                                }
                            }
                            define._stPTRcvAllocInfo.nAID = 0;
                            CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                @Override
                                public void callbackBtnOK() {
                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void callbackBtnFail() {
                                }

                                @Override
                                public void callbackBtnOther() {
                                }
                            });

                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                            Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
                            // Vibrates for one second unless the brand code is 6.
                            if(define.nBrandCode != 6) //브랜드 6은 진동 안함
                                vibrator.vibrate(1000);

                            Log.e("ringer", "2:audioManager.getRingerMode() = " + audioManager.getRingerMode() + " define.m_bAllocSuccessTTS = " + define.m_bAllocSuccessTTS);
                            // define.m_bAllocSuccessTTS is set on first use and never reset in
                            // this class, so the success phrase is spoken at most once for both
                            // success states while the flag stays true.
                            if (tts != null && !define.m_bAllocSuccessTTS && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                define.m_bAllocSuccessTTS = true;
                                tts.setPitch(1.0F);
                                tts.setSpeechRate(1.0F);
                                tts.speak("배차가 성공 되었습니다", TextToSpeech.QUEUE_FLUSH, null);
                            }

                            dialog.setCancelable(true);
                            dialog.setContent("안내", "배차가 성공되었습니다\n호출 내역에서 확인 가능합니다");
                            dialog.setBtnText("확인", "", "");
                            dialog.showDialog();

                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCSUCCESS) {
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                            Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
                            // The customer position in degrees is used both for the distance below
                            // and to decide whether the customer marker can be drawn.
                            double Lat = (double) define._stPTRcvAllocInfo.nCustomYPos / 1000000;
                            double Lon = (double) define._stPTRcvAllocInfo.nCustomXPos / 1000000;

                            if(define.nBrandCode != 6) //브랜드 6은 진동 안함
                                vibrator.vibrate(1000);


                            Log.e("ringer", "audioManager.getRingerMode() = " + audioManager.getRingerMode() + " define.m_bAllocSuccessTTS = " + define.m_bAllocSuccessTTS);

                            if (tts != null && !define.m_bAllocSuccessTTS && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                define.m_bAllocSuccessTTS = true;
                                tts.setPitch(1.0F);
                                tts.setSpeechRate(1.0F);
                                tts.speak("배차가 성공 되었습니다", TextToSpeech.QUEUE_FLUSH, null);
                            }

                            // With a positive driver position, the straight-line distance in
                            // metres is rounded to one decimal by formatting and reparsing;
                            // 1234.567 becomes 1234.6. Without one, the distance is set to 1 and
                            // marked unavailable.
                            if (define.m_dbDrv_Lon > 0 && define.m_dbDrv_Lat > 0) {

                                Location locationA = new Location("gps");
                                locationA.setLatitude(define.m_dbDrv_Lat);
                                locationA.setLongitude(define.m_dbDrv_Lon);

                                Location locationB = new Location("gps");
                                locationB.setLatitude(Lat);
                                locationB.setLongitude(Lon);

                                float cdistance = locationB.distanceTo(locationA);

                                define.m_dbDistance = Double.parseDouble(String.format(Locale.US, "%.1f", cdistance));

                                define.m_bAvailableDistance = true;
                            } else {
                                define.m_dbDistance = 1;
                                define.m_bAvailableDistance = false;
                            }

                            Log.d("reserve", "myLoc_Lat = " + Lat + " myLoc_Lon = " + Lon);

                            // With a driver position, the camera follows the driver and the
                            // customer marker is added without moving the camera. Otherwise the
                            // camera goes to the customer and a toast reports the driver position
                            // as unreliable.
                            if (define.m_dbDrv_Lat > 0 && define.m_dbDrv_Lon > 0) {
                                drawDrvMarker();
                                if(Lat != 0 && Lon != 0) {
                                    drawCustMarker(false);
                                }
                            }else {
                                if(Lat != 0 && Lon != 0) {
                                    drawCustMarker(true);
                                }
                                Toast.makeText(AllocResponse.this, "기사위치가 정확하지 않습니다..", Toast.LENGTH_SHORT).show();


                            }

                            // Cancel stays hidden for brand codes 4 and 6, and the call button
                            // shows only for main_menu_type 1. The clickable flags cleared in
                            // onCreate are restored here.
                            if (define.nBrandCode == 4 || define.nBrandCode == 6) {
                                btn_Cancel.setVisibility(View.GONE);
                            } else {
                                btn_Cancel.setVisibility(View.VISIBLE);
                            }

                            if(define.main_menu_type == 1){
                                btn_Call_Drv.setVisibility(View.VISIBLE);
                            }else{
                                btn_Call_Drv.setVisibility(View.GONE);
                            }

                            btn_Cancel.setClickable(true);
                            btn_Call_Drv.setClickable(true);

                            // Sends one position request at once, then starts the one-second
                            // countdown that repeats it every 10 or 5 ticks.
                            sendLoc();
                            showHandler();
                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPON) {

                            Log.d("reserve", "response:고객 승차~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ AID = " + define._stPTRcvAllocInfo.nAID);
                            // 고객 승차
                            if (dbMibedex != null && dbMibedex.selectNaid(define._stPTRcvAllocInfo.nAID)) {
                                dbMibedex.updateEndDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_DRVIE, define.reqCarType, define._stPTRcvAllocInfo.strCarNo, callDate);
                            }
                            // The countdown stops at boarding, except for brand code 4, which
                            // restarts it so the car position keeps being requested.
                            removeHandler();



                            // 브랜드 4는 승차 후에도 차량 위치 계속 요청
                            if (define.nBrandCode == 4) {
                                sendLoc();
                                showHandler();
                            }

                            btn_Cancel.setVisibility(View.GONE);
                            tv_result.setVisibility(View.GONE);
                            tvCarNo.setText(define._stPTRcvAllocInfo.strCarNo+" 차량 탑승");

                            tv_resultTitle.setText("고객승차");
                            tv_resultTitle.setTextColor(Color.parseColor("#0000ff"));

                            if (define.nBrandCode != 6) {
                                Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
                                vibrator.vibrate(500);
                            }
                            // 목적지 마커 표시

                            drawBoardMarker();


                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPDOWN) {
                            // Drop-off stops the countdown, records CUST_STT_GETOFF for an
                            // existing row and ends the device tracking started at boarding.
                            removeHandler();
                            Log.d("reserve", "response:고객 하차~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ AID = " + define._stPTRcvAllocInfo.nAID);
                            // 고객 하차
                            if (dbMibedex != null && dbMibedex.selectNaid(define._stPTRcvAllocInfo.nAID)) {
                                dbMibedex.updateEndDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_GETOFF, define.reqCarType, define._stPTRcvAllocInfo.strCarNo, callDate);
                            }

                            if (fusedLocationClient != null) {
                                fusedLocationClient.removeLocationUpdates(locationCallback);
                            }

                            btn_Cancel.setVisibility(View.GONE);
                            tv_result.setVisibility(View.GONE);
                            tv_resultTitle.setText("고객하차");
                            tv_resultTitle.setTextColor(Color.parseColor("#0000ff"));

                            if(define.nBrandCode != 6){
                                Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
                                vibrator.vibrate(500);
                            }

                            // The rating screen is skipped when define.driverRating is 0 or the
                            // default preference "driver_rating" is false, which is also its value
                            // when the key is missing.
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AllocResponse.this);
                            boolean bDriverRating = pref.getBoolean("driver_rating", false);
                            Log.e(TAG, "driver_rating = " + bDriverRating + " define.driverRating = " + define.driverRating);

                            // 기사 평가를 쓰지 않으면 첫 화면 안내
                            if (define.driverRating == 0 || bDriverRating == false) {
                                CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                    @Override
                                    public void callbackBtnOK() {
                                        Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void callbackBtnFail() {
                                        SharedPreferences safety = getSharedPreferences("safety", 0);
                                        SharedPreferences.Editor editor = safety.edit();
                                        editor.putBoolean("exit", true);
                                        editor.commit();
                                        Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }


                                    @Override
                                    public void callbackBtnOther() {

                                    }
                                });

                                dialog.setCancelable(true);
                                dialog.setContent("하차 완료", "처음으로 돌아가시겠습니까?");
                                dialog.setBtnText("첫 화면", "", "종료");
                                dialog.showDialog();

                            } else {
                                // RatingActivity receives the allocation id as a string, the car
                                // number and the call date, formatted the same way as the stored
                                // callDate.
                                byte year = define._stPTRcvAllocInfo.byCallDate[0];
                                byte month = define._stPTRcvAllocInfo.byCallDate[1];
                                byte day = define._stPTRcvAllocInfo.byCallDate[2];
                                byte hour = define._stPTRcvAllocInfo.byCallDate[3];
                                byte minute = define._stPTRcvAllocInfo.byCallDate[4];
                                byte second = define._stPTRcvAllocInfo.byCallDate[5];
                                String dbDate = String.format(Locale.US, "%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);

                                Intent intent = new Intent(getApplicationContext(), RatingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("AID", String.valueOf(define._stPTRcvAllocInfo.nAID));
                                intent.putExtra("CARNO", define._stPTRcvAllocInfo.strCarNo);
                                intent.putExtra("DATE", dbDate);
                                startActivity(intent);
                                finish();
                            }
                            // nAID is cleared right after the dialog appears or RatingActivity
                            // starts. The extras were already copied into the intent, and the
                            // dialog buttons do not read nAID.
                            define._stPTRcvAllocInfo.nAID = 0;

                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCFAILED) {
                            // Dispatch failure ends the call timer, marks an existing row
                            // CUST_STT_FAIL and resets the distance text. nAID is cleared only
                            // when the first dialog button fires callbackBtnOK.
                            ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                            tv_resultTitle.setText("배차실패");
                            resetText();

                            tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                            define.countbool = false;
                            if (dbMibedex != null && dbMibedex.selectNaid(define._stPTRcvAllocInfo.nAID)) {
                                dbMibedex.updateSTTDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_FAIL);
                            }

                            CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                @Override
                                public void callbackBtnOK() {
                                    define._stPTRcvAllocInfo.nAID = 0;
                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void callbackBtnFail() {

                                    //최종종료
                                    for (int idx = 0; idx < MainActivity.actList.size(); idx++) {
                                    }

                                    SharedPreferences safety = getSharedPreferences("safety", 0);
                                    SharedPreferences.Editor editor = safety.edit();
                                    editor.putBoolean("exit", true);
                                    editor.commit();
                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }

                                @Override
                                public void callbackBtnOther() {

                                }
                            });
                            dialog.setCancelable(true);
                            dialog.setContent("안내", "배차가 실패되었습니다.\n-잠시 후 다시 이용해 주세요");
                            dialog.setBtnText("초기화면", "", "종료");
                            dialog.showDialog();
                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_NOCAR) {
                            // The no-vehicle state is handled like a failure: the row becomes
                            // CUST_STT_FAIL, and nAID is cleared only through callbackBtnOK.
                            ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                            tv_resultTitle.setText("차량없음");
                            tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                            if (dbMibedex != null && dbMibedex.selectNaid(define._stPTRcvAllocInfo.nAID)) {
                                dbMibedex.updateSTTDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_FAIL);
                            }

                            resetText();
                            CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                @Override
                                public void callbackBtnOK() {
                                    define._stPTRcvAllocInfo.nAID = 0;
                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void callbackBtnFail() {

                                    //최종종료
                                    for (int idx = 0; idx < MainActivity.actList.size(); idx++) {
                                    }

                                    SharedPreferences safety = getSharedPreferences("safety", 0);
                                    SharedPreferences.Editor editor = safety.edit();
                                    editor.putBoolean("exit", true);
                                    editor.commit();
                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void callbackBtnOther() {

                                }
                            });
                            dialog.setCancelable(true);
                            dialog.setContent("안내", "해당 시간대에 차량이 없습니다");
                            dialog.setBtnText("초기화면", "", "종료");
                            dialog.showDialog();
                        } else if (define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_CANCEL) {
                            ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료

                            LogPrint.w("define._stPTRcvAllocInfo.byCancelType", "" + define._stPTRcvAllocInfo.byCancelType);

                            if (dbMibedex != null && dbMibedex.selectNaid(define._stPTRcvAllocInfo.nAID)) {
                                dbMibedex.updateSTTDB(define._stPTRcvAllocInfo.nAID, define.CUST_STT_CANCEL);
                            }

                            // Cancel types are checked in order. Type_UseOther goes straight to
                            // the generic cancel dialog. A client cancel, a driver cancel and
                            // Type_NotFindVeh each show their own dialog and use break to leave
                            // the switch, skipping the generic one. No-answer, hang-up,
                            // Type_Resurved, Type_EtcReason and any other value fall through to
                            // it.
                            if (define._stPTRcvAllocInfo.byCancelType != define.Type_UseOther) {
                                if (define._stPTRcvAllocInfo.byCancelType == define.Type_ClientCancel) {
                                    LogPrint.w("고객취소", "고객취소");
                                    removeHandler();
                                    tv_resultTitle.setText("고객취소");
                                    tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));

                                    define._stPTRcvAllocInfo.nAID = 0;
                                    CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {

                                        @Override
                                        public void callbackBtnOK() {
                                            Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void callbackBtnFail() {
                                        }

                                        @Override
                                        public void callbackBtnOther() {
                                        }
                                    });
                                    dialog.setCancelable(true);
                                    dialog.setContent("안내", "고객님의 취소처리가 완료되었습니다.\n 감사합니다");
                                    dialog.setBtnText("확인", "", "");
                                    dialog.showDialog();
                                    break;
                                }

                                if (define._stPTRcvAllocInfo.byCancelType != define.Type_ClientNoAnswer &&
                                        define._stPTRcvAllocInfo.byCancelType != define.Type_ClientHangUp &&
                                        define._stPTRcvAllocInfo.byCancelType != define.Type_Resurved) {

                                    if (define._stPTRcvAllocInfo.byCancelType == define.Type_DriverCancel) { //기사취소

                                        ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료

                                        removeHandler();
                                        tv_resultTitle.setText("기사취소");
                                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                                        CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                            @Override
                                            public void callbackBtnOK() {
                                                define._stPTRcvAllocInfo.nAID = 0;
                                                Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void callbackBtnFail() {

                                            }

                                            @Override
                                            public void callbackBtnOther() {

                                            }
                                        });
                                        dialog.setCancelable(true);
                                        dialog.setContent("안내", "기사님 사정으로 취소되셨습니다");
                                        dialog.setBtnText("확인", "", "");
                                        dialog.showDialog();
                                        break;
                                    }

                                    // 기타사유는 아래 일반 취소 안내로 처리
                                    if (define._stPTRcvAllocInfo.byCancelType != define.Type_EtcReason) {
                                        if (define._stPTRcvAllocInfo.byCancelType == define.Type_NotFindVeh) {//차량없음

                                            ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                                            tv_resultTitle.setText("차량없음");
                                            tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                                            resetText();

                                            CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                                @Override
                                                public void callbackBtnOK() {
                                                    define._stPTRcvAllocInfo.nAID = 0;
                                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void callbackBtnFail() {

                                                    //최종종료
                                                    for (int idx = 0; idx < MainActivity.actList.size(); idx++) {
                                                    }

                                                    SharedPreferences safety = getSharedPreferences("safety", 0);
                                                    SharedPreferences.Editor editor = safety.edit();
                                                    editor.putBoolean("exit", true);
                                                    editor.commit();
                                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void callbackBtnOther() {

                                                }
                                            });

                                            dialog.setCancelable(true);
                                            dialog.setContent("안내", "해당 시간대에 차량이 없습니다");
                                            dialog.setBtnText("초기화면", "", "종료");
                                            dialog.showDialog();
                                            break;
                                        }
                                    }
                                }
                            }

                            // 그 외 취소 유형
                            removeHandler();
                            tv_resultTitle.setText("배차취소");
                            ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                            tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                            CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                                @Override
                                public void callbackBtnOK() {
                                    define._stPTRcvAllocInfo.nAID = 0;
                                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void callbackBtnFail() {

                                }

                                @Override
                                public void callbackBtnOther() {

                                }
                            });
                            dialog.setCancelable(true);
                            dialog.setContent("안내", "배차취소 완료\n배차가 취소 되었습니다");
                            dialog.setBtnText("확인", "", "");
                            dialog.showDialog();
                        }
                    }

                    break;
                }

                // 배차 요청 오류 코드 처리
                case 4000: {
                    // A default failure title is set first. ERRORCODE_SUCCESS only draws the
                    // customer marker and leaves the wait counter running.
                    allocack = true;
                    strTilte = "배차 실패";
                    if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_SUCCESS) {
                        drawCustMarker(true);
                        break;
                    }
                    // Each listed error code gets its own red title. An unlisted code leaves the
                    // title unchanged but still stops the wait counter below.
                    if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_ALLOCID) {
                        strTilte = "배차ID오류!!";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_XY) {
                        strTilte = "좌표오류!!";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_POI_LENGTH) {
                        strTilte = "POI길이오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_POI_STRING) {
                        strTilte = "POI스트링오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_ADDR_LENGTH) {
                        strTilte = "상세주소길이오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_ADDR_STRING) {
                        strTilte = "상세주소스트링오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_ADDREND_LENGTH) {
                        strTilte = "도착지길이오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_ADDREND_STRING) {
                        strTilte = "도착지스트링오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_REALLOC_ING) {
                        // With UsedDaejeonFeature, the re-dispatch-in-progress code is ignored:
                        // the break skips the title and the timer stop, so waiting continues.
                        if (define.UsedDaejeonFeature) {
                            break;
                        }
                        strTilte = "재배차오류(진행중)";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_REALLOC_SUC) {
                        strTilte = "재배차오류(당첨상태)";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_REALLOC_3OVER) {
                        strTilte = "재배차3회초과";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_ALLOC_OVER) {
                        strTilte = "배차제한수초과";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_SERVER_OFF) {
                        strTilte = "서버점검중...";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else if (define._stPTRcvAlloc.byErrCode == define.ERRORCODE_PACKETLEN) {
                        strTilte = "데이터 오류";
                        tv_resultTitle.setText(strTilte);
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    }
                    // Removing code 1 drops a queued progress update for the wheel, and incalltime
                    // with true ends the call timer.
                    waitCountHandler.removeMessages(1);
                    ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                    break;
                }

                // 배차 실패(Server response가 없다...)
                case 4200: {
                    // No response: countbool is cleared so back no longer cancels. callbackBtnOK
                    // stores the exit flag before returning to MainActivity, and callbackBtnFail
                    // only returns.
                    Log.e("handler", "서버로부터 응답이 없습니다");
                    define.countbool = false;
                    ViewUtils.incalltime(getApplicationContext(), true);  //타이머 종료
                    CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                        @Override
                        public void callbackBtnOK() {

                            //최종종료
                            for (int idx = 0; idx < MainActivity.actList.size(); idx++) {
                            }

                            SharedPreferences safety = getSharedPreferences("safety", 0);
                            SharedPreferences.Editor editor = safety.edit();
                            editor.putBoolean("exit", true);
                            editor.commit();
                            Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void callbackBtnFail() {
                            Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void callbackBtnOther() {

                        }
                    });

                    dialog.setCancelable(true);
                    dialog.setContent("안내", "택시로부터 부터 응답이 없습니다. \n종료 하시겠습니까?");
                    dialog.setBtnText("종료", "", "초기화면");
                    dialog.showDialog();
                    break;
                }

                // 서버가 죽었을경우
                case 4003: {
                    // Connection lost: the only button stores the exit flag and returns to
                    // MainActivity; the call timer is not stopped in this branch.
                    define.countbool = false;
                    CustomDialog dialog = new CustomDialog(AllocResponse.this, new CustomDialog.resultCallback() {
                        @Override
                        public void callbackBtnOK() {
                            //최종종료
                            for (int idx = 0; idx < MainActivity.actList.size(); idx++) {
                            }

                            SharedPreferences safety = getSharedPreferences("safety", 0);
                            SharedPreferences.Editor editor = safety.edit();
                            editor.putBoolean("exit", true);
                            editor.commit();
                            Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void callbackBtnFail() {

                        }

                        @Override
                        public void callbackBtnOther() {

                        }
                    });
                    dialog.setCancelable(true);
                    dialog.setContent("안내", "서버와 연결이 종료 되었습니다. 네트워크 확인후 다시 시도해주십시요");
                    dialog.setBtnText("확인", "", "");
                    dialog.showDialog();
                    break;
                }

                // 배차취소 요청 결과, 실패 시 콜센터 전화연결
                case 4001: {
                    Log.d("reserve", "HANDLER_MSG_ALLOC_CANCEL result = " + (int)define._stPTRcvCancel.byResult);

                    // byResult 0 only switches the title to a red cancelling notice. Any other
                    // value shows a toast and dials define.strCall_Center straight away, which
                    // needs the CALL_PHONE permission.
                    if (define._stPTRcvCancel.byResult == 0) {
                        tv_resultTitle.setText("배차취소중...");
                        tv_resultTitle.setTextColor(Color.parseColor("#ff0000"));
                    } else {
                        LogPrint.e(TAG, "배차취소실패(result): " + (int)define._stPTRcvCancel.byResult);
                        Toast.makeText(AllocResponse.this, "배차취소가 원활하지 않아 콜센터로 연결됩니다...", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + define.strCall_Center));
                        startActivity(intent);
                    }

                    break;
                }
                case 9001: {
                    LogPrint.w("HANDLER_MSG_LOC_RESULT", "HANDLER_MSG_LOC_RESULT");

                    // Car coordinates arrive in millionths of a degree, X as longitude and Y as
                    // latitude, so the local named Lat holds nCarXPos and ends up in m_dbDrv_Lon.
                    // nCarXPos 127000000 with nCarYPos 37000000 gives a driver position of 37.0,
                    // 127.0.
                    double Lat = (double) define._stPTRcvAllocInfo.nCarXPos;
                    double Lng = (double) define._stPTRcvAllocInfo.nCarYPos;
                    double myLat = (double) define._stPTRcvAllocInfo.nCustomYPos / 1000000;
                    double myLng = (double) define._stPTRcvAllocInfo.nCustomXPos / 1000000;

                    define.m_dbDrv_Lon = Lat / 1000000;
                    define.m_dbDrv_Lat = Lng / 1000000;

                    Location locationA = new Location("gps");
                    locationA.setLatitude(define.m_dbDrv_Lat);
                    locationA.setLongitude(define.m_dbDrv_Lon);

                    Location locationB = new Location("gps");
                    locationB.setLatitude(myLat);
                    locationB.setLongitude(myLng);

                    // distanceTo returns metres along the ellipsoid between the customer and the
                    // driver.
                    float cdistance = locationB.distanceTo(locationA);

                    // The straight-line distance is used at once when map distance is off or any
                    // coordinate or nMapDistance is not positive. Otherwise cdistance is dropped,
                    // and 9004 is posted to read nMapDistance as it stands two seconds later.
                    if (!define.isMapDistance || myLat <= 0 || myLng <= 0
                            || define.m_dbDrv_Lat <= 0 || define.m_dbDrv_Lon <= 0 || define.nMapDistance <= 0) {
                        Log.e(TAG, "drv_lat = " + define.m_dbDrv_Lat + " drv_lng = " + define.m_dbDrv_Lon + " myLat = " + myLat + " myLng = " + myLng);

                        refrechCarPosition((int) cdistance);
                    } else {// 2초 후 지도 거리(nMapDistance)로 갱신
                        define.mMainHandler.sendEmptyMessageDelayed(9004, 2000);
                    }

                    break;
                }
                case 9004: {
                    refrechCarPosition(define.nMapDistance);
                    break;
                }
                case 2000: {
                    LogPrint.w("HANDLER_MSG_CONNECT_STATUS", "HANDLER_MSG_CONNECT_STATUS2000");
                    // length counts characters and arraycopy takes that many bytes from
                    // stringToByte's result, so that array must be at least as long or the copy
                    // throws. The single length byte keeps only the low 8 bits of the count.
                    int length = define.m_strVersion.length();
                    byte[] pData = new byte[BUF_SIZE];
                    int headerEnd;
                    int index;
                    // The body is one length byte, the version bytes, then 0x01, 0x00, 0x00, so
                    // length + 4 bytes. With web auth and a nonzero CID, a different opcode is
                    // used and the 4-byte CID sits before the trailer, giving length + 8. A
                    // 5-character version gives 9 or 13 bytes.
                    if (define.bWebAuthUser && define.bWebAuthUserCID != 0) {
                        headerEnd = MainActivity.Protocol_Header(pData,
                                define.OPCODE_SEND_VERSION_CID, length + 8);
                        index = headerEnd;

                        pData[index++] = (byte) length;
                        byte[] b = define.stringToByte(define.m_strVersion);
                        System.arraycopy(b, 0, pData, index, length);
                        index += length;

                        byte[] CID = define.intToByteArray(define.bWebAuthUserCID);
                        System.arraycopy(CID, 0, pData, index, 4);
                        index += 4;
                        pData[index++] = (byte) 0x01;
                        pData[index++] = (byte) 0x00;
                        pData[index++] = (byte) 0x00;
                    } else {
                        headerEnd = MainActivity.Protocol_Header(pData,
                                define.OPCODE_SEND_VERSION, length + 4);
                        index = headerEnd;

                        pData[index++] = (byte) length;
                        byte[] b = define.stringToByte(define.m_strVersion);
                        System.arraycopy(b, 0, pData, index, length);
                        index += length;

                        pData[index++] = (byte) 0x01;
                        pData[index++] = (byte) 0x00;
                        pData[index++] = (byte) 0x00;
                    }
                    MainActivity.Protocol_Tail_Send(pData, headerEnd, index);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }
    /**
     * Runnable posted 3 seconds after a cancel request; it re-enables the cancel button.
     */
    class splashhandler implements Runnable {

        @Override
        public void run() {
            btn_Cancel.setEnabled(true);

        }
    }

    /**
     * Stores the given distance in metres as m_dbDistance when the driver position is known, or 1
     * and unavailable when either coordinate is 0. With a map, it redraws the driver marker and
     * refreshes the distance and car texts through setAllocInfo. Outside the boarded and alighted
     * states, it also redraws the customer marker without moving the camera.
     */
    public void refrechCarPosition(int currentMapDistance) {
        if (define.m_dbDrv_Lat == 0 || define.m_dbDrv_Lon == 0) {
            define.m_dbDistance = 1;
            define.m_bAvailableDistance = false;
        } else {
            define.m_dbDistance = currentMapDistance;
            define.m_bAvailableDistance = true;
        }

        if (mNaverMap != null) {
                if(define.m_dbDrv_Lat > 0 && define.m_dbDrv_Lon > 0) {
                    drawDrvMarker();
                }else{

                    Toast.makeText(AllocResponse.this, "기사위치가 정확하지 않습니다.", Toast.LENGTH_SHORT).show();
                }

            if(define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPON || define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPDOWN)
                setAllocInfo("고객승차 (" + count + "초후 새로고침)");
            else {
                setAllocInfo("배차성공 (" + count + "초후 새로고침)");

                drawCustMarker(false);
            }
        }
    }

    private void setAllocInfo(String strTitle) {
        // onDestroy clears both text views, so a late position result returns here without
        // touching the screen.
        if (tv_resultTitle == null || tv_result == null) {
            return;
        } else {

            if (define._stPTRcvAllocInfo.strDest == null) {
                tv_result.setText("");
            }

            // Both customer coordinates must be nonzero and the driver distance available.
            // Otherwise a red notice says which position is still being checked.
            if (define._stPTRcvAllocInfo.nCustomYPos != 0 && define._stPTRcvAllocInfo.nCustomXPos != 0) {
                if (define.m_bAvailableDistance) {
                    String Lebal;
                    // Above 1000 m, the distance is shown in thousands with two decimals and a K,
                    // so 1523.4 becomes 1.52K before the m suffix. Otherwise the double is written
                    // out as it is, for example 850.0.
                    if (define.m_dbDistance > 1000)
                        Lebal = String.format(Locale.US, "%.2fK", define.m_dbDistance / 1000);
                    else
                        Lebal = String.format("" + define.m_dbDistance);

                    // Brand codes 4 and 6 show only the distance; the others add the minutes
                    // estimate from MIN, using the distance truncated to whole metres.
                    if (define.nBrandCode != 4 && define.nBrandCode != 6) {
                        tv_result.setText(Html.fromHtml("<font color=\"black\">거리 : </font><font color=\"blue\">" + Lebal + "m</font> /  약 " + "  <font color=\"blue\">" + MIN((int) define.m_dbDistance) + "분</font><font color=\"black\"> 후 도착</font>"));
                    } else {
                        tv_result.setText(Html.fromHtml(" <font color=\"black\"> 고객님과의 거리 : </font><font color=\"blue\">" + Lebal + "m</font>"));
                    }
                } else {
                    tv_result.setText(Html.fromHtml("<font color=\"red\">기사님위 위치를 확인 중입니다</font>"));
                }
            } else {
                tv_result.setText(Html.fromHtml("<font color=\"red\">고객님의 위치를 확인 중입니다</font>"));
            }

            LogPrint.w("define._stPTRcvAllocInfo.strCarNo", "strCarNo = " + define._stPTRcvAllocInfo.strCarNo + " Distance =" + define.m_dbDistance);
            // Brand code 6 puts the minutes estimate next to the car number; the other brands show
            // only the car number.
            if (define.nBrandCode == 6){
                tvCarNo.setText(Html.fromHtml("<font color=\"black\">" + define._stPTRcvAllocInfo.strCarNo +" 약 </font></b><font color=\"blue\">" + MIN((int) define.m_dbDistance) + "분</font><font color=\"black\"> 후 도착합니다.</font> "));
            } else {
                tvCarNo.setText(Html.fromHtml("<font color=\"black\">차량번호 </font><font color=\"blue\">" + define._stPTRcvAllocInfo.strCarNo + "</font></b>"));
            }
        }
    }

    /**
     * Converts metres to an arrival estimate in whole minutes; the branch depends on
     * define.isMapDistance, and every band is inclusive at both ends.
     */
    int MIN(int distance) {

        int _min;

        if (define.isMapDistance) {
            // 약 11m/s 기준 이동시간 + 구간별 여유시간(초)을 분으로 환산
            if (isBetween(distance, 0, 99)) {
                // Up to 99 m, the buffer is 0 and integer division gives 0 for any distance, e.g.
                // 50 / 11 = 4 s, so the estimate is raised to 1. For 2000 m: (181 + 300) / 60 = 8;
                // for 300 m: (27 + 120) / 60 = 2.
                _min = distance / 11 / 60;
                if (_min == 0) {
                    _min = 1;
                }
            } else if (isBetween(distance, 100, 500)) {
                _min = (distance / 11 + 120) / 60;
            } else if (isBetween(distance, 500, 1000)) {
                _min = (distance / 11 + 180) / 60;
            } else if (isBetween(distance, 1000, 3000)) {
                _min = (distance / 11 + 300) / 60;
            } else {
                _min = (distance / 11 + 600) / 60;
            }

        } else {

            // Bands are checked in order, so a boundary value takes the earlier band: 50 gives 2
            // and 1000 gives 20. Beyond that, minutes grow per full kilometre, so 2500 gives 2 * 5
            // + 20 = 30.
            if (isBetween(distance, 0, 50)) {
                _min = 2;
            } else if (isBetween(distance, 50, 100)) {
                _min = 5;
            } else if (isBetween(distance, 100, 300)) {
                _min = 10;
            } else if (isBetween(distance, 300, 500)) {
                _min = 15;
            } else if (isBetween(distance, 500, 1000)) {
                _min = 20;
            } else {
                _min = (distance / 1000) * 5 + 20; // 1K마다 5분추가
            }
        }
        return _min;
    }

    /**
     * Inclusive at both ends, which is why neighbouring bands in MIN overlap at their shared
     * boundary and the earlier check wins.
     */
    boolean isBetween(int value, int r_small, int r_large) {
        return (value >= r_small && value <= r_large);
    }

    /**
     * Replaces the distance text with a dash when a request fails or no vehicle is found.
     */
    public void resetText() {
        Log.d("reserve", "resetText()~~~~~~~~~~~~~~~~~~~");
        tv_result.setText("-");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // For DIALOG_MESSAGE_STATUS, the dialog message becomes strTilte, the last error title
        // chosen in message 4000.
        switch (id) {
            case DIALOG_MESSAGE_STATUS:
                ((AlertDialog) dialog).setMessage(strTilte);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        // The cancel path it triggers keeps its own checks: with m_nAllocID 0, only the toast
        // appears; otherwise the confirmation dialog opens. Outside the timer or for brand code 2
        // and UsedDaejeonFeature, back returns to MainActivity and finishes.
        if (define.countbool && define.nBrandCode != 2 && !define.UsedDaejeonFeature) {
            //타이머 돌아가는 동안 백키는 배차취소로 처리
            findViewById(R.id.btn_cancel).performClick();
        } else {
            Intent intent = new Intent(AllocResponse.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogPrint.i(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()");
        // Shared flag: false while this activity is stopped, set true again in onResume.
        define.bActivityResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
        define.bActivityResume = true;
        // When define.nSockAlive is 0, the main activity's handler gets DIALOG_MESSAGE_STATUS 100
        // ms later. Any pending copy is removed first, so repeated resumes queue only one.
        if (define.nSockAlive == 0) {
            if (define.mMainActivityHandler != null) {
                define.mMainActivityHandler.removeMessages(DIALOG_MESSAGE_STATUS);
                define.mMainActivityHandler.sendEmptyMessageDelayed(DIALOG_MESSAGE_STATUS, 100);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogPrint.i(TAG, "onStart()");

    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogPrint.i(TAG, "onRestart()");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()");

        // The speech engine is stopped and shut down to release it. The view fields are nulled,
        // which is why waitCountHandler, LoadingProgressWeel and setAllocInfo check for null.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        btn_Call_Drv = null;
        tv_Debug = null;
        tv_result = null;
        tv_resultTitle = null;
        dbMibedex = null;

        alloc1 = null;
        alloc2 = null;
        pwOne = null;
        tv_in = null;

        tv_addr1 = null;
        tv_poi1 = null;
        tv_poi2 = null;

        // Device tracking and the countdown are stopped so neither location fixes nor ticks reach
        // this activity after it is destroyed.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        removeHandler();

        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied result opens PermissionSettingDialog for the whole request and returns,
        // so the actions below run only when every permission in the request was granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                PermissionSettingDialog dialog = PermissionSettingDialog.newInstance(permissions);
                dialog.setCancelable(false);
                dialog.setSelectable(true);
                dialog.show(getFragmentManager(), "PermissionSettingDialog");
                return;
            }
        }

        for (int p = 0; p < permissions.length; p++) {
            switch (permissions[p]) {

                // Only SEND_SMS has an action. It stores the exit flag, brings MainActivity to the
                // front with CLEAR_TOP, then sends a boarding notice with the car number, driver
                // phone and boarding place.
                case Manifest.permission.SEND_SMS:
                    SharedPreferences safety = getSharedPreferences("safety", 0);
                    SharedPreferences.Editor editor = safety.edit();
                    editor.putBoolean("exit", true);
                    editor.commit();
                    Intent intent = new Intent(AllocResponse.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // With no safety contact number, whether null or empty, the text goes to the
                    // messaging app through ACTION_VIEW with the mms-sms type. Otherwise
                    // SmsManager sends it directly, with the SENT and DELIVERED broadcasts as
                    // report intents.
                    if (define.m_strSafetyContactNumber == null || define.m_strSafetyContactNumber.equals("")) {
                        Intent sendintent = new Intent(Intent.ACTION_VIEW);
                        sendintent.putExtra("address", define.m_strSafetyContactNumber);
                        sendintent.putExtra("sms_body", "승차완료.\n차량번호: " + define._stPTRcvAllocInfo.strCarNo + "\n기사번호: " + define._stPTRcvAllocInfo.strDrvPhone + "\n승차위치: " + define._stPTRcvAllocInfo.strPoi);
                        sendintent.setType("vnd.android-dir/mms-sms");
                        startActivity(sendintent);
                    } else {
                        String msg = "승차완료.\n차량번호: " + define._stPTRcvAllocInfo.strCarNo + "\n기사번호: " + define._stPTRcvAllocInfo.strDrvPhone + "\n승차위치: " + define._stPTRcvAllocInfo.strPoi;

                        PendingIntent sentPI = PendingIntent.getBroadcast(getApplicationContext(),
                                0, new Intent(SENT), 0);

                        PendingIntent deliveredPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
                                new Intent(DELIVERED), 0);

                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(define.m_strSafetyContactNumber, null, msg, sentPI, deliveredPI);
                    }
                    break;
            }
        }
    }

    boolean endPointbool = false;

    public PermissionDialogFragment dialogFragment = null;

    /**
     * Collects each permission name and its allowed flag from permissionData. The fragment is
     * created once and reused, and is shown only when some entry is not allowed and it is not
     * already visible.
     */
    public void showPermissionDialog(final Activity activity) {
        ArrayList<PermissionInfo> permissionData = new ArrayList<>();
        final String[] permissions = new String[permissionData.size()];
        boolean allow = true;
        for (int i = 0; i < permissionData.size(); i++) {
            permissions[i] = permissionData.get(i).getPermissionData().getPermission();
            if (!permissionData.get(i).isAllow())
                allow = false;
        }

        if (dialogFragment == null) {
            dialogFragment = PermissionDialogFragment.newInstance(permissionData);
            dialogFragment.setCancelable(false);
        }

        if (allow == false) {
            dialogFragment.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // requestPermissions exists from API 23 on; the number of permissions doubles
                    // as the request code. The fragment found under the PERMISSION tag is then
                    // dismissed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(permissions, permissions.length);
                    }
                    Fragment prev = activity.getFragmentManager().findFragmentByTag("PERMISSION");
                    if (prev != null) {
                        PermissionDialogFragment pdf = (PermissionDialogFragment) prev;
                        pdf.dismiss();
                    }
                }
            });

            if (dialogFragment.isVisible() == false) {
                dialogFragment.show(activity.getFragmentManager(), "PERMISSION");
            }
        }
    }

}
