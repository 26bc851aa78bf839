package cn.galridor.common.view;

import android.content.Context;
import android.view.View;

/**
 * showEnsure reports its button through OkListener. showHint reports its buttons through
 * ButtonListener.
 */
public interface DialogControl
{
    /**
     * 显示确定提示对话框
     *
     */
    public void showEnsure(Context context, int iconRes, String message, String... buttonTexts);
    /**
     * 显示进度提示对话框，点击外部不关闭
     *
     * @param context
     * @param message
     */
    public void showProgress(Context context, String message);

    /**
     * 关闭
     */
    public void dismiss();

    /**
     * 设置按钮点击监听器
     *
     * @param listener
     */
    public void setButtonListener(ButtonListener listener);

    /**
     * 设置确定按钮点击监听器
     *
     * @param listener
     */
    public void setOkListener(OkListener listener);

    /**
     * 显示提示对话框
     *
     * @param context
     * @param iconRes
     * @param message
     * @param buttonText
     */
    public void showHint(Context context, int iconRes, String message, String... buttonText);

    /**
     * 确定按钮点击监听器
     *
     */
    public interface OkListener
    {
        /**
         * Receives the clicked view. It is called before the dialog closes.
         */
        public void onClick(View view);
    }

    /**
     * 取消/确定按钮点击监听器
     *
     */
    public interface ButtonListener
    {
        /**
         * 取消
         *
         * @param v
         */
        public void onCancel(View v);

        /**
         * 确定
         *
         * @param v
         */
        public void onConfirm(View v);
    }
}
