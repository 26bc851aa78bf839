/*
 * Stand-in for the Tencent XG push SDK (not served by any registry): a plain replacement with only
 * the members cn.galridor.common.push.MessageReceiver uses. No push server is reached.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class XGPushManager {

    /**
     * Shows the message in the status bar at once.
     */
    public static void addLocalNotification(Context context, XGLocalMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("xg_local", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "xg_local");
        } else {
            builder = new Notification.Builder(context);
        }
        // No content intent is set, so a tap opens nothing, unlike the SDK, which opens the
        // message's activity.
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.title).setContentText(message.content);
        nm.notify((int) message.msgId, builder.build());
    }
}
