/*
 * Builds and shows three dialog kinds from inflated layouts: a one-button confirmation, a
 * two-button hint with cancel and confirm, and a progress dialog with an animated image that a
 * touch outside does not close. Button handlers read okListener and buttonListener at click time,
 * not when the dialog is built, so a listener set after a show call still gets the click. The
 * confirmation and hint are widened by adjustDialogWidth. dismiss closes the dialog last stored in
 * this instance and also the shared progress dialog.
 */
package cn.galridor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galridor.common.R;
import cn.galridor.common.util.DebounceClickListener;
import cn.galridor.common.util.ScreenUtil;

/**
 * Each show call replaces dialog without dismissing the one it held, but a progress dialog
 * closes the earlier progress dialog. The progress dialog is static, so it is shared by every
 * CommDialog instance.
 */
public class CommDialog implements DialogControl
{
    /**
     * Receives the hint dialog's cancel and confirm clicks; while null, those buttons only close
     * the dialog.
     */
    private ButtonListener buttonListener;
    /**
     * Receives the confirmation dialog's button click; may stay null, in which case the button
     * only closes the dialog.
     */
    private OkListener okListener;
    private Dialog dialog;
    private static Dialog progressDialog;

    @Override
    public void dismiss()
    {
        // Each close sits in its own try block, so a failure closing one dialog still lets the
        // other close. Clearing progressDialog afterwards makes later calls skip it, and since the
        // field is static this also closes a progress dialog shown through another instance.
        try{
            if(this.dialog != null && this.dialog.isShowing()){
                this.dialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            CommDialog.progressDialog = null;

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the window width to a fraction of the screen width, e.g. 0.8 on a 1080-pixel screen
     * gives 864 pixels, with height fitting the content. It also turns on closing by a touch
     * outside, whatever was set before.
     */
    public void adjustDialogWidth(Dialog dialog,float multiplying)
    {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = (int) (ScreenUtil.getScreenWidth(dialog.getContext()) * multiplying);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void showEnsure(Context context, int iconRes, String message,
                           String... buttonTexts)
    {
        this.dialog = new Dialog(context, R.style.no_title);
        // The buttons close the dialog of this call, even after another show call replaced the field.
        final Dialog dialog = this.dialog;
        View view = LayoutInflater.from(context).inflate(R.layout.comm_dialog_ensure2, null);
        this.dialog.setContentView(view);
        this.dialog.setCanceledOnTouchOutside(true);
        this.adjustDialogWidth(this.dialog,0.8f);

        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
        // The close icon only dismisses; okListener is not called.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Zero means no icon was given, so the layout's own image stays.
        if (iconRes != 0)
        {
            iv_icon.setImageResource(iconRes);
        }
        tv_msg.setText(message);
        // Only the first text is used; with none given, the layout's default label stays.
        if (buttonTexts != null && buttonTexts.length > 0)
        {
            tv_ok.setText(buttonTexts[0]);
        }
        tv_ok.setOnClickListener(new DebounceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The listener runs before the close, and the isShowing check skips dismissing
                // when the listener has already closed the dialog.
                if (okListener != null)
                    okListener.onClick(v);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }));
        this.dialog.show();
    }

    @Override
    public void showProgress(Context context, String message)
    {
        // No adjustDialogWidth call here, so the width is left to the style and layout.
        this.dialog = new Dialog(context, R.style.no_title);
        View v = LayoutInflater.from(context).inflate(R.layout.comm_dialog_progress2, null);
        this.dialog.setContentView(v);
        this.dialog.setCanceledOnTouchOutside(false);

        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        ImageView iv_img = (ImageView) v.findViewById(R.id.iv_img);
        Animation loadAnimation = AnimationUtils.loadAnimation(context,
                R.anim.dialog_progress);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator runs the animation at a constant rate.
        loadAnimation.setInterpolator(lin);
        iv_img.startAnimation(loadAnimation);
        tv_msg.setText(message);
        // Stored statically so any instance's dismiss() can close it. An earlier one is closed
        // first (this.dialog is not showing yet), as nothing could close it once replaced.
        dismiss();
        progressDialog = this.dialog;
        this.dialog.show();
    }

    @Override
    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void setOkListener(OkListener okListener)
    {
        this.okListener = okListener;
    }

    @Override
    public void showHint(Context context, int iconRes, String message,
                         String... buttonTexts)
    {
        this.dialog = new Dialog(context, R.style.no_title);
        // Captured for the same reason as in showEnsure, so the buttons close this dialog even
        // after the field is reassigned.
        final Dialog dialog = this.dialog;
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.comm_dialog_hint3, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        ImageView iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);
        ImageView iv_del = (ImageView) contentView.findViewById(R.id.iv_del);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);

        this.adjustDialogWidth(this.dialog,0.8f);

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel and confirm both call the listener first and then close the dialog unless it is
        // already closed; the close icon and a touch outside close it with no callback.
        tv_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (buttonListener != null)
                    buttonListener.onCancel(v);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (buttonListener != null)
                    buttonListener.onConfirm(v);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        if (iconRes != 0)
        {
            iv_icon.setImageResource(iconRes);
        }
        tv_msg.setText(message);
        // Texts change only when at least two are given, the first for cancel and the second for
        // confirm; showHint(ctx, 0, msg, "No") keeps both default labels.
        if (buttonTexts != null && buttonTexts.length > 1)
        {
            tv_cancle.setText(buttonTexts[0]);
            tv_ok.setText(buttonTexts[1]);
        }
        dialog.show();
    }
}
