package io.rong.imlib.model;

/** Stand-in for RongCloud IMLib (not served): a message of a conversation. */
public class Message {
    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private long sentTime;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public int getMessageId() { return messageId; }

    public void setMessageId(int messageId) { this.messageId = messageId; }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }

    public MessageContent getContent() { return content; }

    /**
     * This stub sets the sent time but has no getter, unlike RongCloud's Message, which also
     * offers getSentTime().
     */
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
}
