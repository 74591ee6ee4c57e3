package com.pelsalio.moyuapp.ui.home.bean;

/**
 * Profile of a user as index/user/detail answers it. For now only the skill entry, which the
 * stored login profile (LoginBean.UserInfoBean.skills) and the skill picker use.
 */
public class UserDetailsBean {

    /** One skill tag: its text, whether it is chosen (1) and its tag colour ("#RRGGBB"). */
    public static class SkillsEntity {
        private String skill;
        private int selected;
        private String bg_color;

        public String getSkill() {
            return skill;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public String getBg_color() {
            return bg_color;
        }
    }
}
