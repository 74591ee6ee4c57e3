/*
 * Holds one call record as plain mutable fields, each with a getter and setter, with no validation
 * and no values derived from one another.
 */
package com.pelsalio.moyuapp.ui.message.bean;

public class CallDetailBean{

    /**
     * call_role and chat_user_id are ints that default to 0 when never set; nothing here limits
     * their range.
     */
    private int call_role;
    private String call_id;
    private int chat_user_id;
    private String chat_nick_name;
    private String chat_avatar;
    /**
     * Coin amounts and call_duration are stored as strings, so any sum or comparison needs the
     * caller to parse them, and null or non-numeric text is not rejected here.
     */
    private String cost_coin;
    private String gain_coin;
    private String call_duration;
    /**
     * start_time and end_time are also strings; no check keeps end after start, and call_duration
     * is not computed from them, so the three can disagree.
     */
    private String start_time;
    private String end_time;

    public int getCall_role() {
        return call_role;
    }

    public void setCall_role(int call_role) {
        this.call_role = call_role;
    }

    public String getCall_id() {
        return call_id;
    }

    public void setCall_id(String call_id) {
        this.call_id = call_id;
    }

    public int getChat_user_id() {
        return chat_user_id;
    }

    public void setChat_user_id(int chat_user_id) {
        this.chat_user_id = chat_user_id;
    }

    public String getChat_nick_name() {
        return chat_nick_name;
    }

    public void setChat_nick_name(String chat_nick_name) {
        this.chat_nick_name = chat_nick_name;
    }

    public String getChat_avatar() {
        return chat_avatar;
    }

    public void setChat_avatar(String chat_avatar) {
        this.chat_avatar = chat_avatar;
    }

    public String getCost_coin() {
        return cost_coin;
    }

    public void setCost_coin(String cost_coin) {
        this.cost_coin = cost_coin;
    }

    public String getGain_coin() {
        return gain_coin;
    }

    public void setGain_coin(String gain_coin) {
        this.gain_coin = gain_coin;
    }

    public String getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(String call_duration) {
        this.call_duration = call_duration;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
