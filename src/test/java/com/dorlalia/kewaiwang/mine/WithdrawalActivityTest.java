/*
 * Robolectric tests of the withdrawal form. openForm logs in, opens the form from the withdrawal
 * records and stores the shown coin balance after checking it against the server. withdraw fills
 * every field and returns the toast shown at once, which covers the local checks; server answers
 * are awaited with waitUntil. One test makes a successful withdrawal and follows it into the
 * records. The other walks through the refusals, checks that nothing was charged, and follows the
 * set-password button to the withdrawal-password tab.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.login.ChangePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing coins, from the withdrawal records' 申请提现. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {
    private WithdrawalActivity form;
    /**
     * Balance shown when the form opened; both tests measure changes against it.
     */
    private int coins;

    @Before
    public void openForm() throws Exception {
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        WithdrawalRecordActivity records = Robolectric.buildActivity(WithdrawalRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawalRecordActivity.class)).setup().get();
        records.findViewById(R.id.btn_withdrawal).performClick();
        form = Robolectric.buildActivity(WithdrawalActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        // The balance arrives asynchronously, so the test waits until the field has text.
        TestSupport.waitUntil("coins", () -> text(R.id.tv_coin).length() > 0);
        coins = Integer.parseInt(text(R.id.tv_coin));
        assertEquals(coins, coinsOnServer());
        // 12 coins per ¥1.00, so 100 yuan costs 1200 coins.
        assertEquals("说明:每12枚青果币可兑换\u00a51.00元。", text(R.id.explain_tv));
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static int coinsOnServer() throws Exception {
        // Reads kingo_coin from the server's user info, independently of the screen.
        return TestSupport.post("/system/getUserInfo.action").getJSONObject("DATA").getInt("kingo_coin");
    }

    /** Fills the form and taps 提现; returns the toast it shows at once. */
    private String withdraw(String account, String amount, String code, String password) {
        type(R.id.pay_number, account);
        type(R.id.money_number, amount);
        type(R.id.phone_ed, TestSupport.TEACHER);
        type(R.id.captcha_ed, code);
        type(R.id.sec_password_ed, password);
        // Reset so the result is null when the click shows no toast at once, as when only the
        // server can decide.
        ShadowToast.reset();
        form.findViewById(R.id.withdrawal_bt).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawsAndOpensRecords() throws Exception {
        type(R.id.phone_ed, TestSupport.TEACHER);
        String code = TestSupport.clickForSmsCode(form.findViewById(R.id.captcha_bt), TestSupport.TEACHER);
        // 100 yuan at 12 coins a yuan costs 1200 coins.
        withdraw("13800000001", "100", code, "123456");
        TestSupport.waitUntil("withdrawal", () -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The balance drops both in the local user_info cache and on the server.
        assertEquals(coins - 1200, form.getSharedPreferences("user_info", 0).getInt("kingo_coin", -1));
        assertEquals(coins - 1200, coinsOnServer());
        assertTrue(form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        // The records screen is reopened with flag "success".
        assertEquals("success", next.getStringExtra("flag"));
        WithdrawalRecordActivity records = Robolectric.buildActivity(WithdrawalRecordActivity.class, next).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        TestSupport.waitUntil("records", () -> list.getAdapter().getCount() > 0);
        assertEquals("审核中", WithdrawalRecordActivityTest.cell(list, 0, R.id.tx_state));
        assertEquals("100", WithdrawalRecordActivityTest.cell(list, 0, R.id.tx_money));
        assertEquals("1200", WithdrawalRecordActivityTest.cell(list, 0, R.id.tx_coin));
    }

    @Test
    public void refusesWrongAmountsAccountAndPassword() throws Exception {
        // 150 is not a multiple of 100.
        assertEquals("请输入正确的提现金额（必须是100的倍数）", withdraw("13800000001", "150", "123456", "123456"));
        // 0 is refused with the same message.
        assertEquals("请输入正确的提现金额（必须是100的倍数）", withdraw("13800000001", "0", "123456", "123456"));
        // 10000000000 is more than an int can hold, and it gets the same message.
        assertEquals("请输入正确的提现金额（必须是100的倍数）", withdraw("13800000001", "10000000000", "123456", "123456"));
        // The smallest multiple of 100 yuan the balance cannot cover: 2500 coins give 208 yuan,
        // 208 / 100 = 2, so 300 is asked.
        assertEquals("您的余额不足", withdraw("t@example.com", ((coins / 12) / 100 + 1) * 100 + "", "123456", "123456"));
        // A bare word is refused as the payment account.
        assertEquals("请输入正确的支付宝账号", withdraw("alipay", "100", "123456", "123456"));
        assertEquals("请输入提现密码", withdraw("t@example.com", "100", "123456", ""));
        // A wrong password passes the local checks and is refused by the server, so the test waits
        // for the later toast.
        withdraw("t@example.com", "100", "123456", "654321");
        TestSupport.waitUntil("refusal", () -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt charged nothing.
        assertEquals(coins, coinsOnServer());
        // the account that passed the checks is offered next time
        WithdrawalActivity again = Robolectric.buildActivity(WithdrawalActivity.class, form.getIntent()).setup().get();
        assertEquals("t@example.com", ((AutoCompleteTextView) again.findViewById(R.id.pay_number)).getAdapter().getItem(0));

        form.findViewById(R.id.set_sec_password_bt).performClick();
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Tab 1 is the withdrawal-password page.
        assertEquals(1, ((ViewPager) password.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(password.findViewById(R.id.money_password).isSelected());
    }
}
