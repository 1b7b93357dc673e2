/*
 * A broadcast receiver that watches connectivity changes. When the device reports Wi-Fi network
 * info but no active network, it offers a dialog that can open the system Wi-Fi settings. The
 * dialog reference is held between broadcasts so that only one dialog is open at a time, and every
 * button callback clears it so that a later loss can show it again.
 */
package com.mibedex.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.mibedex.reserved.Dialog.CustomDialog;

public class appNetwork extends BroadcastReceiver {
    private Activity activity;
    /**
     * Non-null while a dialog is showing. onReceive checks it before building a new dialog.
     */
    CustomDialog	CustDialog		= null;

    public appNetwork() {
    }

    public appNetwork(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only the connectivity-change action is handled. Other broadcasts are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 네트워크 변경 이벤트 발생시
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                NetworkInfo aNet = manager.getActiveNetworkInfo();
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // The condition reduces to this: Wi-Fi info exists and there is no active network.
                if (wifi != null && (wifi == null || aNet == null)) { // the connection was lost
                    // Prevents stacking a second dialog while one is still open.
                    if (CustDialog == null) {
                        CustDialog = new CustomDialog(context, new CustomDialog.resultCallback() {
                            @Override
                            public void callbackBtnOK() {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context
                                // need not be an Activity.
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                CustDialog = null;
                            }
                            @Override
                            public void callbackBtnFail() {
                                CustDialog = null;
                            }

                            @Override
                            public void callbackBtnOther() {
                                CustDialog = null;
                            }
                        });

                        CustDialog.setCancelable(true);
                        CustDialog.setContent("네트워크 설정","네트워크가 연결되어 있지 않습니다. 연결 설정창으로 이동하시겠습니까?");
                        CustDialog.setBtnText("확인", "", "취소");
                        CustDialog.showDialog();
                    }
                }
            } catch (Exception ex) {             // 인터넷 변경 발생시 에러
                Log.i("ULNetworkReceiver", ex.getMessage());
            }
        }
    }
}
