/*
 * Robolectric tests for the wallet screens: binding a receiving account, withdrawing income coins,
 * and the coin ledger with its empty state. Balances and ledger entries are seeded directly in the
 * backend store. Results are then checked on screen, in the store's user record and in the cached
 * profile.
 */
package com.pelsalio.moyuapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.me.MoneyDetailActivity;
import com.pelsalio.moyuapp.ui.me.WithdrawActivity;
import com.pelsalio.moyuapp.ui.me.WithdrawBindActivity;
import com.pelsalio.moyuapp.ui.me.WithdrawBindHaveDataActivity;
import com.pelsalio.moyuapp.utils.Shareds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import moyubackend.Store;

/** Wallet: coin ledger, receiving account and withdrawals. */
public class WalletTest extends MeAppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bindingAnAccountStoresAndShowsIt() {
        Store.User me = signInUser("13988000201");
        WithdrawBindActivity bind = start(WithdrawBindActivity.class);
        // Saving with both fields empty is refused with the real-name prompt before any request is
        // made.
        bind.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.edit_name)).setText("王小明");
        ((EditText) bind.findViewById(R.id.edit_account)).setText("wxm@example.com");
        bind.findViewById(R.id.tv_save).performClick();

        waitFor("bound and closed", bind::isFinishing);
        // The bound account is stored under the `account` key of the user's `withdraw_info`. The
        // have-data screen shows it after a fixed label.
        assertEquals("wxm@example.com", me.withdraw_info.get("account"));
        assertNotNull(Shareds.getInstance().getMyInfo().getWithdraw_info());
        WithdrawBindHaveDataActivity shown = start(WithdrawBindHaveDataActivity.class);
        assertEquals("支付宝账号：wxm@example.com", text(shown.getWindow().getDecorView(), R.id.tv_account));
    }

    @Test
    public void withdrawalTakesIncomeCoinsAndShowsInTheLedgerNewestFirst() {
        Store.User me = signInUser("13988000202");
        synchronized (backend.store()) {
            // Seeds 500 income coins with a matching ledger entry, and sets a non-null empty
            // `withdraw_info` so the user counts as having bound an account.
            me.income_coin = 500;
            me.total_income_coin = 500;
            backend.store().recordCoinChange(me, 500, "通话收益");
            me.withdraw_info = new java.util.HashMap<>();
        }
        WithdrawActivity withdraw = start(WithdrawActivity.class);
        waitFor("income shown", () -> text(withdraw.getWindow().getDecorView(), R.id.tv_income).equals("可提现金币：500"));
        EditText coin = withdraw.findViewById(R.id.edit_coin);

        // 900 is more than the 500 available, so the request is refused and the screen stays open.
        coin.setText("900");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        waitFor("refusal", () -> "可提现金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());

        coin.setText("200");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        waitFor("withdrawn", withdraw::isFinishing);
        // Withdrawing 200 of 500 leaves 300 income coins.
        assertEquals(300, me.income_coin);

        MoneyDetailActivity detail = start(MoneyDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.rv_list);
        // The ledger lists newest first. Row 0 is the withdrawal (-200, leaving 300) and row 1 is
        // the earlier +500 credit, leaving 500.
        waitFor("ledger rows", () -> list.getChildCount() == 2);
        assertEquals("提现", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("-200", text(list.getChildAt(0), R.id.tv_coin));
        assertEquals("300金币", text(list.getChildAt(0), R.id.tv_total_remain));
        assertEquals("+500", text(list.getChildAt(1), R.id.tv_coin));
        assertEquals("500金币", text(list.getChildAt(1), R.id.tv_total_remain));
    }

    @Test
    public void anEmptyLedgerShowsTheEmptyNote() {
        signInUser("13988000203");
        MoneyDetailActivity detail = start(MoneyDetailActivity.class);
        // With no ledger entries the empty note shows and the list itself is hidden.
        waitFor("empty note", () -> detail.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.rv_list).getVisibility());
    }
}
