/*
 * Robolectric tests that drive the app's messages tab against a running test server, using the
 * helpers in TestSupport. Each test opens the tab and clicks a view, then polls with waitUntil
 * until a list shows a row whose TextView carries an expected text. Rows are found by scanning the
 * list's attached child views with row and text, so only rows laid out on screen are seen. A
 * screen opened by a click is checked through the next started Intent that started returns, and is
 * often then built with Robolectric from that Intent. Some tests set static state that other code
 * reads: BaseFragmentActivity.first_login, OkhttpFactory.Str and the OkhttpFactory URL.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.bean_new.GroupBean;
import com.dorlalia.kewaiwang.myview.SideBar;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 消息 tab of MainActivity: conversations, friends, groups, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /** The text of the view with this id inside row, or null. */
    static String text(View row, int id) {
        // A view that is missing, INVISIBLE or GONE gives null, so a hidden badge counts the same
        // as an absent one. A found view is cast to TextView, so the id must name a TextView.
        View v = row.findViewById(id);
        return v == null || v.getVisibility() != View.VISIBLE ? null : ((TextView) v).getText().toString();
    }

    /** The row of the list (a ListView or RecyclerView) whose view id shows text, or null. */
    static View row(View list, int id, String text) {
        // Only children currently attached to the list are scanned, not adapter items scrolled off
        // screen, and the first match in layout order wins.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Wraps the row lookup in a Callable so that waitUntil can re-run it on each poll while data
     * arrives asynchronously.
     */
    static Callable<Boolean> shows(final View list, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return row(list, id, text) != null;
            }
        };
    }

    /**
     * Takes the next started Intent from the activity's shadow, so each call consumes one start.
     * It asserts that the Intent targets class c, and returns it so its extras can be checked.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Counts server log lines for the teacher's WebSocket connect path. Pattern.quote makes '?'
     * and '.' match literally. A count above the value taken before the test shows that a new
     * connection was made.
     */
    private static long wsConnects() throws Exception {
        return TestSupport.serverLogCount(Pattern.quote("websocket/connection.do?userAccount=" + TestSupport.TEACHER));
    }

    /** A message sent to the teacher arrives over the WebSocket and shows in the list with its unread count. */
    @Test
    public void conversationListShowsNewMessageWithUnreadCount() throws Exception {
        final long connects = wsConnects();
        BaseFragmentActivity.first_login = 0; // MainActivity connects the WebSocket on its first start
        MessageFragment fragment = TestSupport.messageTab();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.msg_listview);
        waitUntil("the group conversation", shows(list, R.id.name, "高一数学答疑群"));
        View old = row(list, R.id.name, "赵敏");
        // The unread badge of the sender's existing row, or 0 when there is no row or no badge.
        // For example, a badge of "2" means the row must show "3" once the new message arrives.
        final int before = old == null || text(old, R.id.circle) == null ? 0 : Integer.parseInt(text(old, R.id.circle));
        waitUntil("the WebSocket", () -> wsConnects() > connects);
        // Gives the client a short pause after the server logs the connect, before the message is
        // sent.
        Thread.sleep(300);
        // The nanoTime suffix makes the text unique on every run, so the row found by content is
        // this message and not one left from an earlier run.
        final String txt = "王老师，作业什么时候交？" + System.nanoTime();
        // Sends through the server's IM endpoint as the given account; the reply must contain
        // "success".
        assertTrue(TestSupport.imSend("13900000003", "100001", txt).contains("success"));
        waitUntil("the new message in the list", shows(list, R.id.content, txt));
        View row = row(list, R.id.content, txt);
        assertEquals("赵敏", text(row, R.id.name));
        assertEquals(String.valueOf(before + 1), text(row, R.id.circle));

        // Clicks at the position the ListView reports for this row; the id argument is unused here
        // and passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent chat = started(fragment.getActivity(), MessageDetailActivity.class);
        assertEquals("6", chat.getStringExtra("flag"));
        assertEquals("200003", chat.getStringExtra("userId"));
        assertEquals("赵敏", chat.getStringExtra("name"));
    }

    /** BaseFragmentActivity's network messages: a hint while the network is down, gone once it is back. */
    @Test
    public void networkHintFollowsConnection() {
        MessageFragment fragment = TestSupport.messageTab();
        final View hint = fragment.getView().findViewById(R.id.msg_network);
        // The handler's message 1 must show the hint and message 0 must hide it again; both
        // changes are polled for because they happen asynchronously.
        BaseFragmentActivity.AppHandler.sendEmptyMessage(1);
        waitUntil("the hint", PersonActivityTest.visible(hint));
        BaseFragmentActivity.AppHandler.sendEmptyMessage(0);
        waitUntil("no hint", new Callable<Boolean>() {
            public Boolean call() {
                return hint.getVisibility() == View.GONE;
            }
        });
    }

    /** The friends list, sorted by pinyin under A-Z letters, with the side index. */
    @Test
    public void friendsListWithLetterIndex() {
        MessageFragment fragment = TestSupport.messageTab();
        fragment.getView().findViewById(R.id.msg_tab_linkman).performClick();
        final RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        waitUntil("the friends", shows(rv, R.id.sort_name, "张小明"));
        // Collects the name and letter header of each visible row. A header shows only on the
        // first row of its letter group, so a second row under the same letter yields null.
        String[] names = new String[rv.getChildCount()], letters = new String[rv.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(rv.getChildAt(i), R.id.sort_name);
            letters[i] = text(rv.getChildAt(i), R.id.catalog);
        }
        assertArrayEquals(new String[]{"李华", "李老师", "张小明"}, names);
        assertArrayEquals(new String[]{"L", null, "Z"}, letters);
        SideBar sideBar = (SideBar) fragment.getView().findViewById(R.id.sideBar);
        assertEquals(Arrays.asList("L", "Z"), Arrays.asList(sideBar.array));
        // With the two entries in array, a touch at three quarters of the height lands in the
        // lower half, which should select the second letter and show it in the dialog view.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 0.75f, 0));
        assertEquals("Z", ((TextView) fragment.getView().findViewById(R.id.dialog)).getText().toString());
    }

    /** An IM call as the account, through the server's REST API; returns the reply. */
    private static String im(String account, String call) throws Exception {
        // The call must already hold its '?' query, because the bearer token is appended with '&'.
        // The token is URL-encoded since it contains a space.
        URL url = new URL(InterfaceTools.msg + call + "&authorization=" + URLEncoder.encode("bearer " + TestSupport.jwt(account), "UTF-8"));
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The "\A" delimiter makes the whole stream a single token; Scanner.next throws if the
            // reply is empty.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The friends list for contacts whose names start with no letter: the side bar files them under "#", as the list does. */
    @Test
    public void friendsWithoutLetterUnderHash() throws Exception {
        // Accounts are built from a common prefix plus the index, giving three consecutive
        // numbers.
        String[] names = {"周老师", "3班家长", "@小林"}, uids = new String[3];
        for (int i = 0; i < 3; i++) {
            String reply = im("1370000000" + i, "auth/register?appKey=" + InterfaceTools.appKey + "&userAccount=1370000000" + i
                    + "&name=" + URLEncoder.encode(names[i], "UTF-8"));
            // The "des" field holds a JSON string of its own, so it is parsed a second time to
            // read the uid.
            uids[i] = new JSONObject(new JSONObject(reply).getString("des")).getString("uid");
        }
        im("13700000000", "auth/addFriend?uid=" + uids[0] + "&friendId=" + uids[1]);
        im("13700000000", "auth/addFriend?uid=" + uids[0] + "&friendId=" + uids[2]);
        // Stores the first account's uid and token, so the fragment loads that account's friends.
        // commit writes synchronously, before the fragment is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
                .putString("uid", uids[0]).putString("token", TestSupport.jwt("13700000000")).commit();
        // A bare FragmentActivity hosts the fragment in place of the main screen. commitNow makes
        // getView non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinkManFragment fragment = new LinkManFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        waitUntil("the friends", shows(rv, R.id.sort_name, "3班家长"));
        // Names with no leading letter must share a single "#" header, and the side bar must list
        // only "#".
        assertEquals("#", text(rv.getChildAt(0), R.id.catalog));
        assertArrayEquals(new String[]{"#"}, ((SideBar) fragment.getView().findViewById(R.id.sideBar)).array);
    }

    /** My groups; a tap opens the group chat. */
    @Test
    public void myGroupsOpenGroupChat() {
        MessageFragment fragment = TestSupport.messageTab();
        fragment.getView().findViewById(R.id.msg_tab_group).performClick();
        ListView list = (ListView) fragment.getView().findViewById(R.id.group_listview);
        waitUntil("my group", shows(list, R.id.group_content, "高一数学答疑群"));
        View row = row(list, R.id.group_content, "高一数学答疑群");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent chat = started(fragment.getActivity(), MessageDetailActivity.class);
        assertEquals("3", chat.getStringExtra("flag"));
        // The group arrives as a Parcelable extra of type GroupBean.DATABean rather than as a
        // plain id.
        assertEquals("300001", ((GroupBean.DATABean) chat.getParcelableExtra("group")).getGid());
    }

    /** 添加群组 finds a group by its account and opens its page. */
    @Test
    public void searchGroupByAccount() {
        MessageFragment fragment = TestSupport.messageTab();
        fragment.getView().findViewById(R.id.msg_search_group).performClick();
        MoShengQunActivity search = Robolectric.buildActivity(MoShengQunActivity.class,
                started(fragment.getActivity(), MoShengQunActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_group)).setText("10002");
        search.findViewById(R.id.search_tv).performClick();
        ListView list = (ListView) search.findViewById(R.id.mo_sheng_qun_listview);
        waitUntil("the group found", shows(list, R.id.moshengqun_name, "物理兴趣小组"));
        // The search returns a single match here, so the first child at position 0 is the group
        // found.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent group = started(search, GroupActivity.class);
        assertEquals("300002", group.getStringExtra("gid"));
        assertEquals("search", group.getStringExtra("flag"));
    }

    /** 创建群组 opens the screen, which loads the friends without an error. */
    @Test
    public void createGroupScreenLoads() {
        MessageFragment fragment = TestSupport.messageTab();
        fragment.getView().findViewById(R.id.msg_create_group).performClick();
        Intent intent = started(fragment.getActivity(), CreateGroupActivity.class);
        // Records the toast count so that the final assertion can require that no toast, such as
        // an error, appeared while loading.
        int toasts = ShadowToast.shownToastCount();
        // Clears the shared reply field, so that polling sees this screen's reply and not one left
        // by earlier requests.
        OkhttpFactory.Str = null;
        Robolectric.buildActivity(CreateGroupActivity.class, intent).setup();
        waitUntil("the friends reply", new Callable<Boolean>() {
            public Boolean call() {
                return OkhttpFactory.Str != null;
            }
        });
        // The reply text doubles as the failure message, so a failed request shows what the server
        // returned.
        assertTrue(OkhttpFactory.Str, OkhttpFactory.Str.contains("\"SUCCESS\":\"1\""));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Drags a finger vertically over the view, from its middle by dy pixels. */
    static void drag(View v, float dy) {
        // The gesture is centred on the view's middle. For a height H and dy of 300, it runs from
        // H/2-150 to H/2+150 in ten moves of dy/10 each. A positive dy pulls down to refresh, and
        // a negative dy pushes up to load more.
        float y = v.getHeight() / 2f - dy / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** Opens 广播 from the messages tab and waits for both seeded broadcasts. */
    private static BroadCastActivity openBroadcasts() {
        MessageFragment fragment = TestSupport.messageTab();
        fragment.getView().findViewById(R.id.msg_broadcast).performClick();
        BroadCastActivity b = Robolectric.buildActivity(BroadCastActivity.class,
                started(fragment.getActivity(), BroadCastActivity.class)).setup().get();
        // The second broadcast's name shows only once both are loaded, so this waits for the full
        // list.
        waitUntil("both broadcasts", shows((ListView) b.findViewById(R.id.broadcastListview), R.id.name, "系统广播"));
        return b;
    }

    /** The broadcast history, newest first, paged by load-more until there is no more. */
    @Test
    public void broadcastHistoryLoadsMore() {
        final BroadCastActivity b = openBroadcasts();
        final ListView list = (ListView) b.findViewById(R.id.broadcastListview);
        // Newest first: the directed broadcast must head the list.
        assertEquals("定向广播", text(list.getChildAt(0), R.id.name));
        assertEquals("请各位数学老师本周内完成答疑。", text(list.getChildAt(0), R.id.content));

        // Pages of one, so that the two seeded broadcasts take two pages.
        b.offset = "1";
        View ptrl = b.findViewById(R.id.pullToRefreshlayout);
        // A pull-down refresh, which must now fetch a single item because offset is "1".
        drag(ptrl, 300);
        waitUntil("the first page", new Callable<Boolean>() {
            public Boolean call() {
                // Also waits for isRefresh to clear, so the next gesture is not swallowed by a
                // refresh still in progress.
                return list.getAdapter().getCount() == 1 && !b.isRefresh;
            }
        });
        // Advances the main looper clock by one second, so that delayed main-thread tasks from the
        // last gesture run before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A pull-up loads the second page, which appends the older broadcast.
        drag(ptrl, -300);
        waitUntil("the second page", shows(list, R.id.name, "系统广播"));
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(ptrl, -300);
        // A third load-more finds nothing left: the toast must appear and the count must stay at
        // two.
        assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    /** A refresh that fails (no network) leaves an empty list, and a pull-up then loads the first page. */
    @Test
    public void broadcastRefreshFails() {
        final BroadCastActivity b = openBroadcasts();
        final ListView list = (ListView) b.findViewById(R.id.broadcastListview);

        View ptrl = b.findViewById(R.id.pullToRefreshlayout);
        // Points every OkhttpFactory request at a closed local port so the refresh fails. The
        // finally block restores the real server even if the wait times out, which keeps later
        // tests working.
        OkhttpFactory.setUrl("https://127.0.0.1:9/"); // nothing answers there
        try {
            drag(ptrl, 300);
            waitUntil("the failed refresh", new Callable<Boolean>() {
                public Boolean call() {
                    return !b.isRefresh;
                }
            });
        } finally {
            OkhttpFactory.setUrl(InterfaceTools.msg);
        }
        // The failed refresh must leave the adapter empty rather than keep the earlier rows.
        assertEquals(0, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the failure, a pull-up must load from the start again, bringing back both
        // broadcasts.
        drag(ptrl, -300);
        waitUntil("both broadcasts again", shows(list, R.id.name, "系统广播"));
        assertEquals(2, list.getAdapter().getCount());
    }
}
