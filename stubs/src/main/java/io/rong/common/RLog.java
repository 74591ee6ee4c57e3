// Stand-in for the RongCloud IM SDK: its log helper, written to Android's log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }
}
