/*
 * Draws a vertical wheel of strings centred on the selected entry. Neighbours above and below
 * shrink and fade with their distance from the centre, and a unit label sits beside the selected
 * entry. Dragging changes offset and rotates the items list in place, so selectedIndex stays put
 * while entries move through it. On release, a ScrollTask on the Timer fires every 10 ms and posts
 * to the handler, which walks offset back to zero and then reports the centred entry. The Timer's
 * lifetime follows attachment to the window.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.galridor.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    /**
     * 数据类型：1 为小时，2 为分钟
     */
    private int dataType = 1;

    /**
     * 当前item
     */
    private int selectedIndex = 0;

    /**
     * 画笔
     */
    private Paint paint;
    private OnSelectListener selectListener;
    /**
     * 控件尺寸
     */
    private int viewWidth, viewHeight;
    private List<String> items;
    /**
     * 文字大小的最大值与最小值
     */
    private float maxTextSize = 40, minTextSize = 20;
    /**
     * 透明度的最大值与最小值
     */
    private float maxAlpha = 255, minAlpha = 120;

    /**
     * Item个数
     */
    private int visibleCount = 3;
    /**
     * 滚动过程中的实时偏移值
     */
    private float offset = 0;
    /**
     * 选中项的颜色
     */
    private int selectedColor = 16488966;
    private int normalColor = 0xffc6c6c6;
    /**
     * XML初始化是不能拿到尺寸
     */
    private boolean measured = false;
    private Timer timer;
    private ScrollTask scrollTask;
    /**
     * 上一次触摸的Y坐标
     */
    private float lastY;
    private String unit = "";
    private String value = "";
    /**
     * Runs on the thread that created the view. Each tick moves offset 2 px toward zero, since
     * offset / |offset| is its sign. For example, 7 becomes 5, 3, 1; under 2 it snaps to 0, the
     * task is cancelled and the listener receives the centred item. Because scrollTask is then
     * null, a tick still queued afterwards redraws without notifying again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(offset) < 2) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    value = items.get(selectedIndex);
                    notifySelected();
                }
            } else {
                offset = offset - offset / Math.abs(offset) * 2;
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 计算缩放比例
     */
    private float calculateScale(float limit, float offset) {
        // One minus the squared ratio, clamped at 0. With limit 100, offset 50 gives 0.75; offset
        // 100 or more gives 0.
        float scale = (float) (1 - Math.pow(offset / limit, 2.));
        return scale < 0 ? 0 : scale;
    }

    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelected(items.get(selectedIndex));
            Log.d("lx", "mCurrentSelected:" + selectedIndex + " " + items.get(selectedIndex));
        }
    }

    /**
     * 选中对字符放大并改变颜色
     */
    private void drawContent(Canvas canvas) {
        // viewHeight / visibleCount is integer division and gives the row height: 300 px with 3
        // rows gives 100.
        float scale = calculateScale(viewHeight / visibleCount, offset);
        // Size and alpha are interpolated between their minimum and maximum by the same scale, so
        // the entry is largest and most opaque when offset is 0.
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setColor(selectedColor);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // The unit is placed the width of two digits to the right of centre, measured at the
        // selected entry's size.
        float unitXOffset = paint.measureText("88");
        // Font metric top is negative and bottom positive, so subtracting their mean centres the
        // glyphs vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawLine(0, viewHeight / visibleCount, viewWidth, viewHeight / visibleCount, paint);
        canvas.drawLine(0, viewHeight * 2.f / 3, viewWidth, viewHeight * 2.f / 3, paint);
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        paint.setTextSize(size * 0.5f);
        Paint.FontMetricsInt unitMetrics = paint.getFontMetricsInt();
        // Drawn at half size and centred on the view's middle without offset, so the unit stays
        // still while the number scrolls.
        canvas.drawText(unit, x + unitXOffset, viewHeight / 2.f - (unitMetrics.bottom / 2.f + unitMetrics.top / 2.f), paint);


        paint.setTextSize(size);
        // Wrap-around: at index 0, the last entry is drawn one row above, so the wheel looks
        // circular. The check at the end mirrors this for the last index.
        if (selectedIndex == 0) {
            paint.setColor(normalColor);
            canvas.drawText(items.get(items.size() - 1), (float) (viewWidth / 2.0), baseline - viewHeight / visibleCount, paint);
        }
        // 选中的上面
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 选中的下面
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }

        if (selectedIndex == items.size() - 1) {
            canvas.drawText(items.get(0), (float) (viewWidth / 2.0), baseline + viewHeight / visibleCount, paint);
        }
    }

    private void drawItem(Canvas canvas, int step, int direction) {
        // Distance from the centre including the drag. With a 100 px row, step 1 upward (direction
        // -1) and offset 20, distance is 80 and y is the centre minus 80. Scale therefore grows as
        // an entry nears the middle.
        float distance = viewHeight / visibleCount * step + offset * direction;
        float scale = calculateScale(viewHeight / visibleCount, distance);
        //切换时字符串变化的位置以及放大的尺寸计算
        float textSize = (maxTextSize - minTextSize) * scale + minTextSize;
        //每个字符的文字大小和颜色
        paint.setTextSize(textSize);
        paint.setColor(normalColor);
        //每个字符的透明度
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + direction * distance);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // The loop bounds in drawContent keep selectedIndex + direction * step inside the list.
        canvas.drawText(items.get(selectedIndex + direction * step), (float) (viewWidth / 2.0), baseline, paint);
    }

    private void onTouchDown(MotionEvent event) {
        // Stops a running settle so the finger takes over from the current offset.
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastY = event.getY();
    }

    /**
     * 选中的单位向上滚动
     */
    private void rotateUp() {
        // With selectedIndex fixed, moving the first entry to the end selects the next one:
        // ["0","1","2"] at index 0 becomes ["1","2","0"], and "1" is selected.
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void onTouchMove(MotionEvent event) {
        float event_y = event.getY();
        offset += (event_y - lastY);
        // Rotates once the drag passes half of minTextSize and shifts offset by a full minTextSize
        // to keep the drawing continuous. With minTextSize 20, an offset of 12 triggers rotateDown
        // and leaves -8.
        if (offset > (1.f * minTextSize) / 2) {
            rotateDown();
            offset = offset - minTextSize * 1.f;
        } else if (offset < (-1.f * minTextSize) / 2) {
            rotateUp();
            offset = offset + minTextSize * 1.f;
        }
        lastY = event_y;
        invalidate();
    }

    /**
     * 选中的单位向下滚动
     */
    private void rotateDown() {
        // Inverse of rotateUp: ["0","1","2"] at index 0 becomes ["2","0","1"], so "2" is selected.
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    private void onTouchUp(MotionEvent event) {
        // A tap without a drag has nothing to settle, so no ScrollTask starts and no selection is
        // reported.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        // Only one ScrollTask may feed the handler; a second one would move offset twice per tick.
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);

        //定时执行
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * This rebuilds the items for the current dataType: 0–23 with the h unit, or 0–59 with the m
     * unit. It replaces any list given to setData and replaces the Timer, cancelling the old one.
     */
    private void init() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        items = new ArrayList<>();

        // A dataType of 0 or any value other than 1 or 2 leaves items empty and unit as it was.
        if (dataType != 0) {
            if (dataType == 1) {
                unit = getResources().getString(R.string.h);
                for (int i = 0; i < 24; i++) {
                    items.add(i + "");
                }

            } else if (dataType == 2) {
                unit = getResources().getString(R.string.m);
                for (int i = 0; i < 60; i++) {
                    items.add(i + "");
                }
            }

        }
        selectedIndex = 0;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(selectedColor);
    }

    /**
     * Leaving the screen ends the timer's thread; a picker shown again gets a new timer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            // A settle that leaving the screen cut short goes on.
            if (scrollTask != null) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling ends the Timer thread. It is set to null so onAttachedToWindow knows to build
        // a new one.
        timer.cancel();
        timer = null;
    }

    public String getValue() {
        // Refreshes the cached value from the entry currently in the centre.
        value = items.get(selectedIndex);
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawContent needs the sizes set in onMeasure, so nothing is drawn before the first
        // measure.
        if (measured) {
            drawContent(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text is half the row height: a 300 px view with 3 rows gives 50. minTextSize is then set
        // to the same value, so from here on only alpha varies with scale, not size.
        maxTextSize = viewHeight / visibleCount * 0.5f;
        minTextSize = maxTextSize / 1.f;
        measured = true;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so after ACTION_DOWN the view keeps receiving MOVE and UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // 松手
                onTouchUp(event);
                break;
        }
        return true;
    }

    // Set data for PickerView
    public void setData(List<String> items) {
        // The list is kept by reference and later rotated in place by drags, so the caller's list
        // gets reordered.
        this.items = items;
        selectedIndex = 0;
        invalidate();
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
        init();
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        // Parsing removes leading zeros, so "07" matches the "7" entries built by init. A
        // non-numeric value throws NumberFormatException.
        int number = Integer.parseInt(value);
        selectedIndex = items.indexOf("" + number);
    }

    /**
     * 选中回调
     */
    public interface OnSelectListener {
        void onSelected(String text);
    }

    /**
     * Runs on the Timer thread and only posts a message, so all changes to offset and the list
     * happen on the handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
