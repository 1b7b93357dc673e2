/*
 * Static helpers for two jobs. The storage helpers choose the directory that DiskLruImageCache
 * opens and supply its stream buffer size. isRunningTask scans the running task list and builds an
 * int of TASK_ bit flags that describe where this app's activities sit.
 */
package com.mibedex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

public class Utils {
    private Utils() {}
    /**
     * Buffer size, 8192 bytes, that DiskLruImageCache uses to wrap its cache input and output
     * streams.
     */
    public static final int IO_BUFFER_SIZE = 1024 * 8;

    public static boolean isExternalStorageRemovable() {
            return Environment.isExternalStorageRemovable();
    }

    public static File getExternalCacheDir(Context context) {
        // Because hasExternalCacheDir returns true, the method returns the context's external
        // cache directory, which Android reports as null when external storage is unavailable.
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }

        // Build the external cache path manually
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean hasExternalCacheDir() {
        return true;
    }

    /**
     * Each flag is a distinct bit, so isRunningTask can OR several of them into one result.
     */
    static public final int TASK_NONE = 0x0000;
    static public final int TASK_RUN = 0x0001;
    static public final int TASK_MAIN = 0x0002;
    static public final int TASK_TOP = 0x0004;

    static public final int TASK_ALLOCREQ = 0x0010;
    static public final int TASK_ALLOCRESP = 0x0020;
    static public final int TASK_CALLHISTORY = 0x0040;
    static public final int TASK_FAVORITE = 0x0080;
    static public final int TASK_NAVERMAP = 0x0100;
    static public final int TASK_SETTING = 0x0200;
    static public final int TASK_SPLASH = 0x0400;
    static public final int TASK_RATING = 0x0800;

    /**
     * The result is TASK_NONE (0) when none of the first 100 tasks belongs to this app.
     */
    static public int isRunningTask(Context context) {
        int taskCheck = TASK_NONE;
        // getRunningTasks caps the list at 100 entries.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentAlltasks = activityManager.getRunningTasks(100);
        for (int i = 0; i < recentAlltasks.size(); i++) {
            // Logs each task's top package and class through Log.w directly, so this output is not
            // gated by define.debugApp.
            Log.w("Taskcheck : ", recentAlltasks.get(i).topActivity.getPackageName()
                    + " className = " + recentAlltasks.get(i).topActivity.getClassName()
                    + " package = "  + context.getPackageName());
            // Only tasks whose top activity belongs to this app's package add flags.
            if (recentAlltasks.get(i).topActivity.getPackageName().equals(context.getPackageName())) {
                // Index 0 is the frontmost task. Later matching tasks add their flags to it.
                if (i == 0) taskCheck = TASK_TOP + TASK_RUN;
                else taskCheck |= TASK_RUN;

                // Any class in com.mibedex.reserved whose name contains ".Main" counts as the main
                // screen.
                if (recentAlltasks.get(i).topActivity.getClassName().contains("com.mibedex.reserved.") &&
                        recentAlltasks.get(i).topActivity.getClassName().contains(".Main")) taskCheck = taskCheck | TASK_MAIN;
                // Exact class-name matches each add one screen flag. For example, if the frontmost
                // task's top activity is com.mibedex.reserved.Setting, the result is TASK_TOP +
                // TASK_RUN + TASK_SETTING, which is 0x0205.
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.CallHistory")) taskCheck = taskCheck | TASK_CALLHISTORY;
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.navermap.AllocNaverMap")) taskCheck = taskCheck | TASK_NAVERMAP;

                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.AllocRequest")) taskCheck = taskCheck | TASK_ALLOCREQ;
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.AllocResponse")) taskCheck = taskCheck | TASK_ALLOCRESP;
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.Favorite")) taskCheck = taskCheck | TASK_FAVORITE;
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.Setting")) taskCheck = taskCheck | TASK_SETTING;
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.SplashActivity")) taskCheck = taskCheck | TASK_SPLASH;
                if (recentAlltasks.get(i).topActivity.getClassName().equals("com.mibedex.reserved.RatingActivity")) taskCheck = taskCheck | TASK_RATING;
            }
        }
        // Callers test individual bits of the returned value.
        return taskCheck;
    }
}
