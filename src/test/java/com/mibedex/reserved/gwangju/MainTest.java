/*
 * Robolectric tests that drive the gwangju Main screen, SplashActivity, the socket service and the
 * push service, then read what they leave behind: started and stopped services and activities,
 * dialogs, toasts, notifications, preferences and the static fields of define. Tests that talk
 * over the network open a Link, whose server is a DispatchServer that records the opcodes it
 * receives. Its replies arrive on other threads, so those tests wait on conditions through
 * Link.await. Static state in define and MainActivity.actList can outlive a test, so setUp and
 * tearDown reset what the tests depend on. Several tests set define fields before building the
 * screen that reads them.
 */
package com.mibedex.reserved.gwangju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;

import com.mibedex.Frames;
import com.mibedex.Link;
import com.mibedex.navermap.AllocNaverMap;
import com.mibedex.reserved.CallHistory;
import com.mibedex.reserved.Dialog.PrivacyDialog;
import com.mibedex.reserved.Favorite;
import com.mibedex.reserved.Setting;
import com.mibedex.reserved.SplashActivity;
import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.service.MyFirebaseMessagingService;
import com.mibedex.service.SocketService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dispatch.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Application app;

    @Before
    public void setUp() {
        // The shadow of this application records every service and activity started from it, and
        // the tests read these back in order.
        app = RuntimeEnvironment.getApplication();
        // Tests that need a permission to be missing deny it after this call, so this call has to
        // run first.
        Link.grantPermissions();
        // Emptied so that the exit test finishes only the screens it added itself.
        MainActivity.actList.clear();
    }

    @After
    public void tearDown() {
        define.permissionDialog = false; // MyApp sets it for the splash when it asks for permissions
    }

    @Test
    public void startRunsTheServiceThePrivacyConsentAndTheSplash() {
        // setup runs create, start and resume, so everything Main does when it starts has already
        // happened by the time get returns.
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        // getNextStartedService takes the oldest recorded start off the queue; its action names
        // the client service that Main starts.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.mibedex.reserved.gwangju.ClientService", service.getAction());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The privacy consent dialog is the latest dialog, shown along with the start of the
        // splash.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertEquals("7.23", define.m_strVersion);
        // Main stores its package name in the PREFERENCE file under a key spelled exactly as here.
        assertEquals("com.mibedex.reserved.gwangju", app.getSharedPreferences("PREFERENCE", 0).getString("pakageName", ""));

        Dialog consent = ShadowDialog.getLatestDialog();
        main.finish();
        Robolectric.buildActivity(Main.class).setup(); // a main screen after the first is gone asks on its own window
        // assertNotSame checks identity, so it fails only if the finished screen's dialog object
        // is shown again.
        assertNotSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainScreenOpensItsScreensDialsTheCentreAndSetsTheServer() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Drops the splash started during setup, so each getNextStartedActivity in the loop
        // returns the screen the click just opened.
        shadowOf(app).clearNextStartedActivities();
        // buttons and screens run in step: the button at index i must open the screen at index i,
        // so a new entry goes into both arrays at the same place.
        int[] buttons = {R.id.intentcall_off, R.id.intentoldalloc_off, R.id.intentalloc_off, R.id.settings_off};
        Class<?>[] screens = {AllocNaverMap.class, CallHistory.class, Favorite.class, Setting.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Menu ids come from this module's R, while view ids come from the lib module's R; the two
        // are different classes.
        shadowOf(main).clickMenuItem(com.mibedex.reserved.gwangju.R.id.menu_setting);
        assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_callcenter).performClick();
        // The call centre button starts an intent whose data is a tel: URI for the centre's
        // number.
        assertEquals("tel:1600-0000", shadowOf(main).getNextStartedActivity().getData().toString());

        // This menu item opens the server dialog with its IP and port fields.
        shadowOf(main).clickMenuItem(com.mibedex.reserved.gwangju.R.id.menu_test01);
        Dialog server = ShadowDialog.getLatestDialog();
        ((EditText) server.findViewById(R.id.d_setting_et_ip)).setText("127.0.0.2");
        ((EditText) server.findViewById(R.id.d_setting_et_port)).setText("");
        server.findViewById(R.id.d_setting_btn_save).performClick(); // no port: nothing changes
        // An empty port leaves the dialog open and define.IP untouched.
        assertTrue(server.isShowing());
        assertTrue(!"127.0.0.2".equals(define.IP));
        ((EditText) server.findViewById(R.id.d_setting_et_ip)).setText("127.0.0.1");
        ((EditText) server.findViewById(R.id.d_setting_et_port)).setText("9123");
        // Clears the start made during setup, so the next started service is the one the save
        // triggers.
        shadowOf(app).clearStartedServices();
        server.findViewById(R.id.d_setting_btn_save).performClick();
        // The port text is parsed to an int and saved in the TEST preferences; the default of 0
        // would mean the save did not happen.
        assertEquals(9123, app.getSharedPreferences("TEST", 0).getInt("port", 0));
        // Saving starts the client service again, so that it links to the new address.
        assertEquals("com.mibedex.reserved.gwangju.ClientService", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void missingPermissionsAreAskedForAndTheStartWaitsForThem() {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // With CALL_PHONE denied, Main adds the PERMISSION fragment and holds the start back, so
        // no service has been started yet.
        assertTrue(main.getFragmentManager().findFragmentByTag("PERMISSION") != null);
        assertEquals(null, shadowOf(app).getNextStartedService());

        String[] asked = {Manifest.permission.CALL_PHONE};
        // Robolectric shows no system prompt, so the refusal is delivered by calling the callback
        // directly with a denied result.
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // The refusal dialog fragment is added in a transaction; executing it now makes it
        // findable by its tag.
        main.getFragmentManager().executePendingTransactions();
        android.app.Fragment refusal = main.getFragmentManager().findFragmentByTag("PermissionSettingDialog");
        // The refusal dialog offers an exit button with this label.
        assertEquals("종료", ((Button) refusal.getView().findViewById(R.id.d_p_setting_exit)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // The pause and resume give Main the resume in which it goes on with the start, now that
        // the permission is granted.
        controller.pause().resume();
        assertEquals("com.mibedex.reserved.gwangju.ClientService", shadowOf(app).getNextStartedService().getAction());
        // The splash is built from the very intent Main started, so it sees whatever extras Main
        // put there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(!splash.isFinishing());
        // The web login fields are visible, so the splash is waiting for input.
        assertEquals(android.view.View.VISIBLE, splash.findViewById(R.id.web_id_input_layout).getVisibility());
    }

    @Test
    public void backFromTheSettingsWithThePermissionsTheStartGoesOn() {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        String[] asked = {Manifest.permission.CALL_PHONE};
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        main.getFragmentManager().executePendingTransactions();
        // The permission button opens a settings screen for a result.
        main.getFragmentManager().findFragmentByTag("PermissionSettingDialog").getView()
                .findViewById(R.id.d_p_setting_permission).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK); // its result comes on the way back

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The order copies a return from settings: Main is paused, its result arrives, and then it
        // resumes.
        controller.pause();
        // RESULT_CANCELED with no data: the start must go on from the granted permission alone.
        shadowOf(main).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals("com.mibedex.reserved.gwangju.ClientService", shadowOf(app).getNextStartedService().getAction());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitFlagClosesEveryScreenAndStopsTheService() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // A second screen in actList shows that the exit reaches screens other than Main.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity.actList.add(splash);
        // commit writes synchronously, so the exit flag is stored before Main reads it.
        app.getSharedPreferences("safety", 0).edit().putBoolean("exit", true).commit();

        // The new intent reaches Main while it is paused, and the exit takes effect on the resume
        // that follows, as Android does for a running screen brought to the front.
        controller.pause().newIntent(new Intent(app, MainActivity.class)).resume();

        assertTrue(controller.get().isFinishing());
        assertTrue(splash.isFinishing());
        // The client service is stopped here as well as started; getNextStoppedService reads the
        // stop.
        assertEquals("com.mibedex.reserved.gwangju.ClientService", shadowOf(app).getNextStoppedService().getAction());
    }

    private SplashActivity login(String id, String pw) {
        // Both define values are set before the splash is built, so they are in place when it
        // starts and shows the web login fields used below.
        define.UsedSplashWebLogin = true;
        define.nBrandCode = 4;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.web_user_id)).setText(id);
        ((EditText) splash.findViewById(R.id.web_user_pw)).setText(pw);
        ((Button) splash.findViewById(R.id.login_btn)).performClick();
        // Returned so the caller can see whether the login finished the splash.
        return splash;
    }

    @Test
    public void webLoginAgainstTheStandIn() throws Exception {
        // The account string has the ID:PW:PHONE:CID form that DispatchServer splits on colons.
        try (Link link = new Link("taxi:secret:01055556666:77")) {
            SplashActivity refused = login("taxi", "wrong");
            // A wrong password is answered with the no-auth opcode and shows up only as a toast
            // after the server's reply, hence the wait.
            Link.await(() -> "ID/PW를 확인 하세요".equals(ShadowToast.getTextOfLatestToast()));

            SplashActivity splash = login("taxi", "secret");
            // A right password finishes the splash once the auth reply has been read.
            Link.await(splash::isFinishing);
            // The phone number and the customer id both come from the auth reply's payload.
            assertEquals("01055556666", define.m_strMyPhoneNumber);
            assertEquals(77, define.bWebAuthUserCID);
            // The splash refused earlier is still open.
            assertTrue(!refused.isFinishing());

            SplashActivity unknown = login("WEB_TEST_ID", "WEB_TEST_PW"); // the server decides every login
            assertTrue(!unknown.isFinishing());
            // The refused login leaves the phone number from the earlier success in place.
            assertEquals("01055556666", define.m_strMyPhoneNumber);

            login("", "");
            // Empty fields are refused with no wait, so the toast is there straight after the
            // click.
            assertEquals("웹 아이디/비밀번호를 입력하세요", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void keepAliveIsAnswered() throws Exception {
        try (Link link = new Link()) {
            // Set to 2 first, so a change to 1 can only come from the answer to this keep-alive.
            define.nSockAlive = 2;
            link.service.get().SendDummy();
            Link.await(() -> define.nSockAlive == 1);
            // 0x25 is the opcode DispatchServer names DUMMY, which is the keep-alive the app
            // sends.
            assertTrue(link.server.received.contains((byte) 0x25));
            Link.await(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t instanceof SocketService.SocketCreateThread)); // the connect thread ends
        }
    }

    @Test
    public void aLinkTheServerEndsIsLinkedAgainByTheKeepAlive() throws Exception {
        DispatchServer again;
        try (Link link = new Link()) {
            Robolectric.buildActivity(Main.class).setup(); // its handler lets the keep-alive link again
            // Closing the server also closes every client socket it holds, so the app's link ends
            // at once.
            link.server.close();
            Link.await(() -> define.nSockAlive != 1); // the keep-alive's send fails
            // A fresh server on the same port, built from the same key store and with no accounts.
            again = new DispatchServer(link.server.port(), "stubs/dispatch/dispatch.p12");
            // The first keep-alive to reach the new server shows that the app linked again without
            // help.
            Link.await(() -> again.received.contains((byte) 0x25));
            // nSockAlive is back at 1 once the new server's answer has been read.
            assertEquals(1, define.nSockAlive);
        }
        again.close(); // after the service, so that no keep-alive is left linking to it
    }

    @Test
    public void keepAliveGoesOnAfterAReconnect() throws Exception {
        define.mMainActivityHandler = null; // no main screen: a keep-alive whose send fails ends
        try (Link link = new Link()) {
            link.service.get().m_socket.close(); // the link drops: its receive loop and keep-alive end
            Link.await(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getClass().getSimpleName().equals("DummyThread")));
            link.service.startCommand(0, 2); // 5001: MainActivity.reConnect starts the service again
            Link.await(() -> define.nSockAlive == 1);
            // Emptied so that the keep-alive seen next was sent on the new link and is not left
            // over from the first.
            link.server.received.clear();
            Link.await(() -> link.server.received.contains((byte) 0x25));
        }
    }

    @Test
    public void pushReachesRevServiceAndNotifiesInTheBackground() throws Exception {
        // A database file of its own, so rides stored by other tests do not mix in.
        define.DATABASE_NAME = "push.db";
        // Paused and stopped, Main is in the background, which is when a push raises a
        // notification.
        Robolectric.buildActivity(Main.class).setup().pause().stop();
        byte[] frame = Frames.whole(define.OPCODE_REV_ALLOC_RESULT,
                Frames.allocResult(2001, define._enAllocStatus.STATUS_ALLOCSUCCESS));
        StringBuilder hex = new StringBuilder();
        // Each frame byte becomes two lowercase hex digits, the text form the push carries in its
        // message field.
        for (byte b : frame) hex.append(String.format("%02x", b & 0xFF));

        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The title holds the send time in seconds.
        push.onMessageReceived(new RemoteMessage.Builder("dispatch@fcm").addData("message", hex.toString())
                .addData("title", String.valueOf(System.currentTimeMillis() / 1000)).build());

        assertEquals(2001, define.m_nAllocID);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification, for the result read while Main is in the background.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("택시호출 (배차 결과)", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));

        frame = Frames.whole(define.OPCODE_REV_ALLOC_RESULT, Frames.allocResult(2002, define._enAllocStatus.STATUS_ALLOCSUCCESS));
        hex.setLength(0);
        for (byte b : frame) hex.append(String.format("%02x", b & 0xFF));
        // This push has no title field.
        push.onMessageReceived(new RemoteMessage.Builder("dispatch@fcm").addData("message", hex.toString()).build());
        assertEquals(2002, define.m_nAllocID); // a push with no time is read all the same
    }
}
