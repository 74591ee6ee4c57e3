/*
 * One test of the me page. It sets a nickname and intro through the backend and signs in again so
 * the stored profile carries them. It then opens MainActivity, switches to the me tab and checks
 * the shown fields. Finally it taps each entry in turn and checks which screen it starts.
 */
package com.pelsalio.moyuapp.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.me.ChargeSettinglActivity;
import com.pelsalio.moyuapp.ui.me.MyAccountActivity;
import com.pelsalio.moyuapp.ui.me.MyAttentionActivity;
import com.pelsalio.moyuapp.ui.me.MyFansActivity;
import com.pelsalio.moyuapp.ui.me.MyVisitorActivity;
import com.pelsalio.moyuapp.ui.me.SelectSkillActivity;
import com.pelsalio.moyuapp.ui.me.SetNickNameActivity;
import com.pelsalio.moyuapp.ui.me.SetSignatureActivity;
import com.pelsalio.moyuapp.ui.me.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The me page (MainActivity's fourth tab). */
public class MePageTest extends MeAppTest {

    @Test
    public void mePageShowsTheStoredProfileAndOpensEachScreen() {
        String token = login("13988000601").getToken();
        post("/user/profile/modify", token, JsonObject.class, "nick_name", "阿星", "self_intro", "晚上好");
        // Signs in after the change, so the profile stored on the device holds the new nickname
        // and intro.
        signIn("13988000601");
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        main.findViewById(R.id.tv_me).performClick();
        // The me tab's fragment is tagged page3; it is index 3, the fourth tab.
        waitFor("me page", () -> main.getSupportFragmentManager().findFragmentByTag("page3") != null);
        View page = main.getSupportFragmentManager().findFragmentByTag("page3").getView();

        assertEquals(3, main.getCurPageIndex());
        assertEquals("阿星", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("晚上好", ((TextView) page.findViewById(R.id.tv_signature)).getText().toString());
        // A new user follows no one, so the count shows 0.
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_follow_num)).getText().toString());
        // views[i] must open screens[i], so both arrays must keep the same length and order.
        int[] views = {R.id.tv_name, R.id.tv_signature, R.id.ll_follow, R.id.ll_fans, R.id.ll_visit,
                R.id.tv_account, R.id.tv_charge_setting, R.id.tv_skill, R.id.tv_setting};
        Class<?>[] screens = {SetNickNameActivity.class, SetSignatureActivity.class, MyAttentionActivity.class,
                MyFansActivity.class, MyVisitorActivity.class, MyAccountActivity.class, ChargeSettinglActivity.class,
                SelectSkillActivity.class, SettingActivity.class};
        for (int i = 0; i < views.length; i++) {
            page.findViewById(views[i]).performClick();
            // nextStarted takes each started intent in turn, so every round sees the screen from
            // its own tap.
            assertEquals(screens[i].getName(), nextStarted("screen " + i).getComponent().getClassName());
        }
    }
}
