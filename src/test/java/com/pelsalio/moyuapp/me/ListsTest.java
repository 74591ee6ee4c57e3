/*
 * Tests of the fans, following and visitors screens. Each test seeds the signed-in user's lists in
 * the backend store while holding the store's lock, opens the screen through an ActivityController
 * and waits for the rows. It then checks their order and what a row or its button does. Destroying
 * the screen writes the listed count into the stored profile (Shareds). emptyOnReopen then opens
 * the screen again after the server list is emptied, or for a user who has none, and expects no
 * rows, the empty note and a count of 0.
 */
package com.pelsalio.moyuapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.me.MyAttentionActivity;
import com.pelsalio.moyuapp.ui.me.MyFansActivity;
import com.pelsalio.moyuapp.ui.me.MyVisitorActivity;
import com.pelsalio.moyuapp.utils.Shareds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import moyubackend.Store;

/** Fans, following and visitors; each list shows what the server lists and writes its count back on leave. */
public class ListsTest extends MeAppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts attached child views, not adapter items, and waits until there are exactly count of
     * them.
     */
    private static RecyclerView rows(ActivityController<?> page, int count) {
        RecyclerView list = page.get().findViewById(R.id.rv_list);
        waitFor(count + " rows", () -> list.getChildCount() == count);
        return list;
    }

    /** Opens a list again once the server lists no one there: no row stays, the empty note shows. */
    private static void emptyOnReopen(Class<? extends Activity> page) {
        ActivityController<? extends Activity> again = Robolectric.buildActivity(page).setup();
        View none = again.get().findViewById(R.id.tv_null);
        waitFor("the empty note", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) again.get().findViewById(R.id.rv_list)).getAdapter().getItemCount());
        // The full pause, stop, destroy sequence is what makes the screen write its count back,
        // which the callers check next.
        again.pause().stop().destroy();
    }

    @Test
    public void fanIsFollowedBackAndTheFansCountKept() {
        Store.User me = signInUser("13988000401");
        // The store is changed only while holding its lock.
        synchronized (backend.store()) {
            // User 1103 following me makes 1103 my only fan.
            backend.store().user(1103).following.add(me.user_id);
        }
        ActivityController<MyFansActivity> page = Robolectric.buildActivity(MyFansActivity.class).setup();
        RecyclerView list = rows(page, 1);
        View follow = list.getChildAt(0).findViewById(R.id.tv_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();

        waitFor("followed back", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful follow-back the button hides, and the follow is recorded in my store
        // list.
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(me.following.contains(1103));
        page.pause().stop().destroy();
        // The fans count is in the stored profile only after the screen is destroyed.
        assertEquals(1, Shareds.getInstance().getMyInfo().getFans_num());

        // A second user on the same device: reopening must not keep the first user's fan.
        signInUser("13988000404"); // another user on this device, with no fans
        emptyOnReopen(MyFansActivity.class);
        assertEquals(0, Shareds.getInstance().getMyInfo().getFans_num());
    }

    @Test
    public void followingShowsNewestFirstAndARowOpensTheProfile() {
        Store.User me = signInUser("13988000402");
        synchronized (backend.store()) {
            // 1001 is followed before 1002, so newest-first puts 1002 in the first row.
            me.following.addAll(Arrays.asList(1001, 1002));
        }
        ActivityController<MyAttentionActivity> page = Robolectric.buildActivity(MyAttentionActivity.class).setup();
        RecyclerView list = rows(page, 2);
        assertEquals(backend.store().user(1002).nick_name, text(list.getChildAt(0), R.id.tv_name));

        list.getChildAt(0).performClick();

        Intent profile = nextStarted("profile");
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // A row click opens that user's profile, passing the id in the same extra the profile
        // screen reads.
        assertEquals(1002, profile.getIntExtra("profile_user_id", 0));
        page.pause().stop().destroy();
        assertEquals(2, Shareds.getInstance().getMyInfo().getFollow_num());

        synchronized (backend.store()) {
            me.following.clear();
        }
        emptyOnReopen(MyAttentionActivity.class);
        assertEquals(0, Shareds.getInstance().getMyInfo().getFollow_num());
    }

    @Test
    public void visitorsAreListedOnceEachNewestFirst() {
        Store.User me = signInUser("13988000403");
        synchronized (backend.store()) {
            // 1003 visits, then 1004, then 1003 again. The list shows each visitor once: 1003
            // first because its last visit is the newest, then 1004, so two rows and a count of 2.
            me.visitors.addAll(Arrays.asList(1003, 1004, 1003));
        }
        ActivityController<MyVisitorActivity> page = Robolectric.buildActivity(MyVisitorActivity.class).setup();
        RecyclerView list = rows(page, 2);
        assertEquals(backend.store().user(1003).nick_name, text(list.getChildAt(0), R.id.tv_name));
        assertEquals(backend.store().user(1004).nick_name, text(list.getChildAt(1), R.id.tv_name));
        page.pause().stop().destroy();
        assertEquals(2, Shareds.getInstance().getMyInfo().getVisit_num());

        synchronized (backend.store()) {
            me.visitors.clear();
        }
        emptyOnReopen(MyVisitorActivity.class);
        assertEquals(0, Shareds.getInstance().getMyInfo().getVisit_num());
    }
}
