/*
 * Holds the list of blocked users; each entry has the user's id, avatar, nickname, gender, age and
 * the time they were added. Getters only, so values come from deserialization.
 */
package com.pelsalio.moyuapp.ui.me.bean;

import java.util.List;

/**
 * Answer of user/black/list.
 */
public class BlackListBean {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int user_id;
        private String avatar;
        private String nick_name;
        private int gender;
        private int age;
        /**
         * add_time stays a string; this class does no date parsing.
         */
        private String add_time;

        public int getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
