/*
 * Reports whether a TalkBack screen reader is running by asking the system accessibility manager
 * for its enabled spoken-feedback services and matching their package names against known TalkBack
 * packages. It reads the system state on every call and stores nothing.
 */
package com.mibedex.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public class AccessibilityChecker {
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Returns false early when there is no manager or accessibility is switched off, so the
        // service list is only read when some service could be active.
        if (am == null || !am.isEnabled()) {
            return false;
        }

        // Only services that give spoken feedback are listed.
        List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        for (AccessibilityServiceInfo service : services) {
            String packageName = service.getResolveInfo().serviceInfo.packageName;
            LogPrint.d("TEST", "isTalkBackOn Enabled service package: " + packageName);
            // The first service whose package is one of these three ends the scan with true.
            if (
                packageName.equals("com.google.android.marvin.talkback") ||
                        /* TalkBack 관련 패키지명들 */
                        packageName.equals("com.samsung.android.accessibility.talkback") ||
                        packageName.equals("com.samsung.accessibility")
            ) {
                return true;
            }
        }
        return false;
    }
}
