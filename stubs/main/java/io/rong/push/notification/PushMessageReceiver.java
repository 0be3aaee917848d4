package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for RongCloud push (not served): the base of the app's receiver of push notifications, which the
 * app declares in its manifest for MESSAGE_ARRIVED and MESSAGE_CLICKED. The IM stand-in broadcasts a message
 * that arrives while it is disconnected; where the app does not handle the arrival, the push shows it as a
 * notification whose tap comes back as MESSAGE_CLICKED.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "rc_notification_id";

    /** true: the app shows the message itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** A tap on the push's notification. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        } else if (MESSAGE_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, message)) {
            notify(context, message);
        }
    }

    private static void notify(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (message.getConversationType() + "/" + message.getTargetId()).hashCode();
        Intent click = new Intent(MESSAGE_CLICKED).setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTargetUserName())
                .setContentText(message.getPushContent())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
