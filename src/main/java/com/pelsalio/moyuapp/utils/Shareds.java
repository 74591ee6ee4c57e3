/*
 * Reads and writes the signed-in user's values in one private SharedPreferences file through a
 * lazily created singleton. initContext must run before any getter or setter, since every one of
 * them uses the preferences object it sets. Setters write with apply, so a value is visible to the
 * next get at once while the disk write happens in the background.
 */
package com.pelsalio.moyuapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;

/**
 * The signed-in user's stored data: token, IM token, user id, profile, and the two links of
 * app_info. A user id of 0 means nobody is signed in.
 */
public class Shareds {

    private static final String NAME = "moyu_user";
    private static final String TOKEN = "token";
    private static final String IM_TOKEN = "im_token";
    private static final String USER_ID = "user_id";
    private static final String MY_INFO = "my_info";
    private static final String PRIVATE_LINK = "private_link";
    private static final String PROTOCOL_LINK = "protocol_link";

    private static Shareds instance;

    /**
     * Null until initContext; any access before that throws NullPointerException.
     */
    private SharedPreferences sp;

    private Shareds() {
    }

    public static synchronized Shareds getInstance() {
        if (instance == null) {
            instance = new Shareds();
        }
        return instance;
    }

    public void initContext(Context context) {
        // The application context is taken so the singleton holds no activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        // A missing value reads as the empty string, not null.
        return sp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        sp.edit().putString(TOKEN, token).apply();
    }

    public String getIm_Token() {
        return sp.getString(IM_TOKEN, "");
    }

    public void setIm_Token(String imToken) {
        sp.edit().putString(IM_TOKEN, imToken).apply();
    }

    public int getUserId() {
        return sp.getInt(USER_ID, 0);
    }

    public void setUserId(int userId) {
        sp.edit().putInt(USER_ID, userId).apply();
    }

    /** A fresh copy of the stored profile, or null when none is stored. */
    public LoginBean.UserInfoBean getMyInfo() {
        // A new object is parsed on each call, so changes made to it are not stored until it is
        // passed to setMyInfo.
        String json = sp.getString(MY_INFO, null);
        return json == null ? null : new Gson().fromJson(json, LoginBean.UserInfoBean.class);
    }

    /** Stores the profile as JSON; null removes it. */
    public void setMyInfo(LoginBean.UserInfoBean myInfo) {
        if (myInfo == null) {
            sp.edit().remove(MY_INFO).apply();
        } else {
            sp.edit().putString(MY_INFO, new Gson().toJson(myInfo)).apply();
        }
    }

    public String getPrivate_link() {
        return sp.getString(PRIVATE_LINK, "");
    }

    public void setPrivate_link(String privateLink) {
        sp.edit().putString(PRIVATE_LINK, privateLink).apply();
    }

    public String getProtocol_link() {
        return sp.getString(PROTOCOL_LINK, "");
    }

    public void setProtocol_link(String protocolLink) {
        sp.edit().putString(PROTOCOL_LINK, protocolLink).apply();
    }
}
