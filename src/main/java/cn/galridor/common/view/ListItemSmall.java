/*
 * Builds a settings-style list row. It reads the MyListItem styled attributes, inflates
 * comm_list_item, sets up its three TextViews and two ImageViews from those values, and adds the
 * inflated tree to this layout. Every child lookup happens in applyAttributes during construction,
 * and all public setters depend on those fields. The second icon either shows the go_right image
 * or works as an on/off toggle. As a toggle, its clicks flip isSwitchOn and are reported through
 * OnSwitchChangeListener.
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

public class ListItemSmall extends LinearLayout {
    private TextView title1;

    private TextView title2;

    private TextView title3;

    private ImageView icon1;

    private ImageView icon2;

    private View contentView;

    /**
     * 资源的初始值
     */
    public boolean isSwitch = false;

    /**
     * Current toggle state. Clicks on icon2 flip it, and setIsSwitch reads it to choose the
     * starting image. setIsSwitchOn does not write it.
     */
    public boolean isSwitchOn = false;

    /**
     * Only applyAttributes reads this and text3Visible, so changing either after construction does
     * not change any view.
     */
    public boolean text2Visible = true;

    public boolean text3Visible = false;

    private Context context;

    public ListItemSmall(Context context) {
        this(context, null);
    }

    public ListItemSmall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemSmall(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        this.context = context;
        applyAttributes(attrs, defAttr);
    }

    /**
     * Fills a new ARGB_8888 bitmap of the same size with an opaque circle, then draws the source
     * with SRC_IN, which keeps source pixels only where the circle is opaque. The corners end up
     * transparent. For 100x100 the circle is centred at (50,50) with radius 50. The circle's
     * colour has no effect beyond its opaque alpha.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears the output to fully transparent so that only the circle gives SRC_IN an opaque
        // destination.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2,
                bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;

    }

    private void applyAttributes(AttributeSet attrs, int defStyle) {
        // The TypedArray stays in use until the end of this method and is recycled there.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyListItem, defStyle, 0);
        String title1Text = ta.getString(R.styleable.MyListItem_text1Value);
        String title2Text = ta.getString(R.styleable.MyListItem_text2Value);
        String title3Text = ta.getString(R.styleable.MyListItem_text3Value);

        Drawable icon1Drawable = ta.getDrawable(R.styleable.MyListItem_icon1);
        Drawable icon2Drawable = ta.getDrawable(R.styleable.MyListItem_icon2);


        // The size in pixels is turned back into dp, since TextView.setTextSize(float) reads it in sp.
        float title1Size = DensityUtil.pxToDp(context, ta.getDimension(R.styleable.MyListItem_text1Size, getResources().getDimension(R.dimen.list_item_size)));
        float title2Size = DensityUtil.pxToDp(context, ta.getDimension(R.styleable.MyListItem_text2Size, getResources().getDimension(R.dimen.list_item_size_small)));
        float title3Size = DensityUtil.pxToDp(context, ta.getDimension(R.styleable.MyListItem_text3Size, getResources().getDimension(R.dimen.list_item_size)));
        int title1Color = ta.getColor(R.styleable.MyListItem_text1Color, context.getResources().getColor(R.color.black));
        int title2Color = ta.getColor(R.styleable.MyListItem_text2Color, context.getResources().getColor(R.color.gray));
        int title3Color = ta.getColor(R.styleable.MyListItem_text3Color, context.getResources().getColor(R.color.gray_setting));

        // Falls back to 35dp converted to pixels, the same size as the fixed icon box below.
        float icon1Size = ta.getDimension(R.styleable.MyListItem_icon1Size, DensityUtil.dpToPx(context, 35f));

        text2Visible = ta.getBoolean(R.styleable.MyListItem_text2Visible, true);
        text3Visible = ta.getBoolean(R.styleable.MyListItem_text3Visible, false);

        isSwitch = ta.getBoolean(R.styleable.MyListItem_isSwitch, false);
        isSwitchOn = ta.getBoolean(R.styleable.MyListItem_isSwitchOn, false);

        //new一个组内的view
        contentView = LayoutInflater.from(context).inflate(R.layout.comm_list_item, null);
        icon1 = (ImageView) contentView.findViewById(R.id.item_icon1);
        icon2 = (ImageView) contentView.findViewById(R.id.item_icon2);

        title1 = (TextView) contentView.findViewById(R.id.item_title1);
        title2 = (TextView) contentView.findViewById(R.id.item_title2);
        title3 = (TextView) contentView.findViewById(R.id.item_title3);


        title1.setTextColor(title1Color);
        title2.setTextColor(title2Color);
        title3.setTextColor(title3Color);
        title1.setTextSize(title1Size);
        title2.setTextSize(title2Size);
        title3.setTextSize(title3Size);

        if (icon1Drawable == null) {
            icon1.setVisibility(View.GONE);
        } else {
            icon1.setImageDrawable(icon1Drawable);
            // The icon box is always 35dp square. The difference between 35dp and icon1Size is
            // split into left and right padding, which narrows the image. At density 2, the box is
            // 70px; an icon1Size of 50px gives pad 20, so 10px on each side.
            ViewGroup.LayoutParams params = icon1.getLayoutParams();
            params.width = DensityUtil.dpToPx(context, 35f);
            params.height = DensityUtil.dpToPx(context, 35f);
            int pad = DensityUtil.dpToPx(context, 35f) - (int) icon1Size;
            icon1.setPadding(pad / 2, 0, pad / 2, 0);
            icon1.setLayoutParams(params);
        }


        if (icon2Drawable == null) {
            icon2.setVisibility(View.GONE);
        } else {
            icon2.setImageDrawable(icon2Drawable);
        }

        // Both branches of setIsSwitch replace icon2's image, so the icon2 attribute in effect
        // only decides whether icon2 starts visible when isSwitch is false.
        setIsSwitch(isSwitch);
        title1.setText(title1Text);
        // When text2Visible is false, title2 never receives the attribute text, only GONE.
        if (text2Visible) {
            title2.setText(title2Text);
        } else {
            title2.setVisibility(View.GONE);
        }
        if (text3Visible) {
            title3.setVisibility(View.VISIBLE);
            title3.setText(title3Text);
        } else {
            title3.setVisibility(View.GONE);
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        //把父view的内容view添加到它
        this.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ta.recycle();

    }


    public String getTitle2Text() {
        return title2.getText().toString();
    }


    /**
     * Forces icon1 visible again, because applyAttributes hides it when no icon1 attribute is
     * given. The 35dp sizing and padding are not applied here.
     */
    public void setIcon1(int res) {
        icon1.setVisibility(View.VISIBLE);
        icon1.setImageResource(res);
    }


    /**
     * Leaves visibility untouched, so an icon2 hidden by applyAttributes stays hidden.
     */
    public void setIcon2(int res) {
        icon2.setImageResource(res);
    }


    /**
     * When switchable is true, a new click handler is installed on icon2. When it is false, the
     * handler is removed and the image changes; the visibility of icon2 is left as it is.
     */
    public void setIsSwitch(boolean switchable) {
        this.isSwitch = switchable;
        if (switchable) {
            icon2.setVisibility(View.VISIBLE);
            setIsSwitchOn(isSwitchOn);
            // Each click flips isSwitchOn, redraws the on/off image, and then notifies
            // switchListener if one is set.
            icon2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isSwitchOn = !isSwitchOn;
                    setIsSwitchOn(isSwitchOn);
                    if (switchListener != null) {
                        switchListener.onSwitchChanged(isSwitchOn);
                    }

                }
            });
        } else {
            // In Android, setOnClickListener makes the view clickable even for a null listener,
            // which is why setClickable(false) must follow.
            icon2.setOnClickListener(null);
            icon2.setClickable(false);
            setIcon2(R.drawable.go_right);
        }
    }

    /**
     * This only changes the image. It neither stores the value in isSwitchOn nor notifies
     * switchListener.
     */
    public void setIsSwitchOn(boolean on) {
        int res = on ? R.drawable.on : R.drawable.off;
        setIcon2(res);
    }


    /**
     * The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException. Its
     * bitmap is recycled after the circular copy is made, so the caller must not draw that
     * drawable again.
     */
    public void setItem_icon1_cicle(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap icon1CircleBm = toCircleBitmap(bitmap);  //转为圆形图
        icon1.setImageBitmap(icon1CircleBm);
        bitmap.recycle();
    }


    /**
     * May stay null; the click handler checks it before calling.
     */
    private OnSwitchChangeListener switchListener;

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        switchListener = listener;

    }

    public interface OnSwitchChangeListener {
        public void onSwitchChanged(boolean isOpen);

    }


    public void setTitle1Text(String text) {
        title1.setText(text);
    }


    public void setTitle2Text(String text) {
        title2.setText(text);
    }


    /**
     * Sets visibility and text together. The text is stored even when visible is false.
     */
    public void setTitle3(boolean visible, String text) {
        title3.setVisibility(visible ? View.VISIBLE : View.GONE);
        title3.setText(text);
    }


}
