/*
 * Sets the status bar either transparent, with the content laid out beneath it, or filled with a
 * colour resource, and picks dark or light icons through the light-status-bar flag. The public
 * methods only choose one of the two private routines and the icon shade.
 */
package com.pelsalio.moyuapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar looks: drawn over the content ("Full") or in a colour, with white or black icons.
 */
public class StatusBarUtils {

    public static void setWindowStatusFullWithWhiteFont(Activity activity) {
        setFull(activity, false);
    }

    public static void setWindowStatusFullWithBlackFont(Activity activity) {
        setFull(activity, true);
    }

    public static void setWindowStatusBarColorWithWhiteFont(Activity activity, int colorRes) {
        setColor(activity, colorRes, false);
    }

    /** Coloured status bar with black icons (used with light colours such as white). */
    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        setColor(activity, colorRes, true);
    }

    private static void setFull(Activity activity, boolean blackFont) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // These flags let the content draw under the status bar; they are assigned, not merged, so
        // any other system UI flags set before are cleared.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (blackFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static void setColor(Activity activity, int colorRes, boolean blackFont) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a resource id, resolved here to a colour value.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decorView = window.getDecorView();
        // Here the existing flags are kept and only the light-status-bar bit is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (blackFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
