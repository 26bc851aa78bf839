/*
 * A single bottom-bar tab with an icon, a title and an unread badge. setSelected swaps the icon
 * resource and the title colour. setTabPosition marks position 0 as selected. setUnreadCount
 * writes a count capped at "99+" into the badge, and getUnreadCount parses the badge text back.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galridor.common.R;

public class BottomBarTab extends FrameLayout {
    private ImageView icon;
    private TextView titleText;
    private TextView badgeText;
    private int normalIconRes;
    private int selectedIconRes;
    private int tabPosition;
    private Context context;

    protected BottomBarTab() {
        super(null);
    }

    public int getTabPosition() {
        return this.tabPosition;
    }

    public int getUnreadCount() {
        // Empty badge text reads as 0. "99+" reads back as 99, so a stored 150 returns 99. Text
        // that does not parse also returns 0.
        if (TextUtils.isEmpty(this.badgeText.getText())) {
            return 0;
        }
        if (this.badgeText.getText().toString().equals("99+")) {
            return 99;
        }
        try {
            return Integer.valueOf(this.badgeText.getText().toString()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected shows selectedIconRes in white. Unselected shows normalIconRes in tabColor.
        if (selected) {
            this.icon.setImageResource(this.selectedIconRes);
            this.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            return;
        }
        this.icon.setImageResource(this.normalIconRes);
        this.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.tabColor));
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
        // Only position 0 selects itself. Other positions leave the selected state as it is.
        if (tabPosition == 0) {
            setSelected(true);
        }
    }

    public void setUnreadCount(int unreadCount) {
        // Zero or negative counts store "0" and hide the badge.
        if (unreadCount <= 0) {
            this.badgeText.setText(String.valueOf(0));
            this.badgeText.setVisibility(GONE);
            return;
        }
        this.badgeText.setVisibility(VISIBLE);
        // Counts above 99 show "99+": 120 is shown as "99+".
        if (unreadCount > 99) {
            this.badgeText.setText("99+");
        } else {
            this.badgeText.setText(String.valueOf(unreadCount));
        }
    }
}
