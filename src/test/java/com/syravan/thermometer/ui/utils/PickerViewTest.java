/*
 * Robolectric tests of PickerView as an hour wheel: setValue ignores an hour the wheel does not
 * hold, and a drag changes the value only once it covers half a row.
 */
package com.syravan.thermometer.ui.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hour wheel of the record and reminder screens. */
@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {

    /**
     * JUnit makes a new test object for each test, so each test gets a fresh, unmeasured wheel.
     */
    private final PickerView hours = new PickerView(RuntimeEnvironment.getApplication());

    @Test
    public void anHourOutOfRangeKeepsTheSelection() {
        hours.setValue("9");
        hours.setValue("24");
        assertEquals("9", hours.getValue());
    }

    @Test
    public void theWheelTurnsOneHourForEachRowDragged() {
        int exactly = View.MeasureSpec.EXACTLY;
        hours.measure(View.MeasureSpec.makeMeasureSpec(100, exactly), View.MeasureSpec.makeMeasureSpec(300, exactly)); // rows 100 px apart
        hours.setValue("9");
        hours.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        hours.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 140, 0));
        assertEquals("9", hours.getValue()); // under half a row
        // From y 100 to y 200 is one full 100 px row downward, which turns the wheel back one
        // hour, from 9 to 8.
        hours.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 200, 0));
        assertEquals("8", hours.getValue());
    }
}
