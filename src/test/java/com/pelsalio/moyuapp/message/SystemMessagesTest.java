/*
 * Checks the system-notice and official-message screens, fed by the backend's relay.
 * SysPushActivity and OfficialPushActivity each start with a welcome item produced by the first
 * sign-in. ImRelay.notice and ImRelay.official add more, either while a screen is open or before
 * it is launched. The cases cover a live notice and its unread count cleared on back, and official
 * items that open a profile or an in-app web page. The last case is a pull for older notices that
 * must end while the backend is stopped.
 */
package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.message.OfficialPushActivity;
import com.pelsalio.moyuapp.ui.message.SysPushActivity;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import moyubackend.Backend;
import moyubackend.ImRelay;

/** System notices and official messages, sent by the backend on first sign-in and later. */
public class SystemMessagesTest extends MessageTestBase {

    /**
     * Reads the text view of the given id in the given laid-out row.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeNoticeThenALiveNoticeAndReadOnBack() {
        startMain();
        SysPushActivity sys = launch(new Intent(RuntimeEnvironment.getApplication(), SysPushActivity.class));
        RecyclerView list = sys.findViewById(R.id.rv_chat_list);
        waitFor("the welcome notice", () -> list.getChildCount() == 1);
        assertTrue(rowText(list, 0, R.id.tv_content).startsWith("欢迎加入夜语陌聊"));

        // Injected while the screen is open, so the second row must arrive live.
        ImRelay.notice(backend.store(), myIm(), "活动通知", "周末语音派对开始啦");
        waitFor("the live notice", () -> list.getChildCount() == 2);
        assertEquals("周末语音派对开始啦", rowText(list, 1, R.id.tv_content));

        sys.findViewById(R.id.iv_back).performClick();
        // Starts at -1, so the wait can tell an answered count, even 0, from no answer; onError
        // leaves it at -1 and the wait times out.
        AtomicInteger unread = new AtomicInteger(-1);
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.SYSTEM, ImRelay.SYSTEM_ID,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        unread.set(conversation.getUnreadMessageCount());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        waitFor("unread count", () -> unread.get() >= 0);
        assertEquals(0, unread.get());
    }

    @Test
    public void officialMessageJumpsToAProfile() {
        startMain();
        // A PIC_TEXT item with an image and a user link for id 1001, injected before the screen is
        // launched, so it sits after the welcome item.
        ImRelay.official(backend.store(), myIm(), "PIC_TEXT", "本周推荐", "来认识一下小鹿", Backend.mediaUrl("avatar_1001.png"),
                "user", "去看看", "moyu://user?user_id=1001");
        OfficialPushActivity official = launch(new Intent(RuntimeEnvironment.getApplication(), OfficialPushActivity.class));
        RecyclerView list = official.findViewById(R.id.rv_chat_list);
        waitFor("welcome and the new one", () -> list.getChildCount() == 2);
        assertEquals("新人福利", rowText(list, 0, R.id.tv_title));
        assertEquals("本周推荐", rowText(list, 1, R.id.tv_title));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_image).getVisibility());

        // Its tv_look button opens UserDetailsActivity with the user id taken from the link, 1001.
        list.getChildAt(1).findViewById(R.id.tv_look).performClick();
        Intent next = shadowOf(official).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("profile_user_id", 0));

        String page = "https://api.app.example:9501/pages/activity.html?from";
        // A TEXT_LINK item with no image and an h5 action becomes the third item.
        ImRelay.official(backend.store(), myIm(), "TEXT_LINK", "活动", "点开看看", null, "h5", "去看看", page);
        OfficialPushActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), OfficialPushActivity.class));
        RecyclerView rows = again.findViewById(R.id.rv_chat_list);
        // Goes by adapter position 2 rather than by laid-out child, since the third item may not
        // sit at child index 2.
        waitFor("the page message", () -> rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_look).performClick();
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page address is passed on unchanged, its query included.
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void aFailedPullForOlderNoticesEnds() throws ReflectiveOperationException {
        startMain();
        SysPushActivity sys = launch(new Intent(RuntimeEnvironment.getApplication(), SysPushActivity.class));
        waitFor("the welcome notice", () -> rows(sys).getChildCount() == 1);
        SwipeRefreshLayout refresh = sys.findViewById(R.id.refreshLayout);
        // With the backend stopped, the pull for older notices must fail.
        backend.stop();

        // A press at y 10, then moves in steps of 50 down to y 1000, and a release: a drag long
        // enough for the layout to start refreshing.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue("pulled", refresh.isRefreshing());
        // the layout calls its listener when its spinner animation ends, and no animation is drawn here
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The failed request must still turn refreshing off, or the spinner would stay.
        waitFor("the failed pull ends", () -> !refresh.isRefreshing());
    }
}
