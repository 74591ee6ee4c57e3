/*
 * Builds the UI config for the carrier one-key login page, setting only the navigation title and
 * the login button text; everything else keeps the builder's defaults.
 */
package com.pelsalio.moyuapp.ui.entrance;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Look of the carrier one-key login page.
 */
public class ConfigUtils {

    public static ShanYanUIConfig getCJSConfig(Context context) {
        return new ShanYanUIConfig.Builder()
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .build();
    }
}
