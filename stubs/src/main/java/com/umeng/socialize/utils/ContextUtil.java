// Stand-in for the Umeng share SDK's ContextUtil: the app context kept at init, with the running package as fallback.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static String getPackageName() {
        if (context != null) {
            return context.getPackageName();
        }
        try {
            return (String) Class.forName("android.app.ActivityThread").getMethod("currentPackageName").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
