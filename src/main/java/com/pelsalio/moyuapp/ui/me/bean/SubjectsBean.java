package com.pelsalio.moyuapp.ui.me.bean;

import java.util.List;

/**
 * Answer of coin/subjects: the recharge options and a hint line.
 */
public class SubjectsBean {
    private String tip;
    private List<ListBean> list;

    public String getTip() {
        return tip;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int subject_id;
        private int coin;
        private String rmb;
        private String extra;
        /** Client side only: 1 while the option is the chosen one. */
        private int isSelect;

        public int getSubject_id() {
            return subject_id;
        }

        public int getCoin() {
            return coin;
        }

        public String getRmb() {
            return rmb;
        }

        public String getExtra() {
            return extra;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
