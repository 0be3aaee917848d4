/*
 * Keeps one notification, with id 100, in step with the unread count that the intent carries. On a
 * worker thread it either cancels the notification when the count is zero or less, or creates the
 * channel on Android O and later and posts or replaces the notification with that count as its
 * badge number. Tapping it opens the app's launch activity.
 */
package com.raltenex.dsth.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raltenex.dsth.R;

/**
 * 未读消息通知：按 intent 里的 title、subtitle 发一条通知，未读数 badgeCount 作为通知的角标数；
 * 未读数为 0 时撤掉通知（角标随之清除）。点通知打开应用
 */
public class BadgeIntentService extends IntentService {

    private static final String CHANNEL_ID = "unread_message";
    private static final int NOTIFY_ID = 100;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent, and then there is nothing to show.
        if (intent == null) {
            return;
        }
        // A missing badgeCount extra defaults to 0, which takes the cancel path below.
        int badgeCount = intent.getIntExtra("badgeCount", 0);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Negative counts are treated like zero, and cancelling an id that is not showing does
        // nothing.
        if (badgeCount <= 0) {
            manager.cancel(NOTIFY_ID);
            return;
        }
        // Channels exist only from Android O on; recreating an existing channel on each call keeps
        // the user's own settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_UPDATE_CURRENT reuses a single PendingIntent for request code 0, and FLAG_IMMUTABLE
        // is required on newer Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Reusing NOTIFY_ID replaces the earlier notification, so one entry is shown and its
        // number is updated.
        manager.notify(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("subtitle"))
                .setNumber(badgeCount)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
