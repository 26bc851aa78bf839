/*
 * Stand-in for the Tencent XG push SDK (not served by any registry): a plain replacement with only
 * the members cn.galridor.common.push.MessageReceiver uses. No push server is reached.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast of the SDK, told apart by its action, to the matching callback. Extras:
 * "errorCode" (int), "tag", "token", "content", "custom_content", "title", "msgId" (long),
 * "actionType" (long for clicks, int for shown notifications), "activity".
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER";
    public static final String ACTION_UNREGISTER = "com.tencent.android.tpush.action.UNREGISTER";
    public static final String ACTION_SET_TAG = "com.tencent.android.tpush.action.SET_TAG";
    public static final String ACTION_DELETE_TAG = "com.tencent.android.tpush.action.DELETE_TAG";
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.CLICKED";
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.SHOWED";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra("errorCode", 0);
        if (ACTION_REGISTER.equals(action)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if (ACTION_UNREGISTER.equals(action)) {
            onUnregisterResult(context, errorCode);
        } else if (ACTION_SET_TAG.equals(action)) {
            onSetTagResult(context, errorCode, intent.getStringExtra("tag"));
        } else if (ACTION_DELETE_TAG.equals(action)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra("tag"));
        } else if (ACTION_TEXT_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        } else if (ACTION_CLICKED.equals(action)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra("custom_content"), intent.getLongExtra("actionType", 0L)));
        } else if (ACTION_SHOWED.equals(action)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msgId", 0L), intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getIntExtra("actionType", 0), intent.getStringExtra("activity")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
