package com.pelsalio.moyuapp.ui.me.bean;

/**
 * Answer of auth/cancel_info: the notice shown before cancelling an account.
 */
public class ZhuXiaoBean {
    private String tip;

    public String getTip() {
        return tip;
    }
}
