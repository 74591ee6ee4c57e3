// Stand-in for the RongCloud push SDK: keeps the push configuration set before RongIMClient.init (no vendor push here).
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig sPushConfig;

    public static void setPushConfig(PushConfig pushConfig) {
        sPushConfig = pushConfig;
    }
}
