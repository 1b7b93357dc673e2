package com.mibedex.utils;

import android.app.NotificationChannel;
import android.content.Context;

import com.mibedex.reserved.Dialog.PayDialog;
import com.mibedex.reserved.Dialog.PermissionDialogFragment;
import com.mibedex.reserved.Dialog.PermissionSettingDialog;

/**
 * Thin static wrappers that hand a channel or a dialog's context back to callers.
 */
public final class ExternalApiHelper {

    /**
     * Helper function to create notification channel
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Helper function to return the dialog's context
     * {@link com.mibedex.reserved.Dialog.PayDialog}
     */
    public static Context getContext(PayDialog dialog) {
        // Each overload returns whatever the component's own getContext returns, unchanged.
        return dialog.getContext();
    }

    /**
     * Helper function to return the fragment's context
     * {@link com.mibedex.reserved.Dialog.PermissionDialogFragment}
     */
    public static Context getContext(PermissionDialogFragment fragment) {
        return fragment.getContext();
    }

    /**
     * Helper function to return the dialog's context
     * {@link com.mibedex.reserved.Dialog.PermissionSettingDialog}
     */
    public static Context getContext(PermissionSettingDialog dialog) {
        return dialog.getContext();
    }
}
