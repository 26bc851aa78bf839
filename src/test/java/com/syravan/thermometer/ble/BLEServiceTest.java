/*
 * Exercises the BLE service with simulated thermometers from DeviceRule. A high reading raises a
 * notification, sound, vibration and a dialog that stay until confirmed. AlertPlayer keeps a later
 * sound playing after a timed one ends. A thermometer that goes out of range is shown as
 * disconnected and is reconnected when it returns. device.pass advances time so that scans,
 * connections and readings happen, and MediaPlayers are collected through ShadowMediaPlayer's
 * create listener in the order they are created.
 */
package com.syravan.thermometer.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import cn.galridor.common.util.AlertPlayer;
import standin.device.DeviceRule;
import standin.device.Thermometer;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    @Test
    public void aHighReadingRaisesTheAlarmUntilItIsConfirmed() {
        Context app = RuntimeEnvironment.getApplication();
        // The alarm type is saved before sign-in so it is already set when the reading arrives;
        // with this type the alarm both sounds and vibrates, as the checks below show.
        ThermUtils.saveIntPref(app, "ALARM_TYPE", 2);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // 39.1 on a type 2 thermometer counts as a high reading; twelve seconds of simulated time
        // lets it connect and report.
        device.thermometer(2).temperature = 39.1f;
        MainActivity main = device.signedIn();
        device.pass(12000);

        String tip = main.getString(R.string.hitemp_alarm_tip);
        // The notification is found by the id the alarm posts it under; its text and the dialog's
        // text must both equal the tip string.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1314152);
        assertEquals(tip, shadowOf(shown).getContentText());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(tip, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        // Confirming the dialog must stop and release the player, which leaves it in the END
        // state.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** A sound played while a timed one runs is not cut off when the timed one's time is up. */
    @Test
    public void aLaterSoundOutlastsTheTimedOne() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AlertPlayer bell = new AlertPlayer(RuntimeEnvironment.getApplication());
        // The first sound is set to stop after 50 ms; the second, started at once, must still be
        // playing after 500 ms of real time, well after that timer has run out.
        bell.playFor(ThermUtils.musicRawIds[0], 50);
        bell.play(ThermUtils.musicRawIds[1]);
        Thread.sleep(500);
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void aDroppedThermometerShowsAsDisconnectedAndIsReconnected() {
        Thermometer thermometer = device.thermometer(0);
        MainActivity main = device.signedIn();
        device.pass(12000);
        assertTrue(device.service().isConnectedTo(thermometer.address));

        device.outOfRange(thermometer);
        device.pass(1000);
        assertFalse(device.service().isConnected());
        // While disconnected, ll_data is visible and the left icon shows link_notconnected; after
        // reconnecting, ll_data is hidden again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_data).getVisibility());
        assertEquals(R.drawable.link_notconnected,
                shadowOf(((ImageView) main.findViewById(R.id.leftImageView)).getDrawable()).getCreatedFromResId());

        device.inRange(thermometer);
        device.pass(12000);
        assertTrue(device.service().isConnectedTo(thermometer.address));
        assertEquals(View.GONE, main.findViewById(R.id.ll_data).getVisibility());
    }
}
