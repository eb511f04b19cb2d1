/*
 * Robolectric test of the profile screen reached from the friends list, reusing row, shows and
 * started from MessageFragmentTest. It builds PersonActivity from the Intent the list starts and
 * toggles friendship through the delete and add buttons, waiting each time for the friend and
 * not-friend panels to swap. It then checks the chat Intent that the send-message button starts.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static com.dorlalia.kewaiwang.tzxx_new.MessageFragmentTest.row;
import static com.dorlalia.kewaiwang.tzxx_new.MessageFragmentTest.shows;
import static com.dorlalia.kewaiwang.tzxx_new.MessageFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    /**
     * Gives waitUntil a check that turns true once the view is VISIBLE; MessageFragmentTest also
     * uses it for the network hint.
     */
    static Callable<Boolean> visible(final View v) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        };
    }

    /** A friend's profile from the friends list: remove, add again, then send a message. */
    @Test
    public void removeAddFriendThenMessage() {
        MessageFragment fragment = TestSupport.messageTab();
        fragment.getView().findViewById(R.id.msg_tab_linkman).performClick();
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        waitUntil("the friends", shows(rv, R.id.sort_name, "李老师"));
        // The click goes to the sort_item view inside the row, not to the row itself.
        row(rv, R.id.sort_name, "李老师").findViewById(R.id.sort_item).performClick();
        Intent intent = started(fragment.getActivity(), PersonActivity.class);
        assertEquals("100002", intent.getStringExtra("uid"));
        PersonActivity p = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        View friend = p.findViewById(R.id.friend_ll), notFriend = p.findViewById(R.id.not_friend_ll);
        // The friend panel becomes visible only after the profile loads, so the wait comes before
        // reading the name.
        waitUntil("the friend's profile", visible(friend));
        assertEquals("李老师", ((TextView) p.findViewById(R.id.person_name)).getText().toString());
        // Removal must complete, with the not-friend panel showing, before add is tapped, because
        // the add button sits in that panel.
        p.findViewById(R.id.delete_friend).performClick();
        waitUntil("removed", visible(notFriend));
        p.findViewById(R.id.add_friend).performClick();
        waitUntil("added again", visible(friend));

        p.findViewById(R.id.to_send_message).performClick();
        Intent chat = started(p, MessageDetailActivity.class);
        assertEquals("6", chat.getStringExtra("flag"));
        assertEquals("100002", chat.getStringExtra("userId"));
        assertEquals("李老师", chat.getStringExtra("name"));
        // Opening the chat must leave the profile screen running, not finish it.
        assertFalse(p.isFinishing());
    }
}
