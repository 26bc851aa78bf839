/*
 * ListView that, while wrapContent is true, measures itself to the full height of all its rows
 * instead of the height its parent offers.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可按内容撑开全部高度的 ListView
 *
 */

public class MyListView extends ListView {


    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read on every measure pass, so a change takes effect at the next layout.
     */
    public boolean wrapContent = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs the mode into the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. With AT_MOST, ListView adds up its row heights up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, wrapContent ? expandSpec : heightMeasureSpec);
    }


}
