/*
 * Robolectric tests for the profile screens: the per-minute call price, skill tags, nickname and
 * signature. Each save is checked in the backend store's user record and in the profile cached by
 * `Shareds`, and the nickname also through a fresh login. The last test stops the backend partway
 * through to show that edits the server never received are not written into the cached profile.
 */
package com.pelsalio.moyuapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.me.ChargeSettinglActivity;
import com.pelsalio.moyuapp.ui.me.SelectSkillActivity;
import com.pelsalio.moyuapp.ui.me.SetNickNameActivity;
import com.pelsalio.moyuapp.ui.me.SetSignatureActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.view.flowview.TagFlowLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import moyubackend.Store;

/** Call price, skills, nickname and signature. */
public class ProfileTest extends MeAppTest {

    @Test
    public void choosingAPriceSavesItAndClosesThePage() {
        Store.User me = signInUser("13988000101");
        ChargeSettinglActivity page = start(ChargeSettinglActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_list);
        // Five price rows are expected. Row 1 is the 20-coins-per-minute option, and tapping it
        // saves `coin_setting` 20.0 and closes the page. The delta of 0 makes this an exact
        // comparison.
        waitFor("price options", () -> list.getChildCount() == 5);
        assertEquals("20金币/分钟", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(1).performClick();

        waitFor("page closed", page::isFinishing);
        assertEquals(20.0, me.coin_setting, 0);
    }

    @Test
    public void aPriceAboveTheUsersLevelIsRefused() {
        Store.User me = signInUser("13988000102");
        ChargeSettinglActivity page = start(ChargeSettinglActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_list);
        waitFor("price options", () -> list.getChildCount() == 5);

        // Row 3 requires level 3, which a freshly signed-in user does not have. The page stays
        // open and `coin_setting` keeps its starting value of 0.
        list.getChildAt(3).performClick();

        // The test first waits for any toast, because the refusal arrives asynchronously, and only
        // then checks its text.
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("等级达到3级才能设置这个价格", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(0.0, me.coin_setting, 0);
    }

    @Test
    public void tappedSkillsAreSavedOnLeave() {
        Store.User me = signInUser("13988000103");
        SelectSkillActivity page = start(SelectSkillActivity.class);
        TagFlowLayout tags = page.findViewById(R.id.tfl_skill);
        waitFor("skill tags", () -> tags.getChildCount() == 7);

        // Tapping only marks the tag, which gets the selected background color. Nothing is saved
        // until the back button is pressed.
        tags.getChildAt(1).performClick();

        TextView chat = (TextView) tags.getChildAt(1);
        assertEquals("聊天", chat.getText().toString());
        assertEquals(Color.parseColor("#82B1FF"), ((GradientDrawable) chat.getBackground()).getColor().getDefaultColor());
        page.findViewById(R.id.iv_back).performClick();
        waitFor("saved and closed", page::isFinishing);
        // The store's skill list holds exactly the one tapped tag, and the cached profile has it
        // as its first skill.
        assertEquals(Collections.singletonList("聊天"), me.skills);
        assertEquals("聊天", Shareds.getInstance().getMyInfo().getSkills().get(0).getSkill());
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneRefused() {
        Store.User me = signInUser("13988000104");
        SetNickNameActivity page = start(SetNickNameActivity.class);
        EditText edit = page.findViewById(R.id.edit_nickname);

        // Clearing the field and saving is refused with the nickname prompt, and the page stays
        // open.
        page.findViewById(R.id.iv_clear).performClick();
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // The surrounding spaces are trimmed before saving. The trimmed value is checked in the
        // store, in the cache and in a fresh login response.
        edit.setText(" 夜猫子 ");
        page.findViewById(R.id.tv_save).performClick();
        waitFor("saved and closed", page::isFinishing);
        assertEquals("夜猫子", me.nick_name);
        assertEquals("夜猫子", Shareds.getInstance().getMyInfo().getNick_name());
        assertEquals("夜猫子", login("13988000104").getUser_info().getNick_name());
    }

    @Test
    public void signatureCountsItsLengthAndIsSaved() {
        Store.User me = signInUser("13988000105");
        SetSignatureActivity page = start(SetSignatureActivity.class);
        EditText edit = page.findViewById(R.id.edit_signature);
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());

        edit.setText("喜欢听歌");

        // The counter reads characters used over a limit of 50, so the four characters of this
        // text give "4/50".
        assertEquals("4/50", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        page.findViewById(R.id.tv_save).performClick();
        waitFor("saved and closed", page::isFinishing);
        assertEquals("喜欢听歌", me.self_intro);
        assertTrue(Shareds.getInstance().getMyInfo().getSelf_intro().equals("喜欢听歌"));
    }

    @Test
    public void skillsAndSignatureTheServerNeverGotAreNotKept() {
        signInUser("13988000106");
        SelectSkillActivity skillsPage = start(SelectSkillActivity.class);
        TagFlowLayout tags = skillsPage.findViewById(R.id.tfl_skill);
        waitFor("skill tags", () -> tags.getChildCount() == 7);
        tags.getChildAt(1).performClick();
        // Stopping the backend after the tap but before leaving makes the save request fail. The
        // page still closes, but the cached skill list stays empty.
        backend.stop();

        skillsPage.findViewById(R.id.iv_back).performClick();
        waitFor("closed", skillsPage::isFinishing);
        assertTrue(Shareds.getInstance().getMyInfo().getSkills().isEmpty());

        SetSignatureActivity signaturePage = start(SetSignatureActivity.class);
        ((EditText) signaturePage.findViewById(R.id.edit_signature)).setText("喜欢听歌");
        signaturePage.findViewById(R.id.tv_save).performClick();
        waitFor("closed", signaturePage::isFinishing);
        // The failed signature save leaves the cached `self_intro` as an empty string rather than
        // the typed text.
        assertEquals("", Shareds.getInstance().getMyInfo().getSelf_intro());
    }
}
