/*
 * Static helpers that mostly forward straight to one platform or library constructor or instance
 * method and return its result unchanged. They keep no state and need no call order, so callers
 * can use any of them independently.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.session.MediaSessionManager;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import dalvik.system.DelegateLastClassLoader;

import java.util.Collection;
import java.util.Spliterator;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The spliterator comes from the passed collection itself, so its characteristics and
     * traversal follow that collection's implementation.
     */
    public static Spliterator m(Collection collection) {
        return collection.spliterator();
    }

    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * The path string and parent loader pass through unchanged; this loader looks in its own path
     * before asking the parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static void m_2() {
    }

    /**
     * Returns the insets the view currently reports, which is null while the view is not attached
     * to a window.
     */
    public static WindowInsets m(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.getRootWindowInsets();
    }

    public static WindowInsets m(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }
}
