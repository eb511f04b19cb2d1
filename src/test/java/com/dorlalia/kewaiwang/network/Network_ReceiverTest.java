/*
 * Checks how MainActivity reacts to CONNECTIVITY_ACTION broadcasts under Robolectric, with the
 * networks the shadow connectivity manager reports set by hand. Each test logs in, builds
 * MainActivity and registers a receiver through messageBroadcasts before any broadcast is sent. It
 * then sends connectivity broadcasts and waits for the broadcasts relayed to the messages screen.
 * The first test also counts socket entries in the server log to check that the sequence opens the
 * socket exactly once more; the second checks that one connected network among several is enough
 * to report connected.
 */
package com.dorlalia.kewaiwang.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.MainActivityTest;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dorlalia.kewaiwang.TestSupport.serverLogCount;
import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Network_ReceiverTest {
    /**
     * Each connectivity change reaches the messages screen's broadcast; the first connection only
     * marks the network as seen, a later one opens the IM socket again.
     */
    @Test
    public void connectivityChangesAreBroadcastAndReconnectTheSocket() throws Exception {
        Intent intent = TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        BaseFragmentActivity.first_login = 1; // the socket was opened before in this process
        // Reset together with first_login so the test starts from a known pair of static flags,
        // whatever an earlier test in this process left behind.
        BaseFragmentActivity.internet_flag = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Registered before any connectivity broadcast is sent, so none of the relayed broadcasts
        // is missed.
        final List<String> seen = messageBroadcasts(main);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Drops the networks the shadow reports by default, so only the networks added here decide
        // what the app sees.
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Taken before the broadcasts, so the final check counts only the socket openings they
        // cause.
        long before = serverLogCount(MainActivityTest.SOCKET);
        for (int n = 1; n <= 3; n++) {
            if (n == 3) {
                // On the third round no network is left, so that broadcast is relayed as
                // disconnected.
                connectivity.clearAllNetworks();
            }
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            final int count = n;
            // Waiting for exactly n entries makes each broadcast relay once, and be handled,
            // before the next is sent; a duplicate relay would show up in the list checked below.
            waitUntil("broadcast " + n, () -> seen.size() == count);
        }
        // Order matters: rounds 1 and 2 see the wifi network connected, and round 3 sees none.
        assertEquals("[network:network_connected, network:network_connected, network:network_disconnected]", seen.toString());
        // Exactly one more socket entry for the whole sequence, in line with the test's
        // description that only a connection after the first one reopens the socket.
        waitUntil("the socket again", () -> serverLogCount(MainActivityTest.SOCKET) == before + 1);
    }

    /** Wifi dropped while mobile data is up: the first network listed is down, a later one is connected, so the device is online. */
    @Test
    public void aLaterConnectedNetworkCountsAsOnline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD)).setup().get();
        final List<String> seen = messageBroadcasts(main);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        // Listed first and down, so a check that stopped at the first network would report
        // disconnected.
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        connectivity.addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A single relayed broadcast is expected for the single connectivity broadcast.
        waitUntil("the broadcast", () -> seen.size() == 1);
        assertEquals("network:network_connected", seen.get(0));
    }

    /** What the messages screen's broadcast receives from now on, each as "flag:network". */
    private static List<String> messageBroadcasts(MainActivity main) {
        // Copy-on-write, so size and toString can run from the wait conditions while the receiver
        // appends.
        List<String> seen = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter(StrUtil.MessageFragment);
        // If the broadcast is sent ordered, priority 1000 puts this receiver ahead of
        // lower-priority ones, so it sees each broadcast before any of them could abort it.
        filter.setPriority(1000);
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // A missing extra shows up as "null" in the entry.
                seen.add(i.getStringExtra("flag") + ":" + i.getStringExtra("network"));
            }
        }, filter);
        return seen;
    }
}
