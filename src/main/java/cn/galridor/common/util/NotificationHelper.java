/*
 * Builds and posts notifications, using a channel-based builder on Android O and later and a
 * legacy builder before that. On O and later, show and buildNotification first register the
 * channel with id vendor_1. buildNotificationBuilder must use that same id, or the notification
 * has no matching channel. The NotificationManager is looked up on first use and cached. show
 * posts under notificationId, so reusing an id replaces the earlier notification;
 * buildNotification returns the notification without posting it.
 */
package cn.galridor.common.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.galridor.common.R;

public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Fetched on the first call and reused for all later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder buildNotificationBuilder(int iconId, String title, String msg, PendingIntent pendingIntent) {
        // The channel id must match the one in createNotificationChannel. Auto-cancel removes the
        // notification when it is tapped, and the vibrate pattern alternates off and on in
        // milliseconds, starting with a 100 ms wait.
        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext(), "vendor_1")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{100, 100, 100, 100})
                .setWhen(java.lang.System.currentTimeMillis());
        // A zero icon, an empty title or message and a null intent are simply left unset, so
        // callers can omit any of them.
        if (iconId != 0)
            notificationBuilder.setSmallIcon(iconId);
        if (!TextUtils.isEmpty(title))
            notificationBuilder.setContentTitle(title);
        if (!TextUtils.isEmpty(msg))
            notificationBuilder.setContentText(msg);
        if (pendingIntent != null)
            notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Creating a channel whose id already exists does not add a second one, which is why show
        // can call this every time. High importance lets the notification pop up on screen.
        NotificationChannel notificationChannel = new NotificationChannel("vendor_1", "vendor_name_1", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.colorPrimary));
        notificationChannel.setShowBadge(true);
        // Private visibility hides the content on a secure lock screen and shows only that a
        // notification exists.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setBypassDnd(true);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    public void show(int notificationId, int iconId, String title, String msg, PendingIntent pendingIntent) {
        Notification.Builder builder;
        // Channels exist only from O on; older releases use the builder without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            builder = buildNotificationBuilder(iconId, title, msg, pendingIntent);
        } else {
            builder = buildLegacyNotificationBuilder(iconId, title, msg, pendingIntent);
        }
        Notification notification = builder.build();
        getNotificationManager().notify(notificationId, notification);
    }

    /**
     * Sets the same fields as buildNotificationBuilder but without a channel id, so a change to
     * one should be made to both.
     */
    public Notification.Builder buildLegacyNotificationBuilder(int iconId, String title, String msg, PendingIntent pendingIntent) {
        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{100, 100, 100, 100})
                .setWhen(java.lang.System.currentTimeMillis());
        if (iconId != 0)
            notificationBuilder.setSmallIcon(iconId);
        if (!TextUtils.isEmpty(title))
            notificationBuilder.setContentTitle(title);
        if (!TextUtils.isEmpty(msg))
            notificationBuilder.setContentText(msg);
        if (pendingIntent != null)
            notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder;
    }

    /**
     * Makes the same version choice as show, but returns the built notification instead of posting
     * it.
     */
    public Notification buildNotification(int iconId, String title, String msg, PendingIntent pendingIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            builder = buildNotificationBuilder(iconId, title, msg, pendingIntent);
        } else {
            builder = buildLegacyNotificationBuilder(iconId, title, msg, pendingIntent);
        }
        return builder.build();
    }
}
