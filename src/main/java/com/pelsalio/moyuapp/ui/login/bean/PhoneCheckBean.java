package com.pelsalio.moyuapp.ui.login.bean;

/**
 * Answer of auth/phone/check: is_register 1 = the phone already has an account.
 */
public class PhoneCheckBean {
    private int is_register;

    public int getIs_register() {
        return is_register;
    }
}
