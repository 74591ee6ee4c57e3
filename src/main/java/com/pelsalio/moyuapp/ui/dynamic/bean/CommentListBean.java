/*
 * Holds one page of a moment's comments as read from the server's JSON. Each entry carries the
 * author, the text, the time, the like state and the nickname of the comment it answers. Only the
 * like fields have setters, so the like state of an entry on screen can be changed in place.
 */
package com.pelsalio.moyuapp.ui.dynamic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a moment's comments (moment/comment/list).
 */
public class CommentListBean implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int comment_id;
        private String avatar;
        private String nickname;
        private String content;
        private String pub_time;
        /**
         * 1 marks a comment the current user liked; the details adapter treats every other value
         * as not liked.
         */
        private int is_liked;
        /**
         * Shown as the like count when above 0; otherwise the like label is shown instead.
         */
        private int like_num;
        /** Nickname of the author of the comment this one replies to; null for a comment on the moment. */
        private String commented_user;

        public int getComment_id() {
            return comment_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getPub_time() {
            return pub_time;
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

        public String getCommented_user() {
            return commented_user;
        }
    }
}
