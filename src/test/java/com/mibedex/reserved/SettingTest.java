/*
 * Tests the settings screen and the screens its switches control: map size, the rating prompt
 * after alighting, web login on the splash, logout, the version check, the terms screens, and the
 * home-page notice sent by the server. Preferences are changed through the Setting screen's own
 * preference objects, and then the affected screen is built to see the effect. alight() is shared
 * with HistoryFavoriteTest and leaves define holding an alighted ride. Server frames are fed
 * straight into RevService, and the main looper is idled so that posted work runs before the
 * asserts.
 */
package com.mibedex.reserved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mibedex.Frames;
import com.mibedex.Link;
import com.mibedex.reserved.Dialog.PrivacyDialog;
import com.mibedex.reserved.gwangju.Main;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.service.RevService;
import com.mibedex.service.RevServiceTest;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.actList.clear();
        define.nBrandCode = 4;
        define.UsedSplashWebLogin = true;
    }

    private Setting setting() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    @Test
    public void mapSizeIsKeptWhereTheListsReadIt() {
        Setting setting = setting();
        ListPreference map = (ListPreference) setting.findPreference("choicemap");
        // The change listener is called directly. It must accept "2.0", write it to the safety
        // preferences that the history and favourite lists read, and change the title.
        assertTrue(map.getOnPreferenceChangeListener().onPreferenceChange(map, "2.0"));
        assertEquals("2.0", app.getSharedPreferences("safety", 0).getString("choicemap", ""));
        assertEquals("크게보기", map.getTitle().toString());
        assertNull(setting.findPreference("privacy")); // this brand wires no terms row
    }

    /** Alighting, as the server reports it, on an open response screen. */
    static AllocResponse alight() {
        define.driverRating = 1;
        // The response screen is built before the message is sent because the handler used below
        // is read from define.mMainHandler afterwards.
        AllocResponse response = Robolectric.buildActivity(AllocResponse.class).setup().get();
        define._stPTRcvAllocInfo.nAID = 7001;
        define._stPTRcvAllocInfo.byState = define._enAllocStatus.STATUS_STEPDOWN;
        define._stPTRcvAllocInfo.strCarNo = "12가3456";
        // Message 4002 makes the main handler act on the alighted state set above. Idling delivers
        // it, and clearing countbool keeps the count from carrying into later tests.
        define.mMainHandler.sendEmptyMessage(4002);
        shadowOf(Looper.getMainLooper()).idle();
        define.countbool = false;
        return response;
    }

    @Test
    public void ratingSwitchDecidesWhetherAlightingAsksForARating() {
        // With the rating preference off, alighting only shows a completion dialog. Once the
        // preference is switched on through the settings screen, alighting starts RatingActivity
        // with 7001 as a string.
        alight();
        assertEquals("하차 완료", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        ((CheckBoxPreference) setting().findPreference("driver_rating")).setChecked(true);
        AllocResponse response = alight();
        Intent rating = shadowOf(response).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("7001", rating.getStringExtra("AID"));
    }

    @Test
    public void webLoginSwitchDecidesWhetherTheSplashAsksForAnId() {
        SplashActivity withLogin = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The web login flag set in setUp shows the ID input. Unchecking the preference hides it,
        // and the splash then finishes after two seconds of looper time.
        assertEquals(View.VISIBLE, withLogin.findViewById(R.id.web_id_input_layout).getVisibility());

        ((CheckBoxPreference) setting().findPreference("setting_used_webid_check")).setChecked(false);
        SplashActivity without = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, without.findViewById(R.id.web_id_input_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(without.isFinishing());
    }

    @Test
    public void logoutReturnsToTheSplashWithAutoLoginOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auto_login", "Y").putString("save_id", "Y")
                .putString("web_id_value", "taxi").putString("web_pw_value", "secret").commit();
        Setting setting = setting();
        Preference logout = setting.findPreference("logout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonTrue).performClick();
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(setting.isFinishing());

        // The splash opened by logout keeps the auto-login box ticked but shows no progress
        // dialog. A splash started fresh does show one.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        assertTrue(((CheckBox) splash.findViewById(R.id.auto_login)).isChecked());
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("save_id", "N").commit();
        // With save_id N there is no saved ID, and after one second the progress dialog is no
        // longer showing.
        Robolectric.buildActivity(SplashActivity.class).setup(); // auto-login with no ID saved
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionCheckWithNoNetworkKeepsTheFallback() throws Exception {
        Setting setting = setting();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The version lookup runs on the AsyncTask pool with no network. Waiting for the pool to
        // drain and then idling the looper lets its result land before the checks.
        Link.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        Preference ver = setting.findPreference("ver");
        // With no store answer, the row keeps the current version, has no summary and cannot be
        // tapped.
        assertEquals("현재버전 : 7.23", ver.getTitle().toString());
        assertNull(ver.getSummary());
        assertFalse(ver.isSelectable());

        android.os.Bundle store = new android.os.Bundle();
        store.putInt("what", 1);
        // A what of 1 carries a store version. Versions compare part by part, so 7.100 is newer
        // than 7.23 because 100 > 23, even though 7.100 < 7.23 as decimals. The row therefore
        // becomes tappable.
        store.putString("store_version", "7.100"); // newer than 7.23, part by part
        android.os.Message answer = setting.versionHandler.obtainMessage();
        answer.setData(store);
        answer.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ver.isSelectable());
    }

    @Test
    public void termsAcceptOnlyWhenEveryItemIsAcceptedAndKeepTheConsent() {
        Link.grantPermissions();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // The detail link in the privacy dialog opens the terms list through the application, so
        // the intent is taken from the application's queue.
        PrivacyDialog.getInstance(main).findViewById(R.id.d_privacy_detail).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        PrivacyListActivity list = Robolectric.buildActivity(PrivacyListActivity.class, terms).setup().get();

        RecyclerView items = list.findViewById(R.id.a_privacy_list_recyclerview);
        View accept = list.findViewById(R.id.a_privacy_list_btn_accept);
        ((CheckBox) items.getChildAt(1).findViewById(R.id.i_privacy_accept)).setChecked(true);
        // Checking row 1 alone leaves accept disabled, and checking row 2 as well enables it.
        // Idling after each change lets the enabled state update.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accept.isEnabled());
        ((CheckBox) items.getChildAt(2).findViewById(R.id.i_privacy_accept)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accept.isEnabled());

        accept.performClick();
        // Accepting stores policy true in the privacy preferences and closes the list.
        assertTrue(app.getSharedPreferences("privacy", 0).getBoolean("policy", false));
        assertTrue(list.isFinishing());
    }

    @Test
    public void rejectingTheTermsAsksFirstThenLeaves() {
        PrivacyActivity terms = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(app, PrivacyActivity.class).putExtra("url", "https://example.invalid/terms")).setup().get();
        // Rejecting first asks in a dialog and starts nothing. Confirming sends the user to the
        // home screen and leaves consent unset.
        terms.findViewById(R.id.privacy_btn_reject).performClick();
        assertEquals("동의 안함", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertNull(shadowOf(terms).getNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonTrue).performClick();
        assertTrue(shadowOf(terms).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(app.getSharedPreferences("privacy", 0).getBoolean("policy", false));
    }

    @Test
    public void homePageFrameOpensTheNotice() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // The URL is turned into bytes with define.stringToByte and framed with the home-page
        // opcode. With Main in front this starts NoticeWebView, which loads that URL.
        byte[] url = define.stringToByte("https://example.invalid/notice");
        new RevService(Robolectric.buildService(RevServiceTest.Host.class).create().get())
                .readBuffer(Frames.header(define.OPCODE_REV_HOME_PAGE_URL, url.length), url, Frames.tail(url), "Socket");
        shadowOf(Looper.getMainLooper()).idle();

        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeWebView.class.getName(), notice.getComponent().getClassName());
        NoticeWebView page = Robolectric.buildActivity(NoticeWebView.class, notice).setup().get();
        assertEquals("https://example.invalid/notice",
                shadowOf((WebView) page.findViewById(R.id.webview_notice)).getLastLoadedUrl());
    }
}
