/*
 * Robolectric test of a group page opened from a group search. After logging in as the teacher, it
 * waits for the group's name and members to load, joins the group and then leaves it. Each step
 * runs against the server asynchronously, so the test polls with waitUntil for the name, the
 * member grid, the join button and then the teacher's own entry in the grid. Leaving must finish
 * the page with result code 1, which the opener can read.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static com.dorlalia.kewaiwang.tzxx_new.MessageFragmentTest.shows;
import static com.dorlalia.kewaiwang.tzxx_new.PersonActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /** A found group's page (as 添加群组 opens it): join, then leave. */
    @Test
    public void joinThenLeaveGroup() {
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        // The flag "search" and a group id open the page as a search result opens it, for a group
        // the teacher is not yet in.
        Intent intent = new Intent().putExtra("flag", "search").putExtra("gid", "300002");
        final GroupActivity g = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        // An anonymous Callable polls the title until the group's details have loaded.
        waitUntil("the group", new Callable<Boolean>() {
            public Boolean call() {
                return "物理兴趣小组".equals(((TextView) g.findViewById(R.id.name)).getText().toString());
            }
        });
        View members = g.findViewById(R.id.group_member_gv);
        // shows, from MessageFragmentTest, builds a condition that holds once some cell of the
        // member grid has this name under R.id.name.
        waitUntil("its members", shows(members, R.id.name, "赵敏"));
        // The join button appears only after the page knows the teacher is not a member, so the
        // test waits before clicking it.
        waitUntil("the join button", PersonActivityTest.visible(g.findViewById(R.id.add_group_kewaiwang)));
        g.findViewById(R.id.add_group_kewaiwang).performClick();
        // Joining is confirmed when the teacher's own name turns up among the members.
        waitUntil("joined", shows(members, R.id.name, "王老师"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, g.findViewById(R.id.delete_group_kewaiwang).getVisibility());

        // Leaving finishes the page, which the next wait polls for.
        g.findViewById(R.id.delete_group_kewaiwang).performClick();
        waitUntil("left", new Callable<Boolean>() {
            public Boolean call() {
                return g.isFinishing();
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A result code of 1 tells the opener that membership changed.
        assertEquals(1, shadowOf(g).getResultCode());
    }
}
