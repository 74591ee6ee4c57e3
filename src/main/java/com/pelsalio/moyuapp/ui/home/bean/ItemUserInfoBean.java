/*
 * Carries one list entry as parsed from the response, with getters for every field and setters
 * only where a screen changes state locally: the follow flag and the voice's playing flag.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import java.io.Serializable;

/**
 * One user or host in a list (index/host/list, index/user/list, fans and follow lists).
 */
public class ItemUserInfoBean implements Serializable {

    private int user_id;
    private String avatar;
    private String nick_name;
    private int gender;
    private int age;
    private int level;
    private String city;
    private int rich_value;
    private String self_intro;
    /**
     * Read as a double, so a fractional coin setting is kept.
     */
    private double coin_setting;
    private int online_status;
    private int is_followed;
    private VoiceBean voice;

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

    public int getLevel() {
        return level;
    }

    public String getCity() {
        return city;
    }

    public int getRich_value() {
        return rich_value;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public double getCoin_setting() {
        return coin_setting;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getIs_followed() {
        return is_followed;
    }

    /**
     * The only setter on the outer bean, so is_followed is the one entry field that can change
     * after parsing.
     */
    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    /** The voice intro; playing is the list's own flag, not sent by the server. */
    public static class VoiceBean implements Serializable {
        private String link;
        private int duration;
        /**
         * transient keeps this flag out of Java serialization, so a serialized copy of the bean
         * always comes back with playing false.
         */
        private transient boolean playing;

        public String getLink() {
            return link;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
