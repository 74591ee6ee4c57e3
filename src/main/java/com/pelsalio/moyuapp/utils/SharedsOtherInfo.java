package com.pelsalio.moyuapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device settings kept apart from the user's data (they survive a logout): the soft keyboard's
 * height and whether the consent dialog still has to be shown on the login screen.
 */
public class SharedsOtherInfo {

    private static final String NAME = "moyu_other_info";
    private static final String KEYBOARD_HEIGHT = "keyboard_height";
    private static final String IS_SHOW_LOGING_DIALOG = "is_show_loging_dialog";
    /** Height used until the keyboard has been measured once. */
    private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 260;

    private static SharedsOtherInfo instance;

    private SharedPreferences sp;
    private int defaultKeyboardHeight;

    private SharedsOtherInfo() {
    }

    public static synchronized SharedsOtherInfo getInstance() {
        if (instance == null) {
            instance = new SharedsOtherInfo();
        }
        return instance;
    }

    public void initContext(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        defaultKeyboardHeight = (int) (DEFAULT_KEYBOARD_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getKeyboardHeight() {
        return sp.getInt(KEYBOARD_HEIGHT, defaultKeyboardHeight);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        sp.edit().putInt(KEYBOARD_HEIGHT, keyboardHeight).apply();
    }

    public boolean get_is_show_loging_dialog() {
        return sp.getBoolean(IS_SHOW_LOGING_DIALOG, true);
    }

    public void set_is_show_loging_dialog(boolean show) {
        sp.edit().putBoolean(IS_SHOW_LOGING_DIALOG, show).apply();
    }
}
