/*
 * Checks that the app's NetworkReceiver reports to its listener whether any network is up each
 * time a connectivity broadcast arrives. The test sets the mobile and Wi-Fi states in the shadow
 * ConnectivityManager and then sends a broadcast with no extras, so the receiver's answer has to
 * come from the connectivity manager.
 */
package cn.galridor.common.receiver;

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
public class NetworkReceiverTest {

    @Test
    public void connectivityChangeTellsTheListenerWhetherTheNetworkIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> told = new ArrayList<>();
        NetworkReceiver receiver = new NetworkReceiver();
        // The listener is assigned directly to the field. Each callback appends its answer, so the
        // list records both how many times the listener was called and in what order.
        receiver.listener = new NetworkReceiver.NetworkStateListener() {
            @Override
            public void onNetworkChanged(boolean isOn) {
                told.add(isOn);
            }
        };
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Pairs of mobile and Wi-Fi states. Either one up should give true: {false, true} gives
        // true, {false, false} gives false and {true, false} gives true.
        boolean[][] mobileWifi = {{false, true}, {false, false}, {true, false}};
        for (boolean[] up : mobileWifi) {
            network(app, ConnectivityManager.TYPE_MOBILE, up[0]);
            network(app, ConnectivityManager.TYPE_WIFI, up[1]);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the queued onReceive before the next states are set, so each broadcast sees the
            // states of its own round.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, told.size());
        assertEquals(true, told.get(0));
        assertEquals(false, told.get(1));
        assertEquals(true, told.get(2));

        // a phone without a mobile radio has no mobile network info
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile info at all, Wi-Fi down then up appends false and true, giving the
        // five-entry list below.
        for (boolean up : new boolean[]{false, true}) {
            network(app, ConnectivityManager.TYPE_WIFI, up);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[true, false, true, false, true]", told.toString());
    }

    private static void network(Context context, int type, boolean up) {
        // Detailed state and coarse state are both set from up, so isConnected and the detailed
        // state agree. Subtype 0 and available true are fixed.
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }
}
