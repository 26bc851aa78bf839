/*
 * Gives the ScrollView's first child a rubber-band pull. When a drag starts at the top or bottom
 * edge and pulls past it, the child is laid out shifted by half the drag; on release it slides
 * back over 300 ms. originalRect, refreshed at each layout, holds the resting position. Every
 * event is still passed on to ScrollView's own handling.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 带弹性效果
 */
public class ReboundScrollView extends ScrollView {

    private View content;
    private float downY;
    private Rect originalRect = new Rect();

    private boolean startedAtTop = false;
    private boolean startedAtBottom = false;
    private boolean moved = false;


    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isAtTop() {
        // Also true when the child is shorter than the viewport plus scroll, so a short child
        // counts as being at both edges.
        return getScrollY() == 0 || content.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        return content.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (content == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge state is captured at the press, so a drag that started mid-content does not
                // rebound until the edge is reached.
                startedAtTop = isAtTop();
                startedAtBottom = isAtBottom();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // Animates from the shifted top back to the resting top. The layout call right
                    // after restores the real position at once, while the animation only moves the
                    // drawing.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, content.getTop(), originalRect.top);
                    anim.setDuration(300);
                    content.startAnimation(anim);
                    content.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

                    startedAtTop = false;
                    startedAtBottom = false;
                    moved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startedAtTop || startedAtBottom) {
                    // Half of the drag is applied: an 80 px pull shifts the child by 40 px.
                    int moveY = (int) (event.getY() - downY);
                    boolean canUp = (startedAtTop && moveY > 0) || (startedAtBottom && moveY < 0)
                            || (startedAtBottom && startedAtTop);
                    if (canUp) {
                        int dis = (int) (moveY * 0.5f);
                        content.layout(originalRect.left, originalRect.top + dis, originalRect.right, originalRect.bottom + dis);
                        moved = true;
                    }
                } else {
                    // Away from an edge, the reference point keeps following the finger, so the
                    // rebound is measured from where the edge is reached.
                    downY = event.getY();
                    startedAtTop = isAtTop();
                    startedAtBottom = isAtBottom();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // content is set only after inflation. A child added in code leaves it null, and the view
        // then behaves as a plain ScrollView.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (content == null) {
            return;
        }
        // Saved after every layout, so the rebound returns to the latest resting position.
        originalRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());

    }

}
