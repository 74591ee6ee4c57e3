/*
 * Holds one profile as parsed from the response, with getters for all fields and setters only for
 * the follow flag and a skill's selected state. The profile pages read it: UserDynamicPageAdapter
 * passes the whole bean to the details page and its user id to the moments page, and
 * UserProfileFragment draws the skill tags from skills.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of a user as index/user/detail answers it. is_liked is 1 when the viewer follows the
 * user. SkillsEntity is also the stored login profile's skill (LoginBean.UserInfoBean.skills) and
 * the skill picker's entry.
 */
public class UserDetailsBean implements Serializable {

    private int user_id;
    private String nick_name;
    private String avatar;
    private int fans_num;
    private int gender;
    private int age;
    private String city;
    private String self_intro;
    private int star_mark;
    private int level;
    private int charm_value;
    private int rich_value;
    /**
     * A double, like ItemUserInfoBean's coin_setting, so fractional values survive parsing.
     */
    private double coin_setting;
    private int online_status;
    private int is_liked;
    private int can_call;
    private int can_chat;
    private List<String> big_poster;
    private VoiceBean voice;
    /**
     * UserProfileFragment skips drawing tags when this is null.
     */
    private List<SkillsEntity> skills;

    public int getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public int getStar_mark() {
        return star_mark;
    }

    public int getLevel() {
        return level;
    }

    public int getCharm_value() {
        return charm_value;
    }

    public int getRich_value() {
        return rich_value;
    }

    public double getCoin_setting() {
        return coin_setting;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getCan_call() {
        return can_call;
    }

    public int getCan_chat() {
        return can_chat;
    }

    public List<String> getBig_poster() {
        return big_poster;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public List<SkillsEntity> getSkills() {
        return skills;
    }

    /** The voice intro: its file and its length in seconds. */
    public static class VoiceBean implements Serializable {
        private String link;
        /**
         * Same shape as ItemUserInfoBean.VoiceBean but without the playing flag; the two are
         * separate types and cannot stand in for each other.
         */
        private int duration;

        public String getLink() {
            return link;
        }

        public int getDuration() {
            return duration;
        }
    }

    /** One skill tag: its text, whether it is chosen (1) and its tag colour ("#RRGGBB"). */
    public static class SkillsEntity implements Serializable {
        private String skill;
        /**
         * The one mutable field of SkillsEntity, changed through setSelected.
         */
        private int selected;
        /**
         * Parsed with Color.parseColor when non-empty; an empty value leaves the tag's default
         * background.
         */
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
