package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

/** Stand-in for RongCloud push (not served): a pushed notice of a message in a conversation. */
public class PushNotificationMessage implements Parcelable {
    private final RongPushClient.ConversationType conversationType;
    private final String targetId;
    private final String targetUserName;
    private final String pushContent;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId, String targetUserName,
                                   String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.pushContent = pushContent;
    }

    public RongPushClient.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getTargetUserName() { return targetUserName; }

    public String getPushContent() { return pushContent; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.name());
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(pushContent);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(RongPushClient.ConversationType.valueOf(in.readString()),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
