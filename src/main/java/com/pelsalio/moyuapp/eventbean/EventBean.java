/*
 * Holds thirteen boolean flags and one int chat user id, each behind its own getter and setter,
 * with no constructor logic, so every flag starts false and chat_user_id starts 0 until a setter
 * runs. No method reads or changes another field, so one instance can carry several flags at once
 * and a reader must check each one on its own. Nothing is static, so separate instances share no
 * state.
 */
package com.pelsalio.moyuapp.eventbean;

/**
 * A plain mutable holder with no validation, equals or hashCode; any flag left unset reads as
 * false.
 */
public class EventBean {

    private boolean msg_keep_waiting; //消息通话：继续等待
    private boolean is_ref_dynamic; //刷新动态
    private boolean msg_call_over; //消息通话是否结束
    private boolean new_user_msg_call_over; //新手消息电话是否结束
    /**
     * Reads as 0 when never set, and no method treats 0 as a special value.
     */
    private int chat_user_id; //聊天对象的uid
    private boolean one_key_hi_finish; //一键Hi信是否结束
    private boolean update_user_info; //更新用户信息
    private boolean msg_lack_coin; //消息通话：余额不足
    /**
     * Because the field name already starts with "is", its getter is isOutLineMessage() and its
     * setter is setOutLineMessage(), not isIsOutLineMessage().
     */
    private boolean isOutLineMessage;
    private boolean isHandUpdate;
    private boolean change_host_for_new; //新手切换主播
    private boolean msg_change_host_for_quick;
    private boolean pay_success; //充值成功
    private boolean msg_chat_limit;

    public boolean isMsg_keep_waiting() {
        return msg_keep_waiting;
    }

    public void setMsg_keep_waiting(boolean msg_keep_waiting) {
        this.msg_keep_waiting = msg_keep_waiting;
    }

    public boolean isIs_ref_dynamic() {
        return is_ref_dynamic;
    }

    public void setIs_ref_dynamic(boolean is_ref_dynamic) {
        this.is_ref_dynamic = is_ref_dynamic;
    }

    public boolean isMsg_call_over() {
        return msg_call_over;
    }

    public void setMsg_call_over(boolean msg_call_over) {
        this.msg_call_over = msg_call_over;
    }

    public boolean isNew_user_msg_call_over() {
        return new_user_msg_call_over;
    }

    public void setNew_user_msg_call_over(boolean new_user_msg_call_over) {
        this.new_user_msg_call_over = new_user_msg_call_over;
    }

    public int getChat_user_id() {
        return chat_user_id;
    }

    public void setChat_user_id(int chat_user_id) {
        this.chat_user_id = chat_user_id;
    }

    public boolean isOne_key_hi_finish() {
        return one_key_hi_finish;
    }

    public void setOne_key_hi_finish(boolean one_key_hi_finish) {
        this.one_key_hi_finish = one_key_hi_finish;
    }

    public boolean isUpdate_user_info() {
        return update_user_info;
    }

    public void setUpdate_user_info(boolean update_user_info) {
        this.update_user_info = update_user_info;
    }

    public boolean isMsg_lack_coin() {
        return msg_lack_coin;
    }

    public void setMsg_lack_coin(boolean msg_lack_coin) {
        this.msg_lack_coin = msg_lack_coin;
    }

    public boolean isOutLineMessage() {
        return isOutLineMessage;
    }

    public void setOutLineMessage(boolean outLineMessage) {
        // The parameter name differs from the field, so the bare field name refers to the field
        // without needing "this.".
        isOutLineMessage = outLineMessage;
    }

    public boolean isHandUpdate() {
        return isHandUpdate;
    }

    public void setHandUpdate(boolean handUpdate) {
        // Same pattern as setOutLineMessage: the parameter drops the "is" prefix, so the
        // assignment reaches the field directly.
        isHandUpdate = handUpdate;
    }

    public boolean isChange_host_for_new() {
        return change_host_for_new;
    }

    public void setChange_host_for_new(boolean change_host_for_new) {
        this.change_host_for_new = change_host_for_new;
    }

    public boolean isMsg_change_host_for_quick() {
        return msg_change_host_for_quick;
    }

    public void setMsg_change_host_for_quick(boolean msg_change_host_for_quick) {
        this.msg_change_host_for_quick = msg_change_host_for_quick;
    }

    public boolean isPay_success() {
        return pay_success;
    }

    public void setPay_success(boolean pay_success) {
        this.pay_success = pay_success;
    }

    public boolean isMsg_chat_limit() {
        return msg_chat_limit;
    }

    public void setMsg_chat_limit(boolean msg_chat_limit) {
        this.msg_chat_limit = msg_chat_limit;
    }
}
