/*
 * Data holder for the login answer: a session token, a flag for whether the profile still needs
 * filling in, the user's profile and the IM credential. The outer class and ImInfoBean have
 * getters only and no constructor, so their values come from deserialization or stay at Java
 * defaults (null, 0). UserInfoBean also has setters because screens edit the stored copy:
 * WithdrawBindActivity puts a new withdraw_info into it and saves it back through Shareds, and
 * MeFragment reads its counts for display.
 */
package com.pelsalio.moyuapp.ui.login.bean;

import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;

import java.util.List;

/**
 * Answer of the login calls. fix_profile 0 = the profile is complete; otherwise it still has to be
 * filled in (LoginSetUserInfoActivity).
 */
public class LoginBean {
    private String token;
    private int fix_profile;
    /**
     * Null when the answer has no user_info object, so callers check it before reading the
     * profile.
     */
    private UserInfoBean user_info;
    private ImInfoBean im_info;

    public String getToken() {
        return token;
    }

    public int getFix_profile() {
        return fix_profile;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public ImInfoBean getIm_info() {
        return im_info;
    }

    /**
     * The signed-in user's profile, kept in Shareds (getMyInfo / setMyInfo).
     */
    public static class UserInfoBean {
        /**
         * MeFragment shows this as the ID line; 0 is the default when it is absent, the same value
         * MainActivity stores as user id on logout.
         */
        private int user_id;
        private String im_account;
        private String avatar;
        private String nick_name;
        private String self_intro;
        private int gender;
        private int age;
        private String city;
        /**
         * fans_num, follow_num and visit_num are the counts MeFragment shows on its three list
         * entries; as ints, a missing value reads as 0, not blank.
         */
        private int fans_num;
        private int follow_num;
        private int visit_num;
        /** Receiving account for withdrawals; null while none is bound (its fields are not read). */
        private Object withdraw_info;
        /**
         * Skill entries reuse UserDetailsBean's type, so a change to that class changes this list
         * too.
         */
        private List<UserDetailsBean.SkillsEntity> skills;
        private double coin_setting;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getIm_account() {
            return im_account;
        }

        public void setIm_account(String im_account) {
            this.im_account = im_account;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getSelf_intro() {
            return self_intro;
        }

        public void setSelf_intro(String self_intro) {
            this.self_intro = self_intro;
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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getFans_num() {
            return fans_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public int getFollow_num() {
            return follow_num;
        }

        public void setFollow_num(int follow_num) {
            this.follow_num = follow_num;
        }

        public int getVisit_num() {
            return visit_num;
        }

        public void setVisit_num(int visit_num) {
            this.visit_num = visit_num;
        }

        public Object getWithdraw_info() {
            return withdraw_info;
        }

        /**
         * Typed as Object: WithdrawBindActivity stores the WithdrawInfoBean returned by the bind
         * call here. Readers pass the value through WithdrawInfoBean.from rather than casting it.
         */
        public void setWithdraw_info(Object withdraw_info) {
            this.withdraw_info = withdraw_info;
        }

        public List<UserDetailsBean.SkillsEntity> getSkills() {
            return skills;
        }

        public void setSkills(List<UserDetailsBean.SkillsEntity> skills) {
            this.skills = skills;
        }

        public double getCoin_setting() {
            return coin_setting;
        }

        public void setCoin_setting(double coin_setting) {
            this.coin_setting = coin_setting;
        }
    }

    /**
     * Holds only the IM token; MainActivity connects the IM client with the token kept in Shareds
     * and resets that stored token to an empty string on logout.
     */
    public static class ImInfoBean {
        private String im_token;

        public String getIm_token() {
            return im_token;
        }
    }
}
