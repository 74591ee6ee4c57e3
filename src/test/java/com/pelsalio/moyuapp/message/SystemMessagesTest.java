package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.message.OfficialPushActivity;
import com.pelsalio.moyuapp.ui.message.SysPushActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import moyubackend.Backend;
import moyubackend.ImRelay;

/** J7: system notices and official messages, sent by the backend on first sign-in and later. */
public class SystemMessagesTest extends MessageTestBase {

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

        ImRelay.notice(backend.store(), myIm(), "活动通知", "周末语音派对开始啦");
        waitFor("the live notice", () -> list.getChildCount() == 2);
        assertEquals("周末语音派对开始啦", rowText(list, 1, R.id.tv_content));

        sys.findViewById(R.id.iv_back).performClick();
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
        ImRelay.official(backend.store(), myIm(), "PIC_TEXT", "本周推荐", "来认识一下小鹿", Backend.mediaUrl("avatar_1001.png"),
                "user", "去看看", "moyu://user?user_id=1001");
        OfficialPushActivity official = launch(new Intent(RuntimeEnvironment.getApplication(), OfficialPushActivity.class));
        RecyclerView list = official.findViewById(R.id.rv_chat_list);
        waitFor("welcome and the new one", () -> list.getChildCount() == 2);
        assertEquals("新人福利", rowText(list, 0, R.id.tv_title));
        assertEquals("本周推荐", rowText(list, 1, R.id.tv_title));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_image).getVisibility());

        list.getChildAt(1).findViewById(R.id.tv_look).performClick();
        Intent next = shadowOf(official).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("profile_user_id", 0));
    }
}
