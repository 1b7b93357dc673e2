/*
 * Tracks whether the app is in the foreground and drives a shared permission prompt for every
 * activity. Lifecycle callbacks registered in onCreate count started activities to switch between
 * FOREGROUND and BACKGROUND. On each resume of an activity that implements Permission, they check
 * its PART permission list. If anything is missing, they show one non-cancelable
 * PermissionDialogFragment. Once everything is granted, they dismiss that dialog and, if
 * isComplete was set, call run with the ALL list. dialogFlag, isComplete and dialogFragment are
 * fields on the single Application object, so every activity shares them.
 */
package com.mibedex.reserved.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mibedex.Permission;
import com.mibedex.reserved.Dialog.PermissionDialogFragment;
import com.mibedex.reserved.data.PermissionInfo;
import com.mibedex.reserved.define;
import com.mibedex.utils.LogPrint;

import java.util.ArrayList;

public class MyApp extends Application {
    public enum AppStatus {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    /**
     * Static and set only by get(), so getAppContext() returns null until get() has been called at
     * least once.
     */
    static Context mContext;

    /**
     * Number of activities that have started but not yet stopped; the 0/1 transitions decide the
     * app status.
     */
    private int activityReferences = 0;

    /**
     * Updated on every stop, so a rotation does not count as leaving the app.
     */
    private boolean isActivityChangingConfigurations = false;

    private AppStatus mAppStatus = AppStatus.FOREGROUND;
    public static String PERMISSION_TAG = "PERMISSION";
    public boolean dialogFlag = false;
    public boolean isComplete = false;
    private PermissionDialogFragment dialogFragment = null;

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        private int running = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Pre-increment, so only the 0 to 1 transition can mark FOREGROUND. After a rotation
            // the stop leaves the flag true, so the restart keeps the status unchanged instead of
            // reassigning it.
            if (++activityReferences == 1 && !isActivityChangingConfigurations) {
                mAppStatus = AppStatus.FOREGROUND;
            }

            Log.e("TEST", "mAppStatus : " + mAppStatus);
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            Log.e(PERMISSION_TAG, "activity: " + activity + " onActivityResumed DialFlag :: " + dialogFlag);

            ArrayList<PermissionInfo> permissionInfos = new ArrayList<>();
            ArrayList<PermissionInfo> allPermissions = new ArrayList<>();

            if (activity instanceof Permission) {
                final Permission permission = (Permission) activity;

                // The PART list decides whether the dialog is needed and what to request; the ALL
                // list is only passed to run() once every permission is granted.
                permissionInfos = permission.permissionList(Permission.Type.PART);
                allPermissions = permission.permissionList(Permission.Type.ALL);

                // The permission names are copied into an array here because the click listener
                // below captures it as final.
                final String[] list = new String[permissionInfos.size()];

                boolean isAllow = true;

                // Any single entry that is not allowed makes isAllow false; an empty PART list
                // leaves it true.
                for (int i = 0; i < permissionInfos.size(); i++) {
                    list[i] = permissionInfos.get(i).getPermissionData().getPermission();
                    if (!permissionInfos.get(i).isAllow()) {
                        isAllow = false;
                    }
                }

                Log.e(PERMISSION_TAG, "permissionInfos.size :: " + permissionInfos.size());

                //all permissions granted
                if (isAllow) {
                    //dialog remove
                    if (dialogFragment != null && dialogFragment.isVisible()) {
                        LogPrint.i(PERMISSION_TAG, "dialogFragment dismiss");
                        dialogFragment.dismiss();
                    }

                    // isComplete acts as a one-shot flag: it is cleared before run() so a later
                    // resume does not run it again.
                    if (isComplete) {
                        isComplete = false;
                        permission.run(allPermissions);
                    }
                }

                Log.e(PERMISSION_TAG, "size :: " + permissionInfos.size());

                // dialogFlag stops a second dialog while one has already been shown from any
                // activity.
                if (!isAllow && !dialogFlag) {
                    define.isObtainPermission = true;

                    // The fragment is built only when none is held; onActivityPaused clears the
                    // field so a later resume can build it again.
                    if (dialogFragment == null && permissionInfos.size() > 0) {
                        dialogFragment = PermissionDialogFragment.newInstance(permissionInfos);
                        dialogFragment.setCancelable(false);
                        dialogFragment.setOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The number of missing permissions doubles as the request code,
                                // so three missing permissions use request code 3.
                                activity.requestPermissions(list, list.length);

                                // Looks up the dialog by the same "PERMISSION" tag used in show(),
                                // then dismisses it after the system request is made.
                                Fragment prevFragment = activity.getFragmentManager().findFragmentByTag("PERMISSION");
                                if (prevFragment != null) {
                                    PermissionDialogFragment df = (PermissionDialogFragment) prevFragment;
                                    df.dismiss();
                                }
                            }
                        });

                        if (!dialogFragment.isVisible()) {
                            dialogFragment.show(activity.getFragmentManager(), "PERMISSION");
                            define.permissionDialog = true;
                            dialogFlag = true;
                        }
                    }
                }

                Log.e("RSV", "define.isObtainPermission = " + define.isObtainPermission + " isAllow = " + isAllow);
            }
        }

        @Override
        public void onActivityPaused(final Activity activity) {
            LogPrint.i(MyApp.PERMISSION_TAG, "activity: " + activity + " onActivityPaused DialFlag :: " + dialogFlag);

            // Cleans up only when dialogFlag is false, so a dialog that has already been shown
            // survives the pause caused by the system permission prompt.
            if (dialogFragment != null && !dialogFlag) {
                //dialog remove
                Fragment prevFragment = activity.getFragmentManager().findFragmentByTag("PERMISSION");
                if (prevFragment != null) {
                    PermissionDialogFragment df = (PermissionDialogFragment) prevFragment;
                    df.dismiss();
                }

                dialogFragment = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Read before decrementing, so the check below knows whether this stop is a
            // configuration change.
            isActivityChangingConfigurations = activity.isChangingConfigurations();
            // Only the 1 to 0 transition outside a configuration change marks the app as
            // BACKGROUND.
            if (--activityReferences == 0 && !isActivityChangingConfigurations) {
                mAppStatus = AppStatus.BACKGROUND;
            }

            Log.e("TEST", "mAppStatus : " + mAppStatus);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }

    public static MyApp get(Context context) {
        mContext = context;

        // The cast assumes the manifest declares MyApp as the application class; any other
        // Application would throw ClassCastException.
        return (MyApp) mContext.getApplicationContext();
    }

    public boolean isForeground() {
        // Every status after BACKGROUND counts as foreground, including RETURNED_TO_FOREGROUND.
        return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

}
