/*
 * Models the moments feed JSON: a list of moments, each with author data, text, an optional voice
 * clip and images, follow and like state, counts, and a short preview of its comments. The follow,
 * like and comment-count fields have setters, so a moment already on screen can be updated in
 * place. Inside ListBean, the name CommentListBean means the nested preview class, not the
 * top-level comment-page bean in the same package.
 */
package com.pelsalio.moyuapp.ui.dynamic.bean;

import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean.VoiceBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of moments (moment/list); one ListBean is also what moment/detail answers.
 */
public class DynamicListBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int moment_id;
        private int user_id;
        private String avatar;
        private String nick_name;
        private int gender;
        private int age;
        private String pub_time;
        private String words;
        private VoiceBean voice;
        private List<String> images;
        private List<String> thumb_images;
        /**
         * Only is_followed, is_liked, like_num and comment_num can change after parsing, through
         * the setters below.
         */
        private int is_followed;
        private int is_liked;
        private int like_num;
        private int comment_num;
        /**
         * The element type is the nested ListBean.CommentListBean, which hides the top-level class
         * of the same name here.
         */
        private List<CommentListBean> comment_list;

        public int getMoment_id() {
            return moment_id;
        }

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

        public String getPub_time() {
            return pub_time;
        }

        public String getWords() {
            return words;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getThumb_images() {
            return thumb_images;
        }

        public int getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(int is_followed) {
            this.is_followed = is_followed;
        }

        public int getIs_liked() {
            return is_liked;
        }

        public void setIs_liked(int is_liked) {
            this.is_liked = is_liked;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        /** One of the first comments shown under a moment; commented_user is null unless it is a reply. */
        public static class CommentListBean implements Serializable {
            private String nickname;
            private String content;
            /**
             * Declared as Object rather than String, so callers get it untyped and must check or
             * convert it before use.
             */
            private Object commented_user;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public Object getCommented_user() {
                return commented_user;
            }
        }
    }
}
