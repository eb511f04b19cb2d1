/*
 * Robolectric test of the withdrawal records list reached from 我的. The rows must match, in order,
 * the page the server returns for the same request. The seeded order TX0001 is checked field by
 * field. Then the form and coin-history buttons must start the right screens. cell is
 * package-visible so the other tests here read rows the same way.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.MineFragment;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdrawal records, opened from 我的; from them the withdrawal form and the coin history. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalRecordActivityTest {
    /** The text of a view in row i of the list. */
    static String cell(ListView list, int i, int id) {
        // getView with a null convertView inflates a fresh row, so the text comes from the
        // adapter's binding and not from what is on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsRecordsFromMine() throws Exception {
        MineFragment mine = TestSupport.mainTab(TestSupport.TEACHER, R.id.tab_mine, MineFragment.class);
        mine.getView().findViewById(R.id.layout_withdrawal).performClick();
        WithdrawalRecordActivity records = Robolectric.buildActivity(WithdrawalRecordActivity.class, shadowOf(mine.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("提现记录", ((TextView) records.findViewById(R.id.text_title)).getText().toString());
        final ListView list = records.findViewById(R.id.lv_record);
        // The same page and size as the screen shows, so the row counts can match exactly.
        JSONArray info = TestSupport.post("/teacher/system/mobilecashrecord.action", "currentPage", "1", "pageSize", "20").getJSONObject("DATA").getJSONArray("info");
        TestSupport.waitUntil("records", () -> list.getAdapter().getCount() == info.length());
        // Stays -1 until the seeded record TX0001 is found in the loop.
        int seeded = -1;
        for (int i = 0; i < info.length(); i++) {
            JSONObject r = info.getJSONObject(i);
            assertEquals(r.getString("ORDER_NO"), cell(list, i, R.id.tx_order_number));
            if ("TX0001".equals(r.getString("ORDER_NO"))) seeded = i;
        }
        assertEquals("提现成功", cell(list, seeded, R.id.tx_state));
        assertEquals("100", cell(list, seeded, R.id.tx_money));
        assertEquals("1200", cell(list, seeded, R.id.tx_coin));

        records.findViewById(R.id.btn_withdrawal).performClick();
        Intent form = shadowOf(records).getNextStartedActivity();
        assertEquals(WithdrawalActivity.class.getName(), form.getComponent().getClassName());
        // The form must receive a positive pageSize extra.
        assertTrue(form.getIntExtra("pageSize", 0) > 0);
        records.findViewById(R.id.btn_wealth_detail).performClick();
        assertEquals(WealthDetailActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }
}
