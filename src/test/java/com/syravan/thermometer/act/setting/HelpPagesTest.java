/*
 * Checks that the Setting tab's help rows open the right screens: a brand web page and an
 * eight-image directions screen, both chosen by the device locale, then an FAQ web page, the
 * message screen and the about screen. Each row is clicked on a signed-in MainActivity, and open
 * then builds whichever activity the click started, so the checks read the real views of the next
 * screen. The brand and directions steps are shared by an English run and a zh-rCN run.
 */
package com.syravan.thermometer.act.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.galridor.common.base.HtmlActivity;
import standin.device.DeviceRule;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    private MainActivity main;

    /**
     * Robolectric records a started activity instead of launching it, so this takes the intent the
     * click produced, loads its target class by name and builds it with that same intent, which
     * keeps any extras. If the click started nothing, next is null and the call throws.
     */
    private Activity open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String page(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    /** Opens the brand page and the directions for use from the Setting tab. */
    private void brandAndDirections(String brandPage, String images) throws Exception {
        main = device.signedIn();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab index 3 is the Setting tab here; the short pass lets the switched-in fragment build
        // its rows before they are clicked.
        device.pass(100);
        assertEquals("https://api.brand-site.example/Documents/Common/Web/BrandIntroduce/BrandIntroduce_" + brandPage + ".html",
                page(open(main, R.id.brand_rl), R.id.webView));
        Activity directions = open(main, R.id.use_instructions_rl);
        // The eight image views are found by name, image_01 to image_08, and each background must
        // come from the drawable named by the prefix plus the same digit, so in English image_03
        // expects userguid_english03.
        for (int i = 1; i <= 8; i++) {
            int image = main.getResources().getIdentifier("image_0" + i, "id", main.getPackageName());
            assertEquals(main.getResources().getIdentifier(images + i, "drawable", main.getPackageName()),
                    shadowOf(directions.findViewById(image).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void theHelpPagesOpenInEnglish() throws Exception {
        brandAndDirections("en", "userguid_english0");

        // The FAQ is two clicks deep: the feedback row opens a screen whose more_tv starts the
        // shared HtmlActivity, which must show the faq title.
        Activity faq = open(open(main, R.id.question_feedback_rl), R.id.more_tv);
        assertEquals(HtmlActivity.class, faq.getClass());
        assertEquals(main.getString(R.string.faq), text(faq, R.id.title));
        assertEquals("http://mp.weixin.qq.com/s?__biz=BIZ_ID_PLACEHOLDER&mid=MID_PLACEHOLDER&idx=1&sn=SN_PLACEHOLDER&scene=0#wechat_redirect",
                page(faq, R.id.web));
        assertEquals(main.getString(R.string.message), text(open(main, R.id.message_rl), R.id.title));
        assertEquals("1.0", text(open(main, R.id.about_rl), R.id.soft_ver_tv));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaTheBrandPageAndTheDirectionsAreChinese() throws Exception {
        brandAndDirections("zh-Hans", "use_the_help_0");
    }
}
