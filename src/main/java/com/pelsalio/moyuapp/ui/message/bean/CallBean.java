/*
 * Holds the answer to a call request, read only through getters; the caller checks permit before
 * using user_info.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import com.pelsalio.moyuapp.db.bean.ConversationBean;

/**
 * index/call 的结果：permit 1 可以呼叫，user_info 是对方（存进本地库，im_account 是呼叫对象）
 */
public class CallBean {

    private int permit;
    private ConversationBean user_info;

    public int getPermit() {
        return permit;
    }

    public ConversationBean getUser_info() {
        return user_info;
    }
}
