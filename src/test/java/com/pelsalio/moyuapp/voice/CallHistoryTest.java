/*
 * Checks the call history path from end to end. A caller makes a real call over the relay and pays
 * one minute. The app then signs in with that caller's phone number and opens the history list,
 * where the call must appear as the only row. Tapping the row opens the detail screen for the same
 * channel, and the detail's call button opens a new CallDialog. At the end, the peers are stopped
 * and the list is refreshed while the server is down.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.message.CallHistoriesActivity;
import com.pelsalio.moyuapp.ui.message.CallHistoriesDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CallHistoryTest extends VoiceTestBase {

    @Test
    public void historyListsTheCallAndItsDetailCallsAgain() {
        String phone = freshPhone();
        Peer caller = new Peer(login(phone));
        Peer host = host("历史主播", 10);
        // The coins are set straight in the backend store, under its lock as elsewhere in these
        // tests, so no recharge flow is needed.
        synchronized (backend.store()) {
            user(caller.userId).recharge_coin = 100;
            user(caller.userId).recharge_time = moyubackend.Store.now();
        }
        // The call is registered with the backend before the invite is sent, the same order
        // ReceiveCallTest uses.
        post("/index/call", caller.token, Object.class, "host_user_id", "" + host.userId);
        // The channel name is made from the caller's IM account and nanoTime, so it differs on
        // every run; the detail intent must later carry exactly this id.
        String channel = "ch_" + caller.im + "_" + System.nanoTime();
        caller.send("invite", null, host.im, channel, null);
        waitFor("the host rung", () -> host.event("invite") != null);
        host.answer(host.event("invite"), "accept");
        caller.join(channel);
        host.join(channel);
        // The balance goes from 100 to 90 once the first minute at the host's price of 10 is
        // charged.
        waitFor("charged", () -> user(caller.userId).coins() == 90);
        // The caller leaves the channel and stops polling, so the call ends before the history is
        // read.
        caller.leave();
        caller.stop();

        // Signing in with the same phone number makes the app's user the caller, so the list holds
        // this one call.
        me = signIn(phone);
        CallHistoriesActivity list = Robolectric.buildActivity(CallHistoriesActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor("the call listed", () -> rows.getAdapter().getItemCount() == 1);
        // Robolectric does no layout by itself; measuring and laying out the list in a 1080×1920
        // frame creates the view holder that findViewHolderForAdapterPosition returns.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("历史主播", ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.tv_state)).getText().toString().startsWith("通话时长"));
        // the pull-up at the list's end finds no second page and ends the list
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        pullUp(refresh);
        waitFor("the end of the list", () -> noMoreData(refresh) && refresh.getState() == RefreshState.None);

        row.itemView.performClick();
        Intent detailIntent = nextStarted("the call detail");
        assertEquals(CallHistoriesDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(channel, detailIntent.getStringExtra("channel_id"));
        CallHistoriesDetailsActivity detail = launch(detailIntent);
        TextView money = detail.findViewById(R.id.tv_money);
        // The amount shown is the 10 coins charged for the one minute.
        waitFor("the detail loaded", () -> "10金币".equals(money.getText().toString()));
        assertEquals("历史主播", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        detail.findViewById(R.id.view_call).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof CallDialog);

        // The peers sign out of the relay first, because stopPeers must run before the backend
        // stops.
        stopPeers();
        pullDownWithTheServerDown(refresh);
    }
}
