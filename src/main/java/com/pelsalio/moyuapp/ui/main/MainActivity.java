/*
 * Hosts the four bottom-bar pages in one container and routes intents that arrive at start or
 * later. init first checks for a logout request, which ends the activity; otherwise it creates the
 * IM event hub, connects the IM client, collects tabs and fragments, shows home, then handles any
 * push extras. onNewIntent runs the same logout-then-push check for intents delivered to the
 * running activity. showPage is the one place that switches pages: it hides the others, recolours
 * the tabs and records curPageIndex.
 */
package com.pelsalio.moyuapp.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.ui.dynamic.DynamicFragment;
import com.pelsalio.moyuapp.ui.home.HomeFragment;
import com.pelsalio.moyuapp.ui.login.LoginActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.message.MessageFragment;
import com.pelsalio.moyuapp.ui.message.bean.PushMessage;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.ui.me.MeFragment;
import com.pelsalio.moyuapp.utils.Shareds;

import io.rong.imlib.RongIMClient;

/**
 * Main screen: four pages (home, moments, messages, me) switched by the bottom bar, one fragment
 * each in fl_main. Started with extra "logout" = true it signs the user out and opens the login
 * screen instead.
 */
public class MainActivity extends BaseActivity {

    /**
     * Page indexes double as positions in fragments and tabs and as the suffix of each fragment
     * tag, e.g. PAGE_MESSAGE = 2 gives tag "page2".
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_DYNAMIC = 1;
    private static final int PAGE_MESSAGE = 2;
    private static final int PAGE_ME = 3;

    private final Fragment[] fragments = new Fragment[4];
    private final TextView[] tabs = new TextView[4];
    /**
     * -1 means no page shown yet, so the first showPage call is never skipped by its same-page
     * check.
     */
    private int curPageIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Logout runs before anything else: it finishes the activity, and returning here keeps the
        // IM connect and fragment setup from running on a closing screen.
        if (handleLogout(getIntent())) {
            return;
        }
        // IM online: MessageEvent registers the IM listeners and must be made on the main thread.
        MessageEvent.getInstance();
        RongIMClient.connect(Shareds.getInstance().getIm_Token(), null);

        tabs[PAGE_HOME] = findViewById(R.id.tv_home);
        tabs[PAGE_DYNAMIC] = findViewById(R.id.tv_dynamic);
        tabs[PAGE_MESSAGE] = findViewById(R.id.tv_message);
        tabs[PAGE_ME] = findViewById(R.id.tv_me);

        // After the system recreates the activity, fragments it restored are still attached under
        // tags page0 to page3; looking them up first avoids adding a second copy of each page.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("page" + i);
        }
        // The four pages; one the system kept (same tag) is reused.
        if (fragments[PAGE_HOME] == null) fragments[PAGE_HOME] = new HomeFragment();
        if (fragments[PAGE_DYNAMIC] == null) fragments[PAGE_DYNAMIC] = new DynamicFragment();
        if (fragments[PAGE_MESSAGE] == null) fragments[PAGE_MESSAGE] = new MessageFragment();
        if (fragments[PAGE_ME] == null) fragments[PAGE_ME] = new MeFragment();

        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
        }
        showPage(PAGE_HOME);
        // Push extras are handled after home is shown, so a push that picks the messages page
        // replaces home rather than being overwritten by it.
        handlePush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, whose extras handlePush then
        // removes.
        setIntent(intent);
        if (!handleLogout(intent)) {
            handlePush(intent);
        }
    }

    /**
     * A tapped notification: "identify" opens that chat, "push_message" the page it links to (else
     * the messages page); "scheme" = "rong" (from the splash) opens the messages page.
     */
    private void handlePush(Intent intent) {
        String identify = intent.getStringExtra("identify");
        PushMessage pushMessage = intent.getParcelableExtra("push_message");
        // Checks run in order: a chat id wins over a push message, a push link wins over the plain
        // case, and a push without a usable link, or a "rong" scheme, falls back to the messages
        // page; e.g. a push_message whose ext_info link is empty opens page 2.
        if (!TextUtils.isEmpty(identify)) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("im_account", identify));
        } else if (pushMessage != null && pushMessage.getExt_info() != null
                && !TextUtils.isEmpty(pushMessage.getExt_info().getLink())) {
            startActivity(new Intent(this, CommonWebViewActivity.class).putExtra("url", pushMessage.getExt_info().getLink()));
        } else if (pushMessage != null || "rong".equals(intent.getStringExtra("scheme"))) {
            showPage(PAGE_MESSAGE);
        }
        // Clearing the three extras from the kept intent means a later read of getIntent no longer
        // sees them.
        intent.removeExtra("identify");
        intent.removeExtra("push_message");
        intent.removeExtra("scheme");
    }

    /** Index of the page on screen (PAGE_MESSAGE = 2 is the message list). */
    public int getCurPageIndex() {
        return curPageIndex;
    }

    private void showPage(int index) {
        if (index == curPageIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only added fragments can be hidden; a page never shown yet is skipped. Every tab,
            // including the chosen one, is recoloured in the same pass.
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
                fragments[i].setUserVisibleHint(false);
            }
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.main_color : R.color.text_gray));
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
            fragments[index].setUserVisibleHint(true);
        } else {
            // A page's first visit adds it under tag "page" + index, the tag init looks up after
            // recreation.
            transaction.add(R.id.fl_main, fragments[index], "page" + index);
        }
        // commitAllowingStateLoss lets a switch made after state is saved go through instead of
        // throwing; that change may be lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
        curPageIndex = index;
    }

    /** Extra "logout" = true: forgets the signed-in user and opens the login screen. */
    private boolean handleLogout(Intent intent) {
        if (!intent.getBooleanExtra("logout", false)) {
            return false;
        }
        Shareds.getInstance().setToken("");
        Shareds.getInstance().setUserId(0);
        Shareds.getInstance().setMyInfo(null);
        Shareds.getInstance().setIm_Token("");
        RongIMClient.getInstance().logout();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task, so Back from the login screen does
        // not return here.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
        return true;
    }
}
