/*
 * Bottom tab bar: a vertical LinearLayout holding one horizontal container whose children are the
 * tabs. currentItemPosition records the selected child's index. SavedState writes it into the
 * instance state, and onRestoreInstanceState applies it again by flipping the selected flag on the
 * container's children. setCurrentItem selects a tab by clicking it programmatically, so selection
 * follows the tab's own click path.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import cn.galridor.common.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private LinearLayout tabContainer;
    private LayoutParams tabLayoutParams;
    private OnTabSelectedListener listener;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean tabsEnabled = true;
    private List<BottomBarTab> tabs = new ArrayList<>();
    /**
     * Index of the selected child in tabContainer, 0 at start.
     */
    private int currentItemPosition = 0;

    /**
     * Carries the selected index along with the superclass state. The Parcel constructor reads in
     * the same order writeToParcel writes: super state first, then the int.
     */
    static class SavedState extends View.BaseSavedState {
        /**
         * Parcelable needs this static CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int selectedPosition;

        public SavedState(Parcel source) {
            super(source);
            this.selectedPosition = source.readInt();
        }

        public SavedState(Parcelable superState, int selectedPosition) {
            super(superState);
            this.selectedPosition = selectedPosition;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.selectedPosition);
        }
    }

    public interface OnTabSelectedListener {
    }

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        this.tabContainer = new LinearLayout(context);
        this.tabContainer.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Zero width with weight 1, so every tab using these params gets an equal share of the
        // row.
        this.tabLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        this.tabLayoutParams.weight = 1.0f;
    }

    public int getCurrentItemPosition() {
        return this.currentItemPosition;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only a change of index touches the children. Both indices need a child in tabContainer
        // at restore time.
        if (this.currentItemPosition != savedState.selectedPosition) {
            this.tabContainer.getChildAt(this.currentItemPosition).setSelected(false);
            this.tabContainer.getChildAt(savedState.selectedPosition).setSelected(true);
        }
        this.currentItemPosition = savedState.selectedPosition;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the current index so a recreated view returns to the same tab.
        return new SavedState(super.onSaveInstanceState(), this.currentItemPosition);
    }

    public void setCurrentItem(final int position) {
        // Posted so the click runs after pending layout, once the child at `position` exists. The
        // selection goes through the tab's own click handling; a position with no tab selects none.
        this.tabContainer.post(new Runnable() {
            @Override
            public void run() {
                View tab = BottomBar.this.tabContainer.getChildAt(position);
                if (tab != null) {
                    tab.performClick();
                }
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
