/*
 * Checks the alarm settings hub. Each of its four choice screens keeps the tapped option, the
 * hub's tips show the choices, and the alarm uses them when a thermometer reading rises. The
 * choose helper opens a choice screen from the hub, taps an option, closes the screen, and then
 * builds a fresh instance to check the option is ticked. Every MediaPlayer created is collected
 * through the ShadowMediaPlayer create listener, so both the sound preview and the later alarm
 * sound can be checked.
 */
package com.syravan.thermometer.act.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.app.FragmentTabHost;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.device.DeviceRule;
import standin.device.Thermometer;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AlarmsetActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    /**
     * Players are held in creation order, so index 0 is the first one created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Opens a choice screen from the hub, taps a row, and checks that a new visit shows it ticked. */
    private void choose(ActivityController<AlarmsetActivity> hub, int row, Class<? extends Activity> screen, int choice, int box) {
        hub.get().findViewById(row).performClick();
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen,
                shadowOf(hub.get()).getNextStartedActivity());
        // The hub is paused while the choice screen runs and resumed after it is destroyed, the
        // same order as returning from a real screen.
        hub.pause();
        opened.setup().get().findViewById(choice).performClick();
        opened.pause().destroy();
        hub.resume();
        // The fresh instance gets no intent, so its ticked box can only come from the stored
        // choice, not from the first screen.
        Activity again = Robolectric.buildActivity(screen).setup().get();
        assertTrue(((CheckBox) again.findViewById(box)).isChecked());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theChoicesAreKeptShownOnTheHubAndUsedByTheAlarm() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Thermometer thermometer = device.thermometer(2);
        // The reading stays at 36.6 while the options are chosen, and only one player is created
        // during that time.
        thermometer.temperature = 36.6f;
        MainActivity main = device.signedIn();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        device.pass(100);
        main.findViewById(R.id.alarm_setting_rl).performClick();
        ActivityController<AlarmsetActivity> hub = Robolectric.buildActivity(AlarmsetActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(main.getString(R.string.voice), text(hub.get(), R.id.alarm_type_tip));

        choose(hub, R.id.alarm_type_rl, AlarmTypeActivity.class, R.id.mute_rl, R.id.mute_ck);
        choose(hub, R.id.alarm_time_rl, AlarmTimeActivity.class, R.id.liushi_rl, R.id.liushi_ck);
        choose(hub, R.id.alarm_voice_rl, AlarmvoiceActivity.class, R.id.voice_five_rl, R.id.voice_five_ck);
        // Choosing the fifth voice creates one player, whose source is R.raw.xiaobaitu.
        assertEquals(1, players.size());
        assertEquals(R.raw.xiaobaitu, shadowOf(players.get(0)).getSourceResId());
        choose(hub, R.id.alarm_frequency_rl, AlarmfrequencyActivity.class, R.id.sixty_rl, R.id.sixty_ck);

        // The tips are compared with string resources, so the checks do not depend on the language
        // the strings are in.
        assertEquals(main.getString(R.string.voice_vibration), text(hub.get(), R.id.alarm_type_tip));
        assertEquals(main.getString(R.string.liu_sece), text(hub.get(), R.id.alarm_time_tip));
        assertEquals(main.getString(R.string.music_five), text(hub.get(), R.id.alarm_sound_tip));
        assertEquals(main.getString(R.string.sixty_time), text(hub.get(), R.id.alarm_frequency_tip));

        // After the reading rises to 39.2 and 12000 pass, a second player is created and plays the
        // chosen voice.
        thermometer.temperature = 39.2f;
        device.pass(12000);
        assertEquals(2, players.size());
        assertEquals(R.raw.xiaobaitu, shadowOf(players.get(1)).getSourceResId());
        assertTrue(players.get(1).isPlaying());
        // The vibrator shadow reports 3000 ms as the length of the last vibration.
        assertEquals(3000, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
