/*
 * Drives the main screen's home page. It checks the header row with its banner and ranking top
 * three, the host list paged until the backend sends an empty page, the switch to the user list,
 * the banner and ranking taps, and a recreate of the activity. Rows are read through HomeTestBase,
 * which finds the visible tab's list and lays it out at 1080 by 1920. The names and values
 * asserted are the ones the backend holds for those users.
 */
package com.pelsalio.moyuapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.RankingListActivity;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeListTest extends HomeTestBase {

    @Test
    public void hostListShowsHeaderAndPagesUntilEmpty() {
        MainActivity main = openHome("13940000001");
        // At least 5 rows: the header plus hosts, enough that row 1 is a host.
        RecyclerView list = currentList(main, 5);

        // header: banner and the day ranking's top three; the welfare button after pop_detail
        View head = row(list, 0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.banner).getVisibility());
        // The ranking avatars fill in after the banner, so they are polled, with row 0 laid out
        // again on each poll.
        waitFor("ranking avatars", () -> row(list, 0).findViewById(R.id.iv_one).getVisibility() == View.VISIBLE);
        // The welfare button is on the activity itself, not in the list.
        waitFor("welfare button", () -> main.findViewById(R.id.iv_welfare).getVisibility() == View.VISIBLE);
        // first page of the "hot" tab: hottest host first
        assertEquals("小鹿", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("30.0", ((TextView) row(list, 1).findViewById(R.id.tv_money)).getText().toString());

        int firstPage = list.getAdapter().getItemCount();
        // Pages to the end; the total must be larger than the first page, so at least one more
        // page came in.
        assertTrue("more pages", pullUpToTheEnd(list) > firstPage);

        pullDownWithTheServerDown((SmartRefreshLayout) list.getParent());
    }

    @Test
    public void aRecreatedHomeKeepsOneListPerPlace() {
        signIn("13940000005");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A list must show before the recreate, so the fragments are there to be restored.
        currentList(controller.get(), 2);
        controller.recreate();
        MainActivity main = controller.get();
        currentList(main, 2);
        // After the recreate, no fragment manager may hold two fragments in fl_content.
        assertOneChildPerPlace(main.getSupportFragmentManager());
    }

    /**
     * Walks the fragment tree depth first and fails if any one manager holds more than one
     * fragment whose container id is fl_content. Zero is allowed, so managers without pages pass.
     */
    private static void assertOneChildPerPlace(FragmentManager fm) {
        int inContent = 0;
        for (Fragment f : fm.getFragments()) {
            inContent += f.getId() == R.id.fl_content ? 1 : 0;
            assertOneChildPerPlace(f.getChildFragmentManager());
        }
        assertTrue("children in one place: " + fm.getFragments(), inContent <= 1);
    }

    @Test
    public void changeShowsUserList() {
        MainActivity main = openHome("13940000002");
        currentList(main, 2);

        // iv_change switches the list to users; a user row is told apart from a host row by its
        // tv_haoqi view.
        main.findViewById(R.id.iv_change).performClick();
        waitFor("user rows", () -> {
            // The list is looked up again on each poll, since after the switch a different
            // RecyclerView may be on screen.
            RecyclerView l = currentList(main, 2);
            View r = row(l, 1);
            return r != null && r.findViewById(R.id.tv_haoqi) != null;
        });
        RecyclerView list = currentList(main, 2);
        // "hot" users: 老王 first (hot 450), online, rich value 15600
        View first = row(list, 1);
        assertEquals("老王", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("深圳", ((TextView) first.findViewById(R.id.tv_city)).getText().toString());
        // The rich value gets a k suffix, so 15600 reads "豪气值15600k".
        assertEquals("豪气值15600k", ((TextView) first.findViewById(R.id.tv_haoqi)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_online).getVisibility());
        pullUpToTheEnd(list);

        // first is the view read before paging, and its tap still opens user 1102's profile.
        first.performClick();
        Intent profile = nextStarted("the profile");
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1102, profile.getIntExtra("profile_user_id", 0));
    }

    @Test
    public void bannerTapOpensItsLink() {
        MainActivity main = openHome("13940000003");
        RecyclerView list = currentList(main, 2);
        ViewGroup banner = row(list, 0).findViewById(R.id.banner);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        // The banner's pages are added later, so they are polled before tapping the first one.
        waitFor("banner page", () -> pager.getChildCount() > 0);

        pager.getChildAt(0).performClick();
        Intent web = nextStarted("the web page");
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tapped banner page's link goes to the web screen as the url extra.
        assertEquals("https://api.app.example:9501/pages/activity.html", web.getStringExtra("url"));
    }

    @Test
    public void rankingHeaderOpensRankingsByPeriod() {
        MainActivity main = openHome("13940000004");
        RecyclerView list = currentList(main, 2);
        waitFor("ranking avatars", () -> row(list, 0).findViewById(R.id.iv_one).getVisibility() == View.VISIBLE);

        row(list, 0).findViewById(R.id.cl_ranking).performClick();
        Intent next = nextStarted("the rankings");
        assertEquals(RankingListActivity.class.getName(), next.getComponent().getClassName());
        RankingListActivity ranking = launch(next);
        RecyclerView rank = ranking.findViewById(R.id.rv_list);
        // The day ranking shows first; tv_month and tv_all switch the period and reload the same
        // list.
        waitFor("day ranking", () -> firstName(rank).equals("晚晚"));

        ranking.findViewById(R.id.tv_month).performClick();
        waitFor("month ranking", () -> firstName(rank).equals("苏苏"));
        ranking.findViewById(R.id.tv_all).performClick();
        // The all-time ranking also has 苏苏 first, so a count of 3 rows is required as well as the
        // leader.
        waitFor("all-time ranking", () -> firstName(rank).equals("苏苏") && rank.getAdapter().getItemCount() == 3);
    }

    /** Pulls up at the list's end, page after page, until the backend answers an empty page; returns the rows. */
    private static int pullUpToTheEnd(RecyclerView list) {
        // The refresh layout is the list's direct parent.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        int loaded;
        do {
            loaded = list.getAdapter().getItemCount();
            pullUp(refresh);
            final int before = loaded;
            // Each round waits for new rows or for the no-more-data state, so an empty page also
            // ends the wait.
            waitFor("a page or no more data", () -> list.getAdapter().getItemCount() > before || noMoreData(refresh));
        } while (!noMoreData(refresh));
        // The last round got an empty page, which must leave the count recorded before it
        // unchanged.
        assertEquals("an empty page adds nothing", loaded, list.getAdapter().getItemCount());
        return loaded;
    }

    private static String firstName(RecyclerView rank) {
        View r = row(rank, 0);
        // row gives null when no holder is laid out at position 0. That reads as an empty name, so
        // the waits keep polling.
        return r == null ? "" : ((TextView) r.findViewById(R.id.tv_name)).getText().toString();
    }
}
