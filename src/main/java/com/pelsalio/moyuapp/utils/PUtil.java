/*
 * Converts dp to pixels with the system density, rounded to nearest, and reads the screen width in
 * pixels.
 */
package com.pelsalio.moyuapp.utils;

import android.content.Context;
import android.content.res.Resources;

public class PUtil {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
