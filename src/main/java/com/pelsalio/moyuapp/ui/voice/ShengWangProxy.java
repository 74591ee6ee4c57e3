package com.pelsalio.moyuapp.ui.voice;

import android.util.Log;

import com.pelsalio.moyuapp.MyApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

/**
 * 声网（Agora）代理：语音通话的 RTC 引擎与 RTM 信令客户端，全局一个。
 */
public class ShengWangProxy {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private static ShengWangProxy mInstance;

    private RtcEngine mRtcEngine;
    private RtmClient mRtmClient;

    public static synchronized ShengWangProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ShengWangProxy();
        }
        return mInstance;
    }

    /**
     * 应用启动时创建 RTC 引擎和 RTM 客户端。
     */
    public void initShengWang() {
        mRtcEngine = RtcEngine.create(MyApplication.getInstance(), APP_ID, new IRtcEngineEventHandler() {
        });
        mRtmClient = RtmClient.createInstance(MyApplication.getInstance(), APP_ID, new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                Log.e("info", "rtm state=" + state + " reason=" + reason);
            }
        });
    }
}
