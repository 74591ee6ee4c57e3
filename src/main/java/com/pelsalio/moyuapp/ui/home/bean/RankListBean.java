/*
 * Wraps one ranking as a list of rows, read by RankingListFragment's adapter, which numbers the
 * rows by their order here.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/** index/rank/list: users of one ranking, best first. */
public class RankListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int user_id;
        private String avatar;
        private String nick_name;
        /**
         * The score shown in the row's value column, held as a whole number.
         */
        private int value;

        public int getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getValue() {
            return value;
        }
    }
}
