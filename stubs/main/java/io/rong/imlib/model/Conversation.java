package io.rong.imlib.model;

import java.util.Locale;

/** Stand-in for RongCloud IMLib (not served): a conversation with its unread count. */
public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int unreadMessageCount) { this.unreadMessageCount = unreadMessageCount; }

    /** The name is the conversation URI's last path segment ("group", "customer_service"...). */
    public enum ConversationType {
        PRIVATE, GROUP, CUSTOMER_SERVICE;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
