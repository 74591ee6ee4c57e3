// Stand-in for the Shanyan one-key sign-in SDK's auth page look: the few settings the auth screen draws.
package com.chuanglan.shanyan_sdk.tool;

/**
 * The builder holds the navigation title and the login button text, which start as the same label;
 * build copies both into an immutable config.
 */
public class ShanYanUIConfig {
    private final String navText;
    private final String logBtnText;

    private ShanYanUIConfig(Builder b) {
        navText = b.navText;
        logBtnText = b.logBtnText;
    }

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public static class Builder {
        private String navText = "一键登录";
        private String logBtnText = "一键登录";

        public Builder setNavText(String text) {
            navText = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
