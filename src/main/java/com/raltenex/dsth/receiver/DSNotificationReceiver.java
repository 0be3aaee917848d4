/*
 * Handles push notifications. On arrival it saves the sender name and push text to preferences and
 * returns false. On a click it hands the message to MainActivity through EventBus when that
 * activity is in the back stack, and otherwise starts LaunchActivity carrying the message in an
 * extra.
 */
package com.raltenex.dsth.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.raltenex.dsth.event.PushMessageEvent;
import com.raltenex.dsth.ui.activity.LaunchActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送通知：到达时记下标题和内容（未读角标通知用）；点击时由运行中的主页打开该会话，应用未运行时启动应用
 */
public class DSNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        // Each arrival overwrites both keys, so only the latest notification's title and text are
        // kept.
        SPUtils.put(context, "PUSH_MSG_TITLE", message.getTargetUserName());
        SPUtils.put(context, "PUSH_MSG_SUBTITLE", message.getPushContent());
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        // Checks the back stack rather than the foreground, so a MainActivity left in the
        // background still receives the event.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            // 应用在运行：由主页打开该会话
            EventBus.getDefault().post(new PushMessageEvent(message));
            return true;
        }
        Bundle bundle = new Bundle();
        // The message is nested under "Message" inside the "launchBundle" extra, and
        // LaunchActivity must read it back with those same two keys.
        bundle.putParcelable("Message", message);
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("launchBundle", bundle);
        // The receiver's context is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
