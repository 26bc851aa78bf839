/*
 * Image view that shows the on or off drawable for a boolean checked state. toggle and setOn
 * change the state and image without notifying anyone; only a click notifies, and the click
 * handler is installed only by setOnCheckChangeListener.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import cn.galridor.common.R;

public class SwitchView extends AppCompatImageView {
    private boolean checked = false;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Starts off, matching checked = false.
        setImageResource(R.drawable.off);
    }

    private void setupClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
                // Called after toggle, so the listener receives the new state.
                listener.onCheckChanged(checked);
            }
        });
    }

    public void toggle() {
        checked = !checked;
        setOn(checked);

    }


    public void setOn(boolean checked) {
        this.checked = checked;
        setImageResource(this.checked ? R.drawable.on : R.drawable.off);
    }

    OnCheckChangeListener listener;

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
        // Until this runs, the view has no click handler from this class, so clicks do not toggle
        // it.
        setupClick();
    }
}
