/*
 * Wraps a list of ConversationBean entries; the getter returns the stored list itself, which is
 * null until setList is called.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import com.pelsalio.moyuapp.db.bean.ConversationBean;

import java.util.List;

public class ChatUserListBean {

    private List<ConversationBean> list;

    public List<ConversationBean> getList() {
        return list;
    }

    public void setList(List<ConversationBean> list) {
        this.list = list;
    }


}
