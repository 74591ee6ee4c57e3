/*
 * Shows short toasts with the application context, moving calls from other threads onto the main
 * thread.
 */
package com.pelsalio.moyuapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelsalio.moyuapp.MyApplication;

public class ToastUtil {

    /** Shows a short toast with the application context; may be called from any thread. */
    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A thread without a looper also differs from the main looper and is posted; the posted
        // call re-enters showToast on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
            return;
        }
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
