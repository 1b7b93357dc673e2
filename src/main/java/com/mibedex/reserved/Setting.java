/*
 * Shows the app's settings screen and connects its preferences to the shared static state in
 * define and to the "safety" preferences file. onCreate fills in titles for the version, fare,
 * area and map-scale entries, registers this activity as the listener, and starts a background
 * version lookup whose result reaches versionHandler. Clicks on preferences open confirmation
 * dialogs, an area list, the privacy screen or a contact picker. onActivityResult saves the picked
 * contact. onResume and the area selection both call onArea, which writes the current call title,
 * call center and local code back to "safety". DialogSelectOption and its dialog listeners share
 * the fields items, tempCode and clickPos.
 */
package com.mibedex.reserved;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.Dialog.LocalListDialog;
import com.mibedex.reserved.data.AreaValue;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.reserved.task.versionTask;
import com.mibedex.utils.LogPrint;

import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Settings screen built from R.xml.setting. It handles clicks and value changes for its own
 * preferences, mirrors some choices into the "safety" preferences file, and listens for the store
 * version check through versionHandler.
 */
public class Setting extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public static final String TAG = "[Setting]";

    /**
     * Message codes for mHandler. SDEFAULTTIMEOUT is the default timeout in milliseconds that
     * show() uses, which is 10 seconds.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int FADE_OUT = 1;
    private static final int SDEFAULTTIMEOUT = 10000;

    public LocationManager mLocationManager;
    /**
     * Created by getLocal. It is dismissed and set back to null when a FADE_OUT message is
     * handled.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The FADE_OUT handling dismisses the dialog and shows a toast only while this is false.
     */
    private boolean mShowing;

    /**
     * 4 * 1024 = 4096.
     */
    public static int BUF_SIZE = 4 * 1024;

    PreferenceScreen root;
    ListPreference map_list;
    CheckBoxPreference check_rating;

    Preference privacy;
    Preference busseness;
    Preference weather;
    Preference feeinfo;
    Preference logout;
    Preference ver;
    Preference area;

    Location mLastLocation;

    String version;
    String tempcode = "";
    /**
     * items[i] is the label shown for the code in tempCode[i]. clickPos is the row last tapped and
     * starts at 0, which matches the row the dialog preselects.
     */
    String[] items = null;
    String[] tempCode = null;
    int clickPos = 0;

    ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before findViewById and the edge padding run, and
        // addPreferencesFromResource must run before any findPreference call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref);

        define.applyEdgeToEdgePadding(this, findViewById(R.id.setting_root_layout));
        addPreferencesFromResource(R.xml.setting);

        ((FrameLayout) findViewById(R.id.setting_head_layout)).setBackgroundColor(define.generalBackgroundColor);

        MainActivity.actList.add(this);
        // ver, area and map_list are used below without null checks, so setting.xml must declare
        // the keys "ver", "choicearea" and "choicemap".
        ver = findPreference("ver");
        area = findPreference("choicearea");
        map_list = (ListPreference) findPreference("choicemap");
        feeinfo = findPreference("feeinfo");
        // 버전체크
        new versionTask().execute(versionHandler, getPackageName());


        // Fallback used if the package lookup fails. versionHandler compares the store version against
        // this field. It runs on the main looper, so it cannot run before onCreate returns and
        // this value is set.
        version = "1.0";
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package lookup throws, pInfo stays null and version keeps its fallback.
        if (pInfo != null) version = pInfo.versionName;
        ver.setTitle("현재버전 : " + version);
        if (feeinfo != null) {
            // Only brand code 2 replaces the fare title. Other brands keep the title from the XML.
            if (define.nBrandCode == 2) {
                feeinfo.setTitle("기본 요금 : 3Km 까지 6,500원\n이후 요금 : 151m/36초당 200원");
            }
        }

        String nCodes = "";
        // The map scale is read from the "safety" file, not from the preference's default storage.
        // If the key is missing, "1.5" is used, which is labelled as the default view.
        SharedPreferences prefs = getSharedPreferences("safety", MODE_PRIVATE);
        nCodes = prefs.getString("choicemap", "1.5");


        // areaCategory is indexed by nLocalCode - 1, so local codes start at 1. For example,
        // nLocalCode 3 uses areaCategory[2]. The "(테스트)" suffix is added only when define.IP
        // equals the fixed address.
        if (define.nBrandCode == 7 && define.nLocalCode > 0) {
            if (define.IP.equals("203.0.113.4"))
                area.setTitle(define.areaCategory[define.nLocalCode - 1] + "(테스트)");
            else area.setTitle(define.areaCategory[define.nLocalCode - 1]);
        }

        // The mapping is "2.0" for large, "1.5" for default and "1.0" for small, and any other
        // value falls back to default. onPreferenceChange repeats the same mapping, so keep both
        // in step.
        if (nCodes.equals("2.0")) {
            this.map_list.setTitle("크게보기");
        } else if (nCodes.equals("1.5")) {
            this.map_list.setTitle("기본보기");
        } else if (nCodes.equals("1.0")) {
            this.map_list.setTitle("작게보기");
        } else {
            this.map_list.setTitle("기본보기");
        }

        // The privacy entry is looked up only when the brand is not 4. For other brands it must
        // exist in the XML, because its listener is set without a null check.
        if (define.nBrandCode != 4) {
            privacy = findPreference("privacy");
            privacy.setOnPreferenceClickListener(this);
        }


        // weather and logout are optional in the XML, so both are null-checked before listeners
        // are attached.
        weather = findPreference("weather");
        if (weather != null) this.weather.setOnPreferenceClickListener(this);

        logout = findPreference("logout");
        if (logout != null) this.logout.setOnPreferenceClickListener(this);

        // area gets a change listener too, but onPreferenceChange acts only on map_list, so area
        // changes pass through unchanged.
        this.area.setOnPreferenceClickListener(this);
        this.area.setOnPreferenceChangeListener(this);

        this.map_list.setOnPreferenceClickListener(this);
        this.map_list.setOnPreferenceChangeListener(this);

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The "firstrun" flag in the "PREFERENCE" file is cleared on the first visit. Nothing else
        // in this class reads it.
        SharedPreferences prefs2 = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        Boolean bfirst = prefs2.getBoolean("firstrun", true);

        if (bfirst) {
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
        }

    }

    @Override
    public boolean onPreferenceChange(Preference p, Object objValue) {
        LogPrint.w("objValue.toString()", "" + objValue.toString());

        // The choice is copied into "safety" under "choicemap", which is the key onCreate reads,
        // so the title survives the next launch.
        if (p == this.map_list) {
            SharedPreferences prefs = getSharedPreferences("safety", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("choicemap", objValue.toString());
            editor.commit();
            String nCodes = objValue.toString();
            if (nCodes.equals("2.0")) {
                this.map_list.setTitle("크게보기");
            } else if (nCodes.equals("1.5")) {
                this.map_list.setTitle("기본보기");
            } else if (nCodes.equals("1.0")) {
                this.map_list.setTitle("작게보기");
            } else {
                this.map_list.setTitle("기본보기");
            }

        }
        // Returning true accepts the new value, so the framework also saves it in the preference's
        // own storage, separately from the "safety" copy.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        LogPrint.w("onPreferenceClick", "onPreferenceClick");
        // ver only gets this listener from versionHandler, and only when the store version is newer.
        if (p.getKey().equals("ver")) {
            CustomDialog m_Dialog = new CustomDialog(Setting.this, new CustomDialog.resultCallback() {
                @Override
                public void callbackBtnOK() {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    String url = "market://details?id=" + getPackageName();
                    marketLaunch.setData(Uri.parse(url));
                    startActivity(marketLaunch);
                }

                @Override
                public void callbackBtnFail() {

                }

                @Override
                public void callbackBtnOther() {

                }


            });

            m_Dialog.setCancelable(true);
            m_Dialog.setContent("안내", "최신버전으로 업데이트 하시겠습니까?. \n마켓으로 이동합니다");
            m_Dialog.setBtnText("확인", "", "아니오");
            m_Dialog.showDialog();
        }

        // The area list opens only for brand 7 when define.m_mapLocal has entries. Otherwise
        // clicking the area entry does nothing.
        if (p.getKey().equals("choicearea")) {
            if (define.nBrandCode == 7) {
                if (define.m_mapLocal != null && define.m_mapLocal.size() > 0) {
                    LocalListDialog m_Dialog = new LocalListDialog(Setting.this, new LocalListDialog.resultCallback() {
                        @Override
                        public void callbackBtnOK() {
                            // After confirmation, the title is rebuilt with the same rule as
                            // onCreate, using the nLocalCode the dialog left in define.
                            if (define.nBrandCode == 7) {
                                if (define.nLocalCode > 0) {
                                    if (define.IP.equals("203.0.113.4"))
                                        area.setTitle(define.areaCategory[define.nLocalCode - 1] + "(테스트)");
                                    else area.setTitle(define.areaCategory[define.nLocalCode - 1]);
                                }
                            }
                        }
                    });

                    m_Dialog.hideCancelButton(false);
                    m_Dialog.showDialog();
                }
            }
        }

        if (p.getKey().equals("privacy")) {
            Intent intent = new Intent(this, PrivacyListActivity.class);
            startActivity(intent);
        }

        if (p.getKey().equals("logout")) {
            // On confirmation, SplashActivity starts with CLEAR_TOP and SINGLE_TOP, which removes
            // the activities above an existing SplashActivity instance and reuses it. The
            // "setting" extra carries "logout", and this screen then finishes.
            CustomDialog m_Dialog = new CustomDialog(Setting.this, new CustomDialog.resultCallback() {

                @Override
                public void callbackBtnOK() {
                    Intent i = new Intent(Setting.this, SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("setting", "logout");
                    startActivity(i);
                    finish();
                }

                @Override
                public void callbackBtnFail() {

                }

                @Override
                public void callbackBtnOther() {

                }

            });
            m_Dialog.setCancelable(true);
            m_Dialog.setContent("안내", "로그아웃시 초기 화면으로 전환 됩니다\n진행 하시겠습니까?");
            m_Dialog.setBtnText("네", "", "아니오");
            m_Dialog.showDialog();
        }
        // Preference keys are distinct, so at most one branch in this method matches. The earlier
        // checks are separate ifs, and the chain from here on is if/else.
        if (p.getKey().equals("weather")) {

            // 기상 연계
            CustomDialog m_Dialog = new CustomDialog(Setting.this, new CustomDialog.resultCallback() {
                @Override
                public void callbackBtnOK() {

                }

                @Override
                public void callbackBtnFail() {


                }

                @Override
                public void callbackBtnOther() {

                }

            });
            m_Dialog.setCancelable(true);
            // The weather entry only shows this notice. Every button callback is empty.
            m_Dialog.setContent("안내", "인증을 받지 않은 실시간자료이므로 자료 오류 및 표출방식에 따라 값이 다를 수 있음");
            m_Dialog.setBtnText("확인", "", "");
            m_Dialog.showDialog();
        } else if (p.getKey().equals("safetylist_one")) {
            // Picks a phone contact. Request code 0 sends the result to the contact branch of
            // onActivityResult.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(i, 0);
        } else if (p.getKey().equals("call_driver")) {
            // Copies the checkbox state from the preference's own storage into define, defaulting
            // to false when it is unset.
            define.m_bsetting_call_driver = p.getSharedPreferences().getBoolean("call_driver", false);
        } else if (p.getKey().equals("busseness")) {
        }

        // Returning false leaves the click unconsumed, so the framework continues its own click
        // handling for the preference.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips both branches and only reaches super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                LogPrint.w("안심 서비스 ", "안심 서비스");
                Cursor cursor = null;
                // The projection lists the name first and the number second, which is why columns
                // 0 and 1 are read below. moveToFirst takes the single picked row.
                cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                cursor.moveToFirst();
                define.m_strSafetyContactName = cursor.getString(0);
                define.m_strSafetyContactNumber = cursor.getString(1);
                cursor.close();


                // The contact is kept both in define, for the current run, and in "safety", so it
                // lasts beyond it.
                SharedPreferences prefs = getSharedPreferences("safety", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("safetycontact_Name", define.m_strSafetyContactName);
                editor.putString("safetycontact_Number", define.m_strSafetyContactNumber);
                editor.commit();


            } else if (requestCode == 1) {
                LogPrint.w("로그인 인증 ", "로그인 인증");
                // The title shows whether define.Login is positive. The summary text is the same
                // either way.
                if (define.Login > 0) {
                    busseness.setTitle("업무용 택시 호출 인증 완료");
                    busseness.setSummary("업무용 택시는 회원 전용 입니다.");
                } else {
                    busseness.setTitle("업무용 택시 호출 인증");
                    busseness.setSummary("업무용 택시는 회원 전용 입니다.");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls define.setIp with the area preference, then saves the resulting define.strCall_Title,
     * define.strCall_Center and define.nLocalCode to "safety". It runs on every onResume and after
     * an area is chosen in DialogSelectOption.
     */
    private void onArea() {

        define.setIp(area);
        SharedPreferences prefs = getSharedPreferences("safety", SplashActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("call_title", define.strCall_Title);
        editor.putString("call_center", define.strCall_Center);
        editor.putInt("local_code", define.nLocalCode);
        editor.commit();

    }

    /**
     * Uses the 10-second default.
     */
    public void show() {
        show(SDEFAULTTIMEOUT);
    }

    /**
     * Schedules the location timeout. After 'timeout' milliseconds the
     * progress dialog is dismissed unless it is still marked as showing.
     *
     * @param timeout The timeout in milliseconds. 0 schedules no timeout.
     */
    public void show(int timeout) {

        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        // The message is obtained before removeMessages runs. It is not queued yet, so
        // removeMessages does not touch it. A timeout of 0 leaves it unsent.
        Message msg = mHandler.obtainMessage(FADE_OUT);

        if (timeout != 0) {

            // Clearing pending FADE_OUT messages first means repeated calls restart the countdown
            // instead of stacking timeouts.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }

    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity,
     * which lets it touch dialogs and toasts.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:

                    // The toast appears whenever the timeout fires while mShowing is false, even
                    // if the dialog was already gone.
                    if (!mShowing) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        Toast.makeText(getApplicationContext(), "위치정보를 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    /**
     * Shows an indeterminate progress dialog that the user can cancel, then starts the default
     * timeout through show().
     */
    public void getLocal() {

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mProgressDialog = ProgressDialog.show(Setting.this, "", "위치정보를 확인중입니다. 잠시만 기다려주세요.", true, true);
        show();
    }

    /**
     * Builds a single-choice list of areas. The codes come from areaValues' comma-separated list,
     * or from every entry in define.areavalue when areaValues is null and tempCode was never
     * filled. Labels come from define.areaCategory.
     */
    @SuppressWarnings("unchecked")
    private void DialogSelectOption(AreaValue areaValues) {
        if (areaValues != null) {
            // The check uses indexOf > 0, so a value that starts with a comma is treated as one
            // code. For example, "3,7" becomes tempCode {"3","7"}.
            if (areaValues.getLcode().indexOf(",") > 0) {
                String[] codeStr = areaValues.getLcode().split(",");
                tempCode = new String[codeStr.length];
                for (String a : codeStr) {
                    LogPrint.w("a", "" + a);
                }
                for (String s : tempCode) {
                    LogPrint.w("s", "" + s);
                }

                System.arraycopy(codeStr, 0, tempCode, 0, codeStr.length);
                items = new String[tempCode.length];
            } else {
                tempCode = new String[1];
                tempCode[0] = areaValues.getLcode();
                items = new String[1];
            }
        }
        HashMap categoryMap = new HashMap();
        String[] areavalue = define.areavalue;
        String[] areaCategory = define.areaCategory;

        int i = 0;

        // Pairs areavalue[i] with areaCategory[i] while walking areaCategory, so areavalue must be
        // at least as long.
        for (String s : areaCategory) {
            LogPrint.w("area_value", "" + areavalue[i]);
            LogPrint.w("area_category", "" + areaCategory[i]);
            categoryMap.put(areavalue[i], areaCategory[i]);
            i++;
        }
        if (tempCode == null) {
            items = new String[areaCategory.length];
            System.arraycopy(areaCategory, 0, items, 0, areaCategory.length);
            tempCode = new String[areavalue.length];
            System.arraycopy(areavalue, 0, tempCode, 0, areavalue.length);
        }

        int j = 0;
        // Each code is turned into its label. A code missing from the map gets a null label. For
        // example, tempCode {"3","7"} becomes items {label of "3", label of "7"}.
        for (String s : tempCode) {
            LogPrint.w("s", "" + s);
            LogPrint.w("categoryMap.get(s)", "" + categoryMap);
            items[j] = (String) categoryMap.get(s);
            j++;
        }
        LogPrint.w("", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        builder.setTitle("지역콜을 선택하세요.");
        // Row 0 is preselected. Each tap only records the index, and the choice takes effect on
        // the positive button.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                clickPos = pos;
                LogPrint.w("items", "" + items[clickPos]);
                LogPrint.w("tempCode", "" + tempCode[clickPos]);
            }

        }).setPositiveButton("확인", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                LogPrint.w("items", "" + items[clickPos]);
                LogPrint.w("tempCode", "" + tempCode[clickPos]);

                // only the first nine brand codes are checked
                for (int count = 0; count < 9; count++) {
                    // On a match, the code becomes the brand code and is saved under "choicearea".
                    // onArea then persists the call info, and the return skips the toast.
                    if (define.STRBRANDCODE[count].equals(tempCode[clickPos])) {
                        define.nBrandCode = Integer.valueOf(tempCode[clickPos]);
                        SharedPreferences prefs = getSharedPreferences("safety", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("choicearea", String.valueOf(define.nBrandCode));
                        editor.commit();


                        onArea();
                        return;
                    }
                }
                // Reached only when the chosen code matches none of the checked brand codes.
                Toast.makeText(getApplicationContext(), "정의되지 않은 지역 타입입니다.", Toast.LENGTH_SHORT).show();

            }
        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Acts only when the Bundle's "what" is 1. A null store version leaves the summary unchanged
     * and is compared as "1.0".
     */
    public Handler versionHandler = new Handler() {
        public void handleMessage(Message msg) {
            int key = msg.getData().getInt("what");
            String result = null;
            if (key == 1) {
                result = msg.getData().getString("store_version");
                if (result != null) {
                    ver.setSummary("최신버전 : " + result);
                } else {
                    result = "1.0";
                }

                // Versions are compared part by part, numbers as numbers. For example, "1.10"
                // against "1.9" is greater, so ver becomes clickable and offers the market link.
                String[] store = result.split("\\."), mine = version.split("\\.");
                int cmp = 0;
                for (int i = 0; cmp == 0 && i < Math.min(store.length, mine.length); i++)
                    cmp = store[i].matches("\\d+") && mine[i].matches("\\d+")
                            ? Integer.compare(Integer.parseInt(store[i]), Integer.parseInt(mine[i])) : store[i].compareTo(mine[i]);
                // When all shared parts are equal, the longer version is greater. For example,
                // store "1.2.1" against "1.2" gives cmp = 1, so an update is offered. Non-numeric
                // parts compare as strings.
                if (cmp == 0) cmp = store.length - mine.length;
                if (cmp > 0) {
                    LogPrint.w("업데이트 필요", "업데이트 필요");
                    // ver becomes clickable only on this path, which is the only way
                    // onPreferenceClick's "ver" branch can run.
                    ver.setSelectable(true);
                    ver.setOnPreferenceClickListener(Setting.this);
                } else {
                    LogPrint.w("업데이트 불필요", "업데이트 불필요");
                }
            }
        }
    };

    /**
     * Asks a reverse-geocoding web service for the given coordinates, with longitude first, as
     * XML. It returns the code attribute of the last rcode element. The result is null when no
     * rcode element is found or when any exception is caught and logged.
     */
    private String getPoint(double longi, double lati) {

        String rcode = null;
        try {

            URL uri = new URL("https://dapi.kakao.com/local/geo/coord2addr?" + "apikey=" + "YOUR_KAKAO_API_KEY" + "&longitude=" + longi + "&latitude=" + lati + "&inputCoordSystem=WGS84" + "&output=xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            int eventType = xpp.getEventType();
            LogPrint.w("uri.openStream()", "" + uri.openStream());
            xpp.setInput(uri.openStream(), "utf-8");
            rcode = null;
            // Walks every parse event up to the end of the document. A later rcode element
            // overwrites an earlier one.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {

                    String tag_name = xpp.getName();
                    if (tag_name.compareTo("rcode") == 0) {
                        rcode = xpp.getAttributeValue(null, "code");
                        LogPrint.w("code", "" + rcode);
                    }
                }
                eventType = xpp.next();
            }

        } catch (Exception e2) {
            LogPrint.e("Net", "Error in network call" + e2);
        }
        return rcode;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogPrint.i(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogPrint.i(TAG, "onStop()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogPrint.i(TAG, "onResume()");
        // Because onArea runs here, every return to this screen writes the current call info to
        // "safety" again.
        onArea();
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
        // Runs define.setIp with no argument after the activity is torn down.
        define.setIp();
        LogPrint.i(TAG, "onDestroy()");
    }
}
