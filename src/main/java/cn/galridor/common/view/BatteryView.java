/*
 * Draws a row of five battery icons: the percentage passed to setBattery becomes a level from 0 to
 * 5, and onDraw draws that many full icons followed by empty ones, left to right. loadIcons sets
 * the icons and the spacing at construction, and setIcon can replace them later. onMeasure fits
 * the width to five icons and four gaps when the width is wrap_content.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.galridor.common.R;

public class BatteryView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Percentage shown by the view. It defaults to 0, so a new view draws all five empty icons.
     */
    private int battery;
    private int iconWidth;
    private int iconHeight;
    private Bitmap fullBitmap;
    private Bitmap emptyBitmap;
    private int spacing;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadIcons();
    }

    private void loadIcons() {
        fullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery);
        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery2);
        this.iconWidth = fullBitmap.getWidth();
        this.iconHeight = fullBitmap.getHeight();
        // The gap is 1.5 icon widths, truncated. A 20 px icon gives a 30 px gap.
        this.spacing = (int) (iconWidth * 1.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cWidth = canvas.getWidth();
        int cHeight = canvas.getHeight();
        // Maps the percentage to a level: 0 gives 0, 1 to 20 gives 1, up to 81 and above giving 5.
        // A negative value lands in the "<= 20" branch and gives 1. For example, 55 gives level 3.
        int level = 5;
        if (battery == 0) {
            level = 0;
        } else if (battery <= 20) {
            level = 1;
        } else if (battery <= 40) {
            level = 2;
        } else if (battery <= 60) {
            level = 3;
        } else if (battery <= 80) {
            level = 4;
        }
        for (int index = 0; index < 5; index++) {
            Bitmap bitmap = fullBitmap;
            // The first `level` slots use fullBitmap and the rest use emptyBitmap. For level 3,
            // slots 0 to 2 are fullBitmap and slots 3 and 4 are emptyBitmap.
            if (level <= index) {
                bitmap = emptyBitmap;
            }
            // Slot x is (iconWidth + spacing) * index, so 20 px icons with 30 px gaps sit at 0,
            // 50, 100, 150 and 200. Each icon is centred vertically on the canvas.
            canvas.drawBitmap(bitmap, (iconWidth+spacing)*index, (cHeight / 2) - (iconHeight / 2), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // With wrap_content (AT_MOST) the width is five icons plus four gaps, 20*5 + 4*30 = 220
        // px, and the height is one icon. Other modes take the spec size as given.
        if (wSpecMode == MeasureSpec.AT_MOST) {
            width = iconWidth * 5 + 4* spacing;
        } else {
            width = wSpecSize;
        }
        if (hSpecMode == MeasureSpec.AT_MOST) {
            height = iconHeight;
        } else {
            height = hSpecSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBattery(int battery) {
        this.battery = battery;
        // Requests a redraw so onDraw picks up the new level.
        invalidate();
    }

    /**
     * Replaces both bitmaps and the gap (spaceRatio 1.5 matches the default). It calls neither
     * invalidate nor requestLayout, so the new sizes apply at the next measure and draw.
     */
    public void setIcon(int fullIconRes, int emptyIconRes, float spaceRatio) {
        fullBitmap = BitmapFactory.decodeResource(getResources(), fullIconRes);
        emptyBitmap = BitmapFactory.decodeResource(getResources(), emptyIconRes);
        this.iconWidth = fullBitmap.getWidth();
        this.iconHeight = fullBitmap.getHeight();
        this.spacing = (int) (iconWidth * spaceRatio);
    }
}
