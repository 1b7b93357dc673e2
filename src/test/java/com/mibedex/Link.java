/*
 * Test fixture that starts a DispatchServer on a free local port and points the app's preferences
 * at it. It then starts ClientService and blocks until define.nSockAlive shows a connection. await
 * pumps the main looper so the app's posted work runs while the condition is polled. close tears
 * down the service before the server.
 */
package com.mibedex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mibedex.reserved.define;
import com.mibedex.reserved.gwangju.ClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import dispatch.DispatchServer;

/** The dispatch stand-in on this machine, and the app's socket service pointed at it. */
public class Link implements AutoCloseable {
    public final DispatchServer server;
    public final ServiceController<ClientService> service;

    public Link(String... accounts) throws Exception {
        // Port 0 lets the server pick a free port, and server.port() reads it back for the
        // preferences.
        server = new DispatchServer(0, "stubs/dispatch/dispatch.p12", accounts);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("TEST", 0).edit().putString("ip", "127.0.0.1").putInt("port", server.port())
                .putInt("nLocalCode", 0).commit();
        com.mibedex.reserved.lib.MyApp.get(app);
        // The static flag is reset so the wait below needs this service's connection and not one
        // left by an earlier test.
        define.nSockAlive = 0;
        service = Robolectric.buildService(ClientService.class, new Intent(define.getServiceClass())).create().startCommand(0, 1);
        await(() -> define.nSockAlive == 1);
    }

    /** Every permission the app asks for, granted as the user would. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The deadline is checked before each pump, so a condition that never holds fails
            // after about twenty seconds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advancing the paused main looper by 250 ms runs posted messages and delayed timers.
            // The short sleep lets background threads make progress too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }

    @Override
    public void close() throws Exception {
        // The service is destroyed first so it stops using the socket before the server closes it.
        service.destroy();
        server.close();
    }
}
