package com.pelsalio.moyuapp.voice;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.rong.imlib.RongIMClient;
import moyubackend.CallRoutes;
import moyubackend.Store;

/** The app's user on the main screen, online for calls, and peers driven over the relay. */
abstract class VoiceTestBase extends AppTest {
    private static final Random random = new Random();
    private final List<Peer> peers = new ArrayList<>();
    protected LoginBean me;
    /** The screen the app shows while a test runs (the dialogs open over it). */
    protected AppCompatActivity main;

    static String freshPhone() {
        return "1396" + String.format("%07d", random.nextInt(10000000));
    }

    Store.User user(int userId) {
        return backend.store().user(userId);
    }

    /** Signs a fresh user in with coins (recharged before) and opens a screen; waits until online for calls. */
    protected Store.User startApp(int coins) {
        me = signIn(freshPhone());
        Store.User u = user(me.getUser_info().getUser_id());
        synchronized (backend.store()) {
            u.nick_name = "我";
            u.recharge_coin = coins;
            u.recharge_time = coins > 0 ? Store.now() : null;
        }
        main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        waitFor("online for calls", () -> CallRoutes.isOnline(u));
        return u;
    }

    /** Connects the app's IM as the signed-in app does, so the server's command messages reach MessageEvent. */
    protected void imOnline() {
        MessageEvent.getInstance();
        RongIMClient.connect(me.getIm_info().getIm_token(), null);
        waitFor("IM online", () -> me.getUser_info().getIm_account().equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Dials a host from its call dialog, as the profile does; returns the call screen once the host rings. */
    protected InviteVoiceTelephony_swActivity dial(Peer host, double price) {
        CallDialog dialog = new CallDialog(main, host.userId, price);
        dialog.show();
        View call = dialog.findViewById(R.id.fl_call);
        waitFor("the price loaded", call::isEnabled);
        call.performClick();
        InviteVoiceTelephony_swActivity screen = launch(nextStarted("the call screen"));
        waitFor("the host rung", () -> host.event("invite") != null);
        return screen;
    }

    /** The ringing host accepts and joins the call's channel. */
    protected static void accept(Peer host) {
        JsonObject invite = host.event("invite");
        host.answer(invite, "accept");
        host.join(invite.get("channel_id").getAsString());
    }

    /** A fresh host at this price, online for calls. */
    protected Peer host(String nick, double price) {
        Peer p = peer(nick, 0);
        synchronized (backend.store()) {
            user(p.userId).is_host = 1;
            user(p.userId).coin_setting = price;
        }
        return p;
    }

    /** A fresh user with coins, online for calls. */
    protected Peer peer(String nick, int coins) {
        LoginBean login = login(freshPhone());
        synchronized (backend.store()) {
            Store.User u = user(login.getUser_info().getUser_id());
            u.nick_name = nick;
            u.recharge_coin = coins;
            u.recharge_time = Store.now();
        }
        Peer p = new Peer(login);
        peers.add(p);
        return p;
    }

    /** The envelope's ret of a form post (0 = success). */
    static int ret(String path, String token, String... keyValues) {
        return call(path, token, keyValues).get("ret").getAsInt();
    }

    /** Signs the peers out of the relay (before a test stops the backend, or after it). */
    void stopPeers() {
        for (Peer p : peers) {
            p.stop();
        }
        peers.clear();
    }

    @After
    public void endCalls() {
        ShengWangProxy.getInstance().hangupCall(null);
        stopPeers();
        System.clearProperty("moyu.call.minute_ms");
        RongIMClient.getInstance().logout();
        MessageEvent.getInstance().clear();
    }
}
