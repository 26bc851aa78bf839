/*
 * Robolectric tests of shared custom views, each built on a plain activity. They check which icons
 * BatteryView draws for a charge level, that ListItem and ListItemSmall apply the text1Size
 * attribute, and that BottomBar survives selecting a position when it has no tabs.
 */
package cn.galridor.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.galridor.common.R;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own set-up activity.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aFullBatteryShowsEveryIconFullAndAnEmptyOneNone() {
        BatteryView view = new BatteryView(screen);
        // At 100 all five icons are the full one, at 35 only the first two, and at 0 none.
        assertEquals("[battery, battery, battery, battery, battery]", icons(view, 100));
        assertEquals("[battery, battery, battery2, battery2, battery2]", icons(view, 35));
        assertEquals("[battery2, battery2, battery2, battery2, battery2]", icons(view, 0));
    }

    private String icons(BatteryView view, int battery) {
        final List<String> drawn = new ArrayList<>();
        view.setBattery(battery);
        // The canvas is replaced by one that records the resource name of each bitmap drawn with
        // the float-position drawBitmap, instead of drawing pixels. Bitmaps drawn through other
        // overloads are not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // The shadow bitmap remembers the drawable resource it was decoded from, which
                // yields names such as battery and battery2.
                drawn.add(screen.getResources().getResourceEntryName(shadowOf(bitmap).getCreatedFromResId()));
            }
        });
        return drawn.toString();
    }

    /** Text sizes set on a row in XML show at that size (40 px for 20dp at density 2). */
    @Test
    @Config(qualifiers = "xhdpi")
    public void rowsShowTheTextSizeSetInXml() {
        // Under the xhdpi qualifier the density is 2, so 20dp should become 40 px. The 0.5
        // tolerance allows for rounding.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text1Size, "20dp").build();
        ListItem row = new ListItem(screen, attrs);
        ListItemSmall small = new ListItemSmall(screen, attrs);
        assertEquals(40f, ((TextView) row.findViewById(R.id.item_title1)).getTextSize(), 0.5f);
        assertEquals(40f, ((TextView) small.findViewById(R.id.item_title1)).getTextSize(), 0.5f);
    }

    /** The bar has no tabs to add; selecting a position selects nothing and does not crash. */
    @Test
    public void aBottomBarWithoutTheTabSelectsNothing() {
        BottomBar bar = new BottomBar(screen);
        screen.setContentView(bar);
        // The test has no assertion. It passes as long as setting the item and running the posted
        // work throw nothing.
        bar.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
    }
}
