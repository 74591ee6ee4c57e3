package com.pelsalio.moyuapp.ui.me.bean;

import com.google.gson.Gson;

/**
 * The bound receiving account (user_info.withdraw_info, answer of user/withdraw/bind).
 */
public class WithdrawInfoBean {
    private String name;
    private String account;

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    /** The stored user's withdraw_info (kept as plain JSON data) read as this bean; null when none. */
    public static WithdrawInfoBean from(Object withdrawInfo) {
        if (withdrawInfo == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(withdrawInfo), WithdrawInfoBean.class);
    }
}
