package com.pelsalio.moyuapp.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.AppTest;

import java.util.Arrays;

import moyubackend.Backend;
import moyubackend.Store;

/** Base of the moments tests: a fresh signed-in user and moments of their own made in the backend. */
abstract class DynamicTestBase extends AppTest {

    /** Signs a new phone in (stored as the login screens store it) and returns its backend user. */
    Store.User signInUser(String phone) {
        return backend.store().user(signIn(phone).getUser_info().getUser_id());
    }

    /** Puts a moment of authorId with two images, published at time, straight into the backend's state. */
    Store.Moment addMoment(int authorId, String words, String time) {
        Store store = backend.store();
        synchronized (store) {
            Store.Moment m = new Store.Moment();
            for (Store.Moment o : store.moments) {
                m.moment_id = Math.max(m.moment_id, o.moment_id);
            }
            m.moment_id++;
            m.user_id = authorId;
            m.words = words;
            m.pub_time = time;
            m.images.addAll(Arrays.asList(Backend.mediaUrl("moment_1_1.png"), Backend.mediaUrl("moment_1_2.png")));
            m.thumb_images.addAll(m.images);
            store.moments.add(m);
            return m;
        }
    }

    /** Puts a comment of userId on m into the backend's state. */
    Store.Comment addComment(Store.Moment m, int userId, String content) {
        Store store = backend.store();
        synchronized (store) {
            Store.Comment c = new Store.Comment();
            for (Store.Moment o : store.moments) {
                for (Store.Comment oc : o.comments) {
                    c.comment_id = Math.max(c.comment_id, oc.comment_id);
                }
            }
            c.comment_id++;
            c.user_id = userId;
            c.content = content;
            c.time = Store.now();
            m.comments.add(c);
            return c;
        }
    }

    /** The row at position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Reads the backend's state under its lock. */
    static boolean holds(Store store, java.util.function.BooleanSupplier check) {
        synchronized (store) {
            return check.getAsBoolean();
        }
    }
}
