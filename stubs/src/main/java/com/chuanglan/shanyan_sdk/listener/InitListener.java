// Stand-in for the Shanyan one-key sign-in SDK: result of init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
