/*
 * Holds the banner answer as nested Serializable beans whose field names follow the response keys;
 * with getters only, values come from parsing and nothing here changes them.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/** index/banner: the home banners, each a poster and an optional link. */
public class BannerBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String poster;
        /**
         * A nested object, so a banner without a link can leave it null.
         */
        private JumpInfoBean jump_info;

        public String getPoster() {
            return poster;
        }

        public JumpInfoBean getJump_info() {
            return jump_info;
        }
    }

    public static class JumpInfoBean implements Serializable {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
