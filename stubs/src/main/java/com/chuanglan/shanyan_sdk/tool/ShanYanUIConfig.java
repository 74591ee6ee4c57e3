// Stand-in for the Shanyan one-key sign-in SDK's auth page look: the few settings the auth screen draws.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ShanYanUIConfig {
    private final Drawable authBGImg;
    private final String navText;
    private final String logBtnText;
    private final int numberColor;

    private ShanYanUIConfig(Builder b) {
        authBGImg = b.authBGImg;
        navText = b.navText;
        logBtnText = b.logBtnText;
        numberColor = b.numberColor;
    }

    public Drawable getAuthBGImg() {
        return authBGImg;
    }

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public static class Builder {
        private Drawable authBGImg;
        private String navText = "一键登录";
        private String logBtnText = "一键登录";
        private int numberColor = Color.BLACK;

        public Builder setAuthBGImgPath(Drawable drawable) {
            authBGImg = drawable;
            return this;
        }

        public Builder setNavText(String text) {
            navText = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
