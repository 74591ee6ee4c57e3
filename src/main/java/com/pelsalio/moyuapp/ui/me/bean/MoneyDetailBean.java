/*
 * A list of coin changes, each with title, time text, signed amount and a remaining total.
 */
package com.pelsalio.moyuapp.ui.me.bean;

import java.util.List;

/**
 * Answer of coin/detail/list: the user's coin changes, newest first.
 */
public class MoneyDetailBean {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String title;
        private String log_time;
        /** Signed change, e.g. "+60" or "-30". */
        private String coin;
        /**
         * total_remain is an int while coin is text, so the sign stays with coin.
         */
        private int total_remain;

        public String getTitle() {
            return title;
        }

        public String getLog_time() {
            return log_time;
        }

        public String getCoin() {
            return coin;
        }

        public int getTotal_remain() {
            return total_remain;
        }
    }
}
