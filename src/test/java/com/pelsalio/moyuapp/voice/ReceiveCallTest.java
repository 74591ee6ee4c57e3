package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.voice.AcceptorVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

import org.junit.Test;
import org.robolectric.Robolectric;

import moyubackend.CallRoutes;
import moyubackend.Store;

public class ReceiveCallTest extends AppTest {

    @Test
    public void hostAcceptsACallThatTheCallerEnds() {
        LoginBean me = signIn("13950000401");
        Store store = backend.store();
        Store.User host = store.user(me.getUser_info().getUser_id());
        Peer caller = new Peer(login("13950000402"));
        synchronized (store) {
            host.is_host = 1;
            host.coin_setting = 10;
            Store.User u = store.user(caller.userId);
            u.nick_name = "来电人";
            u.recharge_coin = 100;
            u.recharge_time = Store.now();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the app online for calls", () -> CallRoutes.isOnline(host));

        post("/index/call", caller.token, Object.class, "host_user_id", "" + host.user_id);
        String channel = "ch_" + caller.im + "_" + System.nanoTime();
        caller.send("invite", null, host.im_account, channel, "{\"nick_name\":\"来电人\",\"avatar\":\"\"}");

        Intent incoming = nextStarted("the incoming call screen");
        assertEquals(AcceptorVoiceTelephony_swActivity.class.getName(), incoming.getComponent().getClassName());
        AcceptorVoiceTelephony_swActivity screen = launch(incoming);
        assertEquals("来电人", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());

        screen.findViewById(R.id.tv_js).performClick();
        waitFor("the caller told of the accept", () -> caller.event("accept") != null);
        caller.join(channel);
        waitFor("the first minute charged", () -> store.user(caller.userId).coins() == 90);
        assertEquals(1, ShengWangProxy.getInstance().getmCallState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_answer).getVisibility());
        TextView time = screen.findViewById(R.id.tv_time);
        waitFor("the call time running", () -> time.getText().toString().compareTo("00:02") >= 0);

        caller.leave();
        waitFor("the call screen closed", screen::isFinishing);
        caller.stop();
        assertTrue(!ShengWangProxy.getInstance().isCallIng());
        JsonObject row = AppTest.<JsonObject>post("/message/voicecall/list", me.getToken(), JsonObject.class, "page", "1")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(1, row.get("status").getAsInt());
        assertEquals("来电人", row.get("nick_name").getAsString());
    }
}
