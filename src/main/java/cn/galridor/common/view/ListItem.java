/*
 * Settings-style row built from comm_list_item and configured from MyListItem XML attributes: up
 * to three texts, a left icon and a right icon. The right icon is either the go_right arrow or an
 * on/off switch that toggles on click and reports through OnSwitchChangeListener. The public flags
 * start as defaults in the constructor and are then overwritten from the attributes. makeCircle
 * lets the left icon show a circular crop of a bitmap.
 */
package cn.galridor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galridor.common.R;
import cn.galridor.common.util.DensityUtil;

public class ListItem extends LinearLayout {
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private ImageView icon1;
    private ImageView icon2;
    private View contentView;
    private Context context;
    /**
     * Public state flags that mirror the isSwitch, isSwitchOn, text2Visible and text3Visible
     * attributes after initAttributes.
     */
    public boolean switchable;
    public boolean switchOn;
    public boolean text2Visible;
    public boolean text3Visible;
    private OnSwitchChangeListener switchChangeListener;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isOn);
    }

    public ListItem(Context context) {
        this(context, null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.switchable = false;
        this.switchOn = false;
        this.text2Visible = true;
        this.text3Visible = false;
        this.context = context;
        // Must run after this.context is set, because initAttributes reads styles and inflates
        // through it.
        initAttributes(attrs, defStyle);
    }

    /**
     * Draws a circle on a transparent ARGB_8888 bitmap of the same size, then draws the source
     * with SRC_IN, so only the pixels under the circle are kept. The centre and radius both come
     * from the width, so the mask is a circle whose diameter equals the width, anchored at the
     * top-left.
     */
    private Bitmap makeCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears to fully transparent, so everything outside the circle stays transparent in the
        // output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawCircle((float) (bitmap.getWidth() / 2), (float) (bitmap.getWidth() / 2), (float) (bitmap.getWidth() / 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // The TypedArray is read throughout this method and recycled at its end.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.MyListItem, defStyle, 0);
        String title1Text = typedArray.getString(R.styleable.MyListItem_text1Value);
        String title2Text = typedArray.getString(R.styleable.MyListItem_text2Value);
        String title3Text = typedArray.getString(R.styleable.MyListItem_text3Value);
        Drawable icon1Drawable = typedArray.getDrawable(R.styleable.MyListItem_icon1);
        Drawable icon2Drawable = typedArray.getDrawable(R.styleable.MyListItem_icon2);
        // Each text size, set in XML or from a dimen resource, is passed through pxToDp.
        float text1Size = DensityUtil.pxToDp(this.context, typedArray.getDimension(R.styleable.MyListItem_text1Size, getResources().getDimension(R.dimen.list_item_size)));
        float text2Size = DensityUtil.pxToDp(this.context, typedArray.getDimension(R.styleable.MyListItem_text2Size, getResources().getDimension(R.dimen.list_item_size_small)));
        float text3Size = DensityUtil.pxToDp(this.context, typedArray.getDimension(R.styleable.MyListItem_text3Size, getResources().getDimension(R.dimen.list_item_size)));
        int text1Color = typedArray.getColor(R.styleable.MyListItem_text1Color, this.context.getResources().getColor(R.color.black));
        int text2Color = typedArray.getColor(R.styleable.MyListItem_text2Color, this.context.getResources().getColor(R.color.gray));
        int text3Color = typedArray.getColor(R.styleable.MyListItem_text3Color, this.context.getResources().getColor(R.color.gray_setting));
        // The left icon size falls back to 35 dp converted to pixels.
        float size = typedArray.getDimension(R.styleable.MyListItem_icon1Size, DensityUtil.dpToPx(this.context, 35.0f));
        DensityUtil.dpToPx(this.context, 35.0f);
        int icon1Size = (int) size;
        this.text2Visible = typedArray.getBoolean(R.styleable.MyListItem_text2Visible, true);
        this.text3Visible = typedArray.getBoolean(R.styleable.MyListItem_text3Visible, false);
        this.switchable = typedArray.getBoolean(R.styleable.MyListItem_isSwitch, false);
        this.switchOn = typedArray.getBoolean(R.styleable.MyListItem_isSwitchOn, false);
        // Inflated without a parent, then added below with MATCH_PARENT in both directions.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.comm_list_item, null);
        this.icon1 = (ImageView) this.contentView.findViewById(R.id.item_icon1);
        this.icon2 = (ImageView) this.contentView.findViewById(R.id.item_icon2);
        this.title1 = (TextView) this.contentView.findViewById(R.id.item_title1);
        this.title2 = (TextView) this.contentView.findViewById(R.id.item_title2);
        this.title3 = (TextView) this.contentView.findViewById(R.id.item_title3);
        this.title1.setTextColor(text1Color);
        this.title2.setTextColor(text2Color);
        this.title3.setTextColor(text3Color);
        this.title1.setTextSize(text1Size);
        this.title2.setTextSize(text2Size);
        this.title3.setTextSize(text3Size);
        if (icon1Drawable == null) {
            this.icon1.setVisibility(View.GONE);
        } else {
            this.icon1.setImageDrawable(icon1Drawable);
            // Makes icon1 square at icon1Size through the layout params it received from the
            // inflated layout.
            ViewGroup.LayoutParams params = this.icon1.getLayoutParams();
            params.width = icon1Size;
            params.height = icon1Size;
            int icon1Padding = (icon1Size - icon1Size) / 2;
            this.icon1.setPadding(icon1Padding, 0, icon1Padding, 0);
            this.icon1.setLayoutParams(params);
        }
        // Without an icon2 attribute the right icon is GONE. setIsSwitch(false) does not make it
        // visible again, so such a non-switch row shows no arrow.
        if (icon2Drawable == null) {
            this.icon2.setVisibility(View.GONE);
        } else {
            this.icon2.setImageDrawable(icon2Drawable);
        }
        // Runs after switchOn is read, so a switch row starts with the right on/off image. A
        // non-switch row replaces any icon2 drawable with go_right.
        setIsSwitch(this.switchable);
        this.title1.setText(title1Text);
        // A hidden second text keeps its text unset.
        if (this.text2Visible) {
            this.title2.setText(title2Text);
        } else {
            this.title2.setVisibility(View.GONE);
        }
        if (this.text3Visible) {
            this.title3.setVisibility(View.VISIBLE);
            this.title3.setText(title3Text);
        } else {
            this.title3.setVisibility(View.GONE);
        }
        // The inflated row fills this layout in both directions.
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        addView(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        typedArray.recycle();
    }

    public String getTitle2Text() {
        return this.title2.getText().toString();
    }

    public void setIcon1(int res) {
        this.icon1.setVisibility(View.VISIBLE);
        this.icon1.setImageResource(res);
    }

    public void setIcon2(int res) {
        this.icon2.setImageResource(res);
    }

    /**
     * A switch row shows icon2 and toggles on click. A non-switch row loses its click handling and
     * shows the arrow, but its visibility is left unchanged.
     */
    public void setIsSwitch(boolean switchable) {
        this.switchable = switchable;
        if (switchable) {
            this.icon2.setVisibility(View.VISIBLE);
            setIsSwitchOn(this.switchOn);
            this.icon2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored state first, so the listener receives the new value.
                    ListItem.this.switchOn = !ListItem.this.switchOn;
                    ListItem.this.setIsSwitchOn(ListItem.this.switchOn);
                    if (ListItem.this.switchChangeListener != null) {
                        ListItem.this.switchChangeListener.onSwitchChanged(ListItem.this.switchOn);
                    }
                }
            });
            return;
        }
        this.icon2.setOnClickListener(null);
        // Needed after setOnClickListener, which marks the view clickable even when given null.
        this.icon2.setClickable(false);
        setIcon2(R.drawable.go_right);
    }

    /**
     * Only changes the image. switchOn is not updated, so the next click toggles from the stored
     * value.
     */
    public void setIsSwitchOn(boolean on) {
        int res = R.drawable.off;
        if (on) {
            res = R.drawable.on;
        }
        setIcon2(res);
    }

    public void setItem_icon1_cicle(Drawable drawable) {
        // The drawable must be a BitmapDrawable. Its bitmap is recycled after masking, so that
        // drawable cannot be drawn again.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap circleBitmap = makeCircle(bitmap);
        this.icon1.setImageBitmap(circleBitmap);
        bitmap.recycle();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.switchChangeListener = listener;
    }

    public void setTitle1Text(String text) {
        this.title1.setText(text);
    }

    public void setTitle2Text(String text) {
        this.title2.setText(text);
    }

    public void setTitle3(boolean visible, String text) {
        // Sets visibility directly without updating text3Visible.
        this.title3.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.title3.setText(text);
    }
}
