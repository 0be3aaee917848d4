/*
 * Checks that NetBroadcastReceiver, registered for the connectivity-change action, passes each
 * change to its NetEvent listener with the current network state: first with no active network,
 * then with a connected Wi-Fi network.
 */
package com.raltenex.dsth.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    @Test
    public void connectivityChangeReachesOnNetChange() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> states = new ArrayList<>();
        NetBroadcastReceiver receiver = new NetBroadcastReceiver();
        // The listener only records the states, in the order they arrive.
        receiver.setNetEvent(new NetBroadcastReceiver.NetEvent() {
            @Override
            public void onNetChange(int netState) {
                states.add(netState);
            }
        });
        app.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers this broadcast before the active network is replaced, so
        // each broadcast is handled with its own network state.
        ShadowLooper.idleMainLooper();
        // Robolectric's shadow builds a connected Wi-Fi network info here, with subtype 0 and
        // marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // -1 stops the main screen's polling, 1 (wifi) resumes it
        assertEquals(2, states.size());
        assertEquals(-1, (int) states.get(0));
        assertEquals(1, (int) states.get(1));
    }
}
