/*
 * Carries one chat's state: message counts, message and picture limits each with a tip string, the
 * peer's ConversationBean, and int flags for calling and blocking, all behind plain accessors with
 * no logic.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import com.pelsalio.moyuapp.db.bean.ConversationBean;

public class ChatBean {
    private int msg_num;
    private int chat_msg_num;
    /**
     * Each limit and its tip are kept apart; nothing here compares msg_num or chat_msg_num with
     * msg_limit, so enforcing a limit and showing its tip is up to the caller.
     */
    private int msg_limit;
    private String msg_limit_tip;
    private int pic_limit;
    private String pic_limit_tip;
    /**
     * user_info stays null until set, and the getter hands out the stored reference, so edits
     * through it change this bean.
     */
    private ConversationBean user_info;
    /**
     * can_call, is_blocked and is_blocking are ints, not booleans, and default to 0.
     */
    private int can_call;
    private int is_blocked;
    private int is_blocking;

    public ConversationBean getUser_info() {
        return user_info;
    }

    public int getCan_call() {
        return can_call;
    }

    public void setCan_call(int can_call) {
        this.can_call = can_call;
    }

    public void setUser_info(ConversationBean user_info) {
        this.user_info = user_info;
    }

    public int getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }

    public int getChat_msg_num() {
        return chat_msg_num;
    }

    public void setChat_msg_num(int chat_msg_num) {
        this.chat_msg_num = chat_msg_num;
    }

    public int getMsg_limit() {
        return msg_limit;
    }

    public void setMsg_limit(int msg_limit) {
        this.msg_limit = msg_limit;
    }

    public String getMsg_limit_tip() {
        return msg_limit_tip;
    }

    public void setMsg_limit_tip(String msg_limit_tip) {
        this.msg_limit_tip = msg_limit_tip;
    }

    public int getPic_limit() {
        return pic_limit;
    }

    public void setPic_limit(int pic_limit) {
        this.pic_limit = pic_limit;
    }

    public String getPic_limit_tip() {
        return pic_limit_tip;
    }

    public void setPic_limit_tip(String pic_limit_tip) {
        this.pic_limit_tip = pic_limit_tip;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    public int getIs_blocking() {
        return is_blocking;
    }

    public void setIs_blocking(int is_blocking) {
        this.is_blocking = is_blocking;
    }
}
