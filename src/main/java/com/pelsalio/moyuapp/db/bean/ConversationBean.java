/*
 * Mutable record of one chat partner's profile, with a full constructor, a no-argument constructor
 * and a getter and setter for each field. Nothing is validated: any string may be null, and unset
 * numbers stay 0.
 */
package com.pelsalio.moyuapp.db.bean;

/**
 * Profile of a chat partner, stored in table CONVERSATION_BEAN (see ConversationBeanDao) and read
 * from the backend's user_info / list entries. im_account is the IM user id and the key.
 */
public class ConversationBean {
    /**
     * The key named in the class comment; it is stored as given, including null.
     */
    private String im_account;
    private String nick_name;
    private String avatar;
    private int gender;
    private int age;
    private int user_id;
    private String self_intro;
    private String city;
    private int rich_value;
    private double coin_setting;

    /**
     * Arguments follow the field order exactly, so swapping two values of the same type, such as
     * age and user_id, compiles without error.
     */
    public ConversationBean(String im_account, String nick_name, String avatar, int gender, int age,
                            int user_id, String self_intro, String city, int rich_value, double coin_setting) {
        this.im_account = im_account;
        this.nick_name = nick_name;
        this.avatar = avatar;
        this.gender = gender;
        this.age = age;
        this.user_id = user_id;
        this.self_intro = self_intro;
        this.city = city;
        this.rich_value = rich_value;
        this.coin_setting = coin_setting;
    }

    /**
     * Leaves every field at its default (null or 0) for code that fills the object through the
     * setters afterwards.
     */
    public ConversationBean() {
    }

    public String getIm_account() {
        return im_account;
    }

    public void setIm_account(String im_account) {
        this.im_account = im_account;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getRich_value() {
        return rich_value;
    }

    public void setRich_value(int rich_value) {
        this.rich_value = rich_value;
    }

    public double getCoin_setting() {
        return coin_setting;
    }

    public void setCoin_setting(double coin_setting) {
        this.coin_setting = coin_setting;
    }
}
