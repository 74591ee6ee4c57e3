/*
 * Wraps a single ConversationBean kept in the user_info field, read and replaced through its
 * getter and setter.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import com.pelsalio.moyuapp.db.bean.ConversationBean;

public class NewFreeBean {

    private ConversationBean user_info;

    public ConversationBean getUser_info() {
        return user_info;
    }

    public void setUser_info(ConversationBean user_info) {
        this.user_info = user_info;
    }
}
