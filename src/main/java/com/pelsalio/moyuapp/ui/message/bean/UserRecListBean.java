/*
 * Holds the recommended-user list, each entry with an id, avatar, nickname, gender and age,
 * exposed only through getters.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import java.util.List;

/**
 * Recommended users of message/user/rec_list.
 */
public class UserRecListBean {
    /**
     * The list as received; getList hands back this same list, not a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int user_id;
        private String avatar;
        private String nick_name;
        private int gender;
        private int age;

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
    }
}
