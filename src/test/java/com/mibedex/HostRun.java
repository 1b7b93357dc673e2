/*
 * Drives the app end to end under Robolectric. It stores connection settings, builds Main, and
 * then builds the service and the next activity that Main asked the system to start. It waits for
 * the socket flag, then prints every visible non-empty text in the window. When a web id is given,
 * it fills the login form and clicks the button. It then waits for a result and prints Main's
 * screen. Each step depends on the one before it having queued the next service or activity.
 */
package com.mibedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mibedex.reserved.define;
import com.mibedex.reserved.gwangju.ClientService;
import com.mibedex.reserved.gwangju.Main;
import com.mibedex.reserved.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's run: Robolectric as the host starts the app against a dispatch server on this
 * machine (-Ddispatch.port), starts what the app asks it to start, and prints what the screens show.
 * With -Dweb.id and -Dweb.pw it types them into the web login.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences are written before Main starts so the service reads this address. The
        // port defaults to 9123 when the property is absent.
        app.getSharedPreferences("TEST", 0).edit().putString("ip", "127.0.0.1")
                .putInt("port", Integer.getInteger("dispatch.port", 9123)).putInt("nLocalCode", 0).commit();
        app.getSharedPreferences("privacy", 0).edit().putBoolean("policy", true).commit();
        Link.grantPermissions();

        // Main must be set up first: its startService and startActivity calls are only recorded by
        // the shadow, and the lines below replay them.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The service is built from the exact Intent Main started, then created and given one
        // start command with start id 1.
        Robolectric.buildService(ClientService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The activity class is looked up by name from the recorded Intent, so whichever screen
        // Main chose is the one built.
        Activity splash = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Printing waits until the service reports the socket connected, so the screen reflects
        // the connected state.
        Link.await(() -> define.nSockAlive == 1);
        print(splash);

        String id = System.getProperty("web.id");
        if (id != null) {
            ((EditText) splash.findViewById(R.id.web_user_id)).setText(id);
            ((EditText) splash.findViewById(R.id.web_user_pw)).setText(System.getProperty("web.pw", ""));
            splash.findViewById(R.id.login_btn).performClick();
            // Stops waiting either when the splash finishes or when any toast appears, since both
            // are outcomes of the click.
            Link.await(() -> splash.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            Link.await(() -> ((TextView) main.findViewById(R.id.middle_wait_all)).length() > 0);
            print(main);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so children of a hidden group are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass counts, so buttons and edit fields with text are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
