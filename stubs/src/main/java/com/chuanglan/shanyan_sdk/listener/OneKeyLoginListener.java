// Stand-in for the Shanyan one-key sign-in SDK: the user's answer on the auth page (token, back).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
