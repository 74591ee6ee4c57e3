// Backend stand-in (the app's own server can't be had): moments — the feed (everyone's or one user's,
// newest first, paged), a moment's details, likes, comments and replies, comment likes. Follow state
// and likes are per viewer; the feed leaves out the authors the viewer has blocked.
package moyubackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MomentRoutes {

    static final int PAGE_SIZE = 10;
    /** How many comments on the moment a feed row carries (comment_list). */
    static final int FIRST_COMMENTS = 2;

    static void register(Backend b) {
        b.route("/moment/list", r -> {
            int userId = r.intParam("user_id", 0);
            List<Store.Moment> all = new ArrayList<>();
            for (Store.Moment m : r.store.moments) {
                if ((userId == 0 || m.user_id == userId)
                        && (r.user == null || !r.user.blacklist.contains(m.user_id))) {
                    all.add(m);
                }
            }
            all.sort((x, y) -> x.pub_time.equals(y.pub_time) ? y.moment_id - x.moment_id : y.pub_time.compareTo(x.pub_time));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Moment m : page(all, r)) {
                list.add(moment(r, m));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });

        b.route("/moment/detail", r -> moment(r, moment(r)));

        b.route("/moment/like", r -> {
            Store.User me = r.me();
            like(r, moment(r).likes, me);
            return new LinkedHashMap<String, Object>();
        });

        b.route("/moment/comment", r -> {
            Store.User me = r.me();
            Store.Moment m = moment(r);
            String content = r.need("content");
            int replyTo = r.intParam("comment_id", 0);
            if (replyTo != 0 && comment(m, replyTo) == null) {
                throw new ApiError(ApiError.BAD_PARAM, "评论不存在");
            }
            int id = 0;
            for (Store.Moment o : r.store.moments) {
                for (Store.Comment c : o.comments) {
                    id = Math.max(id, c.comment_id);
                }
            }
            Store.Comment c = new Store.Comment();
            c.comment_id = id + 1;
            c.user_id = me.user_id;
            c.content = content;
            c.reply_to = replyTo;
            c.time = Store.now();
            m.comments.add(c);
            return new LinkedHashMap<String, Object>();
        });

        b.route("/moment/comment/list", r -> {
            Store.Moment m = moment(r);
            List<Store.Comment> all = new ArrayList<>(m.comments);
            all.sort((x, y) -> y.comment_id - x.comment_id);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Comment c : page(all, r)) {
                Store.User u = r.store.user(c.user_id);
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("comment_id", c.comment_id);
                e.put("avatar", u.avatar);
                e.put("nickname", u.nick_name);
                e.put("content", c.content);
                e.put("pub_time", c.time);
                e.put("is_liked", r.user != null && c.likes.contains(r.user.user_id) ? 1 : 0);
                e.put("like_num", c.likes.size());
                Store.Comment replied = c.reply_to == 0 ? null : comment(m, c.reply_to);
                if (replied != null) {
                    e.put("commented_user", r.store.user(replied.user_id).nick_name);
                }
                list.add(e);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });

        b.route("/moment/comment/like", r -> {
            Store.User me = r.me();
            Store.Comment c = comment(moment(r), r.intParam("comment_id", 0));
            if (c == null) {
                throw new ApiError(ApiError.BAD_PARAM, "评论不存在");
            }
            like(r, c.likes, me);
            return new LinkedHashMap<String, Object>();
        });
    }

    /** The moment named by param moment_id. */
    private static Store.Moment moment(Req r) throws ApiError {
        int id = r.intParam("moment_id", 0);
        for (Store.Moment m : r.store.moments) {
            if (m.moment_id == id) {
                return m;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "动态不存在");
    }

    private static Store.Comment comment(Store.Moment m, int commentId) {
        for (Store.Comment c : m.comments) {
            if (c.comment_id == commentId) {
                return c;
            }
        }
        return null;
    }

    /** Param option 1 likes, 0 unlikes; without it the like toggles. */
    private static void like(Req r, List<Integer> likes, Store.User me) throws ApiError {
        boolean liked = likes.contains(me.user_id);
        boolean want = r.param("option") == null ? !liked : r.intParam("option", 0) == 1;
        if (want && !liked) {
            likes.add(me.user_id);
        } else if (!want && liked) {
            likes.remove(Integer.valueOf(me.user_id));
        }
    }

    /** Param page (from 1) of the list. */
    private static <T> List<T> page(List<T> all, Req r) throws ApiError {
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** DynamicListBean.ListBean of m as the viewer (r.user, if any) sees it. */
    private static Map<String, Object> moment(Req r, Store.Moment m) {
        Store.User author = r.store.user(m.user_id);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("moment_id", m.moment_id);
        e.put("user_id", m.user_id);
        e.put("avatar", author.avatar);
        e.put("nick_name", author.nick_name);
        e.put("gender", author.gender);
        e.put("age", author.age);
        e.put("pub_time", m.pub_time);
        e.put("words", m.words);
        if (m.voice != null) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("link", m.voice.link);
            v.put("duration", m.voice.duration);
            e.put("voice", v);
        }
        e.put("images", m.images);
        e.put("thumb_images", m.thumb_images);
        e.put("is_followed", r.user != null && r.user.following.contains(m.user_id) ? 1 : 0);
        e.put("is_liked", r.user != null && m.likes.contains(r.user.user_id) ? 1 : 0);
        e.put("like_num", m.likes.size());
        e.put("comment_num", m.comments.size());
        List<Map<String, Object>> first = new ArrayList<>();
        for (Store.Comment c : m.comments) {
            if (first.size() < FIRST_COMMENTS) {
                Map<String, Object> fc = new LinkedHashMap<>();
                fc.put("nickname", r.store.user(c.user_id).nick_name);
                fc.put("content", c.content);
                Store.Comment replied = c.reply_to == 0 ? null : comment(m, c.reply_to);
                if (replied != null) {
                    fc.put("commented_user", r.store.user(replied.user_id).nick_name);
                }
                first.add(fc);
            }
        }
        e.put("comment_list", first);
        return e;
    }
}
