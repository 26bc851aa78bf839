package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syravan.thermometer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.device.DeviceRule;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.PhoneTabHost.class, MainActivityTest.PhoneTabSpec.class})
public class MainActivityTest {

    /** Robolectric's own TabHost keeps the tabs out of the TabWidget; these let the real one run. */
    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    private static int icon(View tab) {
        return shadowOf(((ImageView) tab.findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId();
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theTabsSwitchTheGuideShowsOnceAndBackTwiceExits() throws Exception {
        MainActivity main = device.signedIn();
        View guide = main.findViewById(R.id.iv_bg);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        TabWidget tabs = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        int[] titles = {R.string.home, R.string.expand, R.string.data, R.string.setting};
        int[] normal = {R.drawable.home, R.drawable.helper, R.drawable.data, R.drawable.setting};
        int[] selected = {R.drawable.home_f, R.drawable.helper_f, R.drawable.data_f, R.drawable.setting_f};
        for (int i = 3; i >= 0; i--) {
            tabs.getChildTabViewAt(i).performClick();
            device.pass(100);
            assertEquals(main.getString(i == 0 ? R.string.temp_app_name : titles[i]),
                    ((TextView) main.findViewById(R.id.title)).getText().toString());
            for (int j = 0; j < 4; j++) {
                View tab = tabs.getChildTabViewAt(j);
                assertEquals(main.getString(titles[j]), ((TextView) tab.findViewById(R.id.tvTab)).getText().toString());
                assertEquals(j == i ? selected[j] : normal[j], icon(tab));
            }
        }

        back(main);
        assertEquals(main.getString(R.string.exittip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv_bg).getVisibility());
    }
}
