/*
 * Shows a full-screen splash that either closes itself after two seconds or, when web login is
 * enabled in the default preferences, shows an ID/password form. The form's login button, or the
 * delayed auto-login runnable, builds a length-prefixed packet in SendToWebLogin and sends it
 * through MainActivity's protocol helpers. Replies arrive as messages 2007 and 2008 on the handler
 * this activity installs in define.mSplashHandler; on success the handler saves the checkbox
 * choices and closes the screen. Every deliberate exit sets bSplashActivityExit before finishing,
 * onResume clears it, and onStop on API 23 and later ends the whole process when the screen is
 * left without it.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.LogPrint;

/**
 * Lives only until one of its exit paths calls finish(), and always hands control back with no
 * transition animation.
 */
public class SplashActivity extends Activity{

    public static final String TAG = "[Splash]";

    /**
     * Becomes true only in the brand code 4 branch when the saved "auto_login" value is "Y", and
     * is cleared again when the launching intent carries a "setting" extra.
     */
    boolean bAutoLogin = false;
    /**
     * Assigned only in the brand code 4 branch, so it stays null in every other case.
     */
    TextView text_notify_wait_all =null;

    /**
     * Null unless the brand code 4 branch assigned it, which is why the success handler checks it
     * before reading it.
     */
    private CheckBox auto_login;
    private CheckBox save_id;
    /**
     * Every path that dismisses the dialog also nulls this field, so a non-null value means a
     * login dialog is on screen.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Tells onStop that leaving the screen is intended; without it onStop on API 23 and later
     * kills the process.
     */
    boolean bSplashActivityExit = false;

    /**
     * Passed to a Handler created in onCreate, so handleMessage runs on the looper of the thread
     * that ran onCreate.
     */
    public class SplashActivity_MassgeHandler implements Handler.Callback {

        public boolean handleMessage(Message msg) {

            LogPrint.w("msg.what", ""+msg.what);
            LogPrint.w("nAID", " : " + define._stPTRcvAllocInfo.nAID);

            switch (msg.what)
            {
                case 2007: //로그인 결과 수신
                    if(mProgressDialog != null)
                        mProgressDialog.dismiss();
                    mProgressDialog = null;

                    // Writes into the same default preferences that runActivity reads back on the
                    // next launch.
                    SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor edit = setting.edit();

                    // When "save ID" is unchecked only "N" is stored; earlier saved ID and
                    // password values are left in place but are no longer filled in.
                    if(save_id.isChecked()){
                        edit.putString("save_id","Y");
                        edit.putString("web_id_value", ((EditText)(findViewById(R.id.web_user_id))).getText().toString());
                        edit.putString("web_pw_value", ((EditText)(findViewById(R.id.web_user_pw))).getText().toString());
                    }else{
                        edit.putString("save_id","N");
                    }

                    if(auto_login != null) {
                        if (auto_login.isChecked())
                            edit.putString("auto_login", "Y");
                        else
                            edit.putString("auto_login", "N");
                    }

                    // commit() writes synchronously, so the values are stored before finish()
                    // runs.
                    edit.commit();
                    MainActivity.reset_web_auth();
                    MainActivity.reset_waitAllocBtn(true);

                    Toast.makeText(getApplicationContext(), "웹 아이디로 로그인 되었습니다",Toast.LENGTH_SHORT).show();
                    // Must be set before finish(), or the following onStop would kill the process.
                    bSplashActivityExit = true;
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case 2008: //로그인 실패 수신

                    // On failure the splash stays open so the user can correct the fields and
                    // press login again.
                    if(mProgressDialog != null)
                        mProgressDialog.dismiss();
                    mProgressDialog = null;
                    Toast.makeText(getApplicationContext(), "ID/PW를 확인 하세요",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            // Returning true marks every message as handled, including unknown codes that fall to
            // default.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy()~~~~~~~~~~~~~~~~~~");
        // Clears the splash image background so the drawable is not held after the activity is
        // gone.
        if(findViewById(R.id.imgview) != null)
            findViewById(R.id.imgview).setBackgroundDrawable(null);

        // Drops the static reference, which also holds this activity through the inner callback,
        // so it is not kept reachable through define.
        define.mSplashHandler = null;
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for the splash window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = View.inflate(this, R.layout.splash, null);
        setContentView(view);
        define.applyEdgeToEdgePadding(this, findViewById(R.id.splash_root_layout));
        define.FIRST_EXECUTE = true;
        //스플래시화면에서 수신하는 핸들러생성
        define.mSplashHandler = new Handler(new SplashActivity_MassgeHandler());

        //Settings의 옵션정보를 static변수에 복사
        SharedPreferences shp = this.getSharedPreferences("safety", 0);
        // Missing keys fall back to an empty name and number and to false for the switch.
        define.m_strSafetyContactName = shp.getString("safetycontact_Name", ""); // 안심귀가이름
        define.m_strSafetyContactNumber = shp.getString("safetycontact_Number", ""); // 안심귀가번호
        define.m_bsetting_safetysms = shp.getBoolean("check_safety",false); // 안심귀가 OnOff

        LogPrint.e(TAG, "(Settings) 안심귀가이름 : " + define.m_strSafetyContactName + "\n" +
                "(Settings) 안심귀가번호 : " + define.m_strSafetyContactNumber + "\n" +
                "(Settings) 안심귀가OnOff : " + define.m_bsetting_safetysms  + "\n" +
                "(Settings) 지역CODE : " + define.nBrandCode + "\n" +
                "(Settings) 콜센터명 : " + define.strCall_Title +"\n"+
                "(Settings) 콜센터번호 : " + define.strCall_Center +"\n"+
                "(Settings) 지역코드(0~4) : " + define.nLocalCode);

        // Runs after setContentView because runActivity looks up views in the splash layout.
        runActivity();
    }

    /**
     * Shows define.AllocAcceptAllCount in the marquee text; when the view was never assigned, the
     * resulting exception is caught and only printed.
     */
    public void setWeatherText(){
        try {
            text_notify_wait_all.setText(Html.fromHtml("<font color=\"white\">전체 대기자수 : </font><font color=\"#64C800\"> "+ define.AllocAcceptAllCount+"</font><font color=\"white\"> 명</font>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 웹로그인 패킷을 보낸다 */
    int SendToWebLogin(String strID, String strPW)
    {
        // The body after the header is a 2-byte ID length, the ID bytes, a 2-byte password length
        // and the password bytes; for ID "abc" and password "1234" that is 2+3+2+4 = 11 bytes, so
        // offset ends at the header offset plus 11.
        byte m_SendBuf[] = new byte[4096];
        int offset = 0;
        int nSendLen = 0;

        nSendLen = 2 + strID.length() + 2 + strPW.length();

        Log.e("webloin", "strID = " + strID);

        define.bActivityResume = true;

        // Protocol_Header writes the header for the given opcode and body length and returns the
        // offset where the body starts.
        int nHeaderOffset = MainActivity.Protocol_Header(m_SendBuf, define.OPCODE_SEND_WEBLOGIN, nSendLen);
        offset = nHeaderOffset;

        short nStringLen1 = (short)(strID.length());

        System.arraycopy(define.shortToByte(nStringLen1), 0, m_SendBuf, offset, 2);
        offset += 2;

        System.arraycopy(define.stringToByte(strID), 0, m_SendBuf, offset, nStringLen1);
        offset += nStringLen1;

        short nStringLen2 = (short)(strPW.length());

        System.arraycopy(define.shortToByte(nStringLen2), 0, m_SendBuf, offset, 2);
        offset += 2;

        System.arraycopy(define.stringToByte(strPW), 0, m_SendBuf, offset, nStringLen2);
        // The result of Protocol_Tail_Send is returned as is; try_login treats a negative value as
        // not sent and retries.
        offset += nStringLen2;

        // 패킷 전송..
        return MainActivity.Protocol_Tail_Send(m_SendBuf, nHeaderOffset, offset);
    }

    void runActivity()
    {
        SharedPreferences webloginSetting = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored switch wins; define.UsedSplashWebLogin is used only when the key was never
        // saved.
        Boolean bweb_auth = webloginSetting.getBoolean("setting_used_webid_check", define.UsedSplashWebLogin);  // 스플래시 화면 웹 로그인 설정이 켜져있는지 꺼져있는지 확인
        define.m_bRecvCallHistory = false;

        define.m_bLoginResult = false; // PT로그인 해야할 값.

        // Both flags are reset on every run, so a login state from an earlier pass never carries
        // over.
        define.bWebAuthUser = false;  // 통신 모드로 들어가지 않도록 세팅
        Log.e("login", "web login = " + bweb_auth +  " define.permissionDialog = " + define.permissionDialog);

        // 권한 확인 UI를 위해 스플래시 종료
        if(define.permissionDialog) {
            // One-shot flag: cleared here so the next run shows the normal splash instead of
            // closing at once.
            define.permissionDialog = false;//권한 확인 다이얼로그만 수행하고 스플래시 종료
            bSplashActivityExit = true;
            finish();
            return;
        }

        //바로 mainActivity로 가야함
        if(bweb_auth == false) {
            // Without web login the screen closes after 2000 ms with no user input.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    MainActivity.reset_waitAllocBtn(true);

                    define.isCreatedNewToken = true;

                    bSplashActivityExit = true;

                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 2000);

            SharedPreferences setting = getSharedPreferences("PREFERENCE", 0);
            // The default of true means Setting opens as a popup until something writes "firstrun"
            // as false, and only while define.isFirstSetting is also set.
            boolean firstrun = setting.getBoolean("firstrun", true);

            LogPrint.w("firstrun", "" + firstrun);
            if (firstrun && define.isFirstSetting) {
                Intent i = new Intent(SplashActivity.this, Setting.class);
                i.putExtra("ispopup", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
        else {
            ((LinearLayout)findViewById(R.id.web_id_input_layout)).setVisibility(View.VISIBLE);

            // The join button is shown only for brand codes 3, 4 and 6.
            if((define.nBrandCode) == 3 || define.nBrandCode == 4 || define.nBrandCode == 6) {
                ((Button) findViewById(R.id.join_btn)).setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.join_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty URL shows a toast instead of opening a browser.
                        if(define.home_page_Join_url.length() == 0){
                            Toast.makeText(getApplicationContext(), "준비 중입니다",Toast.LENGTH_SHORT).show();
                        }else {
                            // Set before leaving for the browser so that onStop does not end the
                            // process; onResume clears it again on return.
                            bSplashActivityExit = true;
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(define.home_page_Join_url));
                            startActivity(webIntent);
                        }
                    }
                });
            }

            // Brand code 4 also gets the auto-login checkbox and the waiting-count marquee, and
            // hides the phone-number layout.
            if(define.nBrandCode == 4){
                ((LinearLayout)findViewById(R.id.auto_login_layout)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.web_id_phone_layout)).setVisibility(View.GONE);

                auto_login = (CheckBox)findViewById(R.id.auto_login);
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String auto_login_value = setting.getString("auto_login", "N");
                if(auto_login_value.equals("Y")){
                    auto_login.setChecked(true);
                    bAutoLogin = true;
                }

                text_notify_wait_all = (TextView)findViewById(R.id.middle_wait_all);
                text_notify_wait_all .setSelected(true);
            }

            // 고객번호 등록 버튼
            (findViewById(R.id.r_btn2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //mainActivity로 가야함!
                    MainActivity.reset_waitAllocBtn(true);
                    // Continues without a web ID, skipping the network login entirely.
                    Toast.makeText(getApplicationContext(), "고객 번호로 로그인 되었습니다",Toast.LENGTH_SHORT).show();
                    bSplashActivityExit = true;
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

            save_id = (CheckBox)findViewById(R.id.save_login);
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String save_id_value = setting.getString("save_id","N");
            // Refills both fields from the values the success handler saved earlier.
            if(save_id_value.equals("Y")){
                save_id.setChecked(true);
                ((EditText)(findViewById(R.id.web_user_id))).setText(setting.getString("web_id_value", ""));
                ((EditText)(findViewById(R.id.web_user_pw))).setText(setting.getString("web_pw_value", ""));
            }

            (findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String strWebid = ((EditText)(findViewById(R.id.web_user_id))).getText().toString();
                    String strWebpw = ((EditText)(findViewById(R.id.web_user_pw))).getText().toString();


                    // Both fields must be non-empty; otherwise no packet is sent and no dialog is
                    // shown.
                    if(strWebid.length() == 0 || strWebpw.length() == 0) {
                        Toast.makeText(getApplicationContext(), "웹 아이디/비밀번호를 입력하세요", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The indeterminate, cancelable dialog stays up until a 2007 or 2008 reply
                        // dismisses it; the send result is not checked on this path.
                        mProgressDialog = ProgressDialog.show(SplashActivity.this, "", "로그인 중입니다", true, true);
                        SendToWebLogin(strWebid, strWebpw);

                    }

                }
            });


            //자동 로그인
            Intent intent = getIntent();
            // A "setting" extra on the launching intent turns auto-login off even when it was
            // saved as on.
            if(intent != null && intent.getStringExtra("setting") != null){
                bAutoLogin = false;
            }

            if(bAutoLogin){
                mProgressDialog = ProgressDialog.show(SplashActivity.this, "", "로그인 중입니다", true, true);
                // Waits 1000 ms before the first attempt; try_login reads the fields that were
                // just refilled from saved values.
                new Handler().postDelayed(try_login, 1000);
            }

        }

    }

    /**
     * Reposts itself every 1000 ms while SendToWebLogin returns a negative value and the activity
     * is not destroyed; a link that is down for 3 seconds gives about three extra attempts.
     */
    private Runnable try_login = new Runnable() {
        @Override
        public void run() {
            String strWebid = ((EditText) (findViewById(R.id.web_user_id))).getText().toString();
            String strWebpw = ((EditText) (findViewById(R.id.web_user_pw))).getText().toString();

            if (strWebid.length() != 0 && strWebpw.length() != 0) {
                int ngetQueue = SendToWebLogin(strWebid, strWebpw);
                // retried while the link is down, until the splash is gone
                if (ngetQueue < 0 && !isDestroyed()) {
                    new Handler().postDelayed(try_login, 1000);
                }
            } else if (mProgressDialog != null) {
                mProgressDialog.dismiss(); // nothing saved to log in with
                mProgressDialog = null;
            }
        }
    };


    @Override
    public void onBackPressed() { //종료 Dialog

        // Only the OK button exits; the other two callbacks do nothing, so the user stays on the
        // splash.
        CustomDialog mCustomdialog = new CustomDialog(SplashActivity.this, new CustomDialog.resultCallback() {

            @Override
            public void callbackBtnOther() {
            }

            @Override
            public void callbackBtnOK() {
                bSplashActivityExit = true;
                define.bStartService = false;
                // Moves the task to the back and finishes before killing the process, so no
                // further lifecycle code runs after killProcess.
                moveTaskToBack(true);
                Log.e("splash", "onBackPressed ~~~~~~~~~~1");
                finish();
                Log.e("splash", "onBackPressed ~~~~~~~~~~2");
                Process.killProcess(Process.myPid());
                Log.e("splash", "onBackPressed ~~~~~~~~~~3");
            }

            @Override
            public void callbackBtnFail() {
            }
        });
        mCustomdialog.setCancelable(true);
        mCustomdialog.setContent("종료","종료 하시겠습니까?");
        mCustomdialog.setBtnText("예","","아니오");
        mCustomdialog.showDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogPrint.w("requestCode", "" + requestCode);
        LogPrint.w("resultCode", "" + resultCode);
        LogPrint.w("data", "" + data);

        // Request code 1 runs runActivity again, repeating the whole choice between auto-close and
        // the web login form.
        if(requestCode == 1) {
            runActivity();
        }
    }

    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onPause()~~~~~~~~~~~~~~~~~~");
        // Clearing the flag on each resume means an exit that was started earlier but then
        // returned to, such as the join browser, no longer counts as intended.
        bSplashActivityExit = false;
    }

    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()~~~~~~~~~~~~~~~~~~");
    }

    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()~~~~~~~~~~~~~~~~~~");

        // Below API 23 leaving the screen without the flag does nothing; from 23 on it stops the
        // service flag, backgrounds the task, finishes and kills the process.
        if (bSplashActivityExit == false) {
            if (Build.VERSION.SDK_INT >= 23) {
                define.bStartService = false;
                moveTaskToBack(true);
                Log.e("splash2", "onBackPressed ~~~~~~~~~~1");
                finish();
                Log.e("splash2", "onBackPressed ~~~~~~~~~~2");
                Process.killProcess(Process.myPid());
                Log.e("splash2", "onBackPressed ~~~~~~~~~~3");
            }
        }
    }

}
