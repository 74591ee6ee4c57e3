/*
 * One page of call records: a list of entries, each describing the other party, the call outcome
 * and how its call-back button should look.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import java.util.List;

/**
 * message/voicecall/list 的一页通话记录，最新的在前
 */
public class CallHistoriesBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One call record; the fields mirror the response keys and have only getters, so nothing on
     * the client changes them.
     */
    public static class ListBean {
        /** 对方 */
        private int user_id;
        private String nick_name;
        private String avatar;
        private int gender;
        private int age;
        private double coin_setting;
        /**
         * call_time is kept as the server's text and is not parsed into a time.
         */
        private String call_time;
        /** 例如 "通话时长 01:23"、"已取消" */
        private String call_status;
        /** 1 接通过，可看详情 */
        private int status;
        private String channel_id;
        /** 1 显示回拨按钮 */
        private int can_call;
        /** 1 回拨按钮可点 */
        private int button_status;
        /**
         * The label for the call-back button, shown as given.
         */
        private String button_text;

        public int getUser_id() {
            return user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public double getCoin_setting() {
            return coin_setting;
        }

        public String getCall_time() {
            return call_time;
        }

        public String getCall_status() {
            return call_status;
        }

        public int getStatus() {
            return status;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public int getCan_call() {
            return can_call;
        }

        public int getButton_status() {
            return button_status;
        }

        public String getButton_text() {
            return button_text;
        }
    }
}
