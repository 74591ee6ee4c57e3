/*
 * Combines a stored ConversationBean profile with a live Rong Conversation for the conversation
 * list. The summary, time and unread count are read straight from the Conversation.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.text.TextUtils;

import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.utils.IMUtil;

import io.rong.imlib.model.Conversation;

public class NomalConversation extends ConversationBean {
    private Conversation conversation;

    /**
     * Copies the profile fields one by one. im_account is not copied here; setConversation sets it
     * from the conversation's target id.
     */
    public void setConversationBean(ConversationBean conversationBean) {
        this.setNick_name(conversationBean.getNick_name());
        this.setAvatar(conversationBean.getAvatar());
        this.setAge(conversationBean.getAge());
        this.setUser_id(conversationBean.getUser_id());
        this.setSelf_intro(conversationBean.getSelf_intro());
        this.setRich_value(conversationBean.getRich_value());
        this.setGender(conversationBean.getGender());
        this.setCity(conversationBean.getCity());
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Must be called before the getters below, because they all dereference conversation.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        setIm_account(conversation.getTargetId());
    }



    public String getLastMessageSummary() {
        // A non-empty draft takes priority and is shown with a fixed prefix. Otherwise the summary
        // of the latest message is used, or an empty string when there is none.
        if (!TextUtils.isEmpty(conversation.getDraft())) {
            return "[草稿]" + conversation.getDraft();
        }
        return conversation.getLatestMessage() == null ? "" : IMUtil.getMsgSummary(conversation.getLatestMessage());
    }

    public long getLastMessageTime() {
        return conversation.getSentTime();
    }

    public int getUnreadNum() {
        return conversation.getUnreadMessageCount();
    }

}
