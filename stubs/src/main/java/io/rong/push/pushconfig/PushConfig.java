// Stand-in for the RongCloud push SDK: which vendor push channels the app enables, with their keys.
package io.rong.push.pushconfig;

/**
 * This stub only stores the settings and offers no getters, whereas the RongCloud push SDK's
 * PushConfig exposes them to its push client.
 */
public class PushConfig {
    private boolean hwPush;
    private String miAppId, miAppKey;
    private String meiZuAppId, meiZuAppKey;
    private boolean fcm;
    private String oppoAppKey, oppoAppSecret;
    private boolean vivoPush;

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.meiZuAppId = appId;
            config.meiZuAppKey = appKey;
            return this;
        }

        public Builder enableFCM(boolean enable) {
            config.fcm = enable;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoAppKey = appKey;
            config.oppoAppSecret = appSecret;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
