package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for RongCloud IMKit (not served): the IM cloud as kept on this device. connect succeeds
 * for a non-empty token. A sent message passes the send listener, travels as its registered type's
 * encode()/decode() bytes, is stored in its conversation, shown by the conversation screens that are
 * open on it and handed to the receive listener; messages of other users arrive through deliver()
 * and count unread until their conversation is opened; one that arrives while disconnected is also pushed to
 * the app's push receiver (named by the title its conversation was opened under, with a text message's text).
 * Every callback runs on the main thread. init starts a new, empty cloud.
 */
public class RongIM {
    private static RongIM sInstance = new RongIM();

    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<Runnable, String> watchers = new LinkedHashMap<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new LinkedHashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();
    private Context context;
    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private OnSendMessageListener sendListener;
    private RongIMClient.OnReceiveMessageListener receiveListener;
    private UserInfo currentUser;
    private String token;
    private int lastMessageId;

    private RongIM() {
        registerMessageType(this, TextMessage.class);
        registerMessageType(this, ImageMessage.class);
        registerMessageTemplate(this, new TextMessageItemProvider());
        registerMessageTemplate(this, new ImageMessageItemProvider());
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new RongIM();
        sInstance.context = context.getApplicationContext();
        RongExtensionManager manager = RongExtensionManager.getInstance();
        for (IExtensionModule module : manager.getExtensionModules()) {
            manager.unregisterExtensionModule(module);
        }
        manager.registerExtensionModule(new DefaultExtensionModule());
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                sInstance.token = token;
                callback.onSuccess(sInstance.currentUserId());
            }
        });
    }

    public void disconnect() {
        token = null;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        registerMessageType(sInstance, type);
    }

    private static void registerMessageType(RongIM im, Class<? extends MessageContent> type) {
        im.messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        registerMessageTemplate(sInstance, provider);
    }

    private static void registerMessageTemplate(RongIM im, IContainerItemProvider.MessageProvider provider) {
        im.templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The template registered for a message type, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sInstance.receiveListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sInstance.userInfoProvider = provider;
        sInstance.cacheUserInfo = isCacheUserInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached user info, else the provider's answer (cached when the provider asked for it). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userId != null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    /** Sender info always travels with the stand-in's messages. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    /** The stand-in's message list has no new-message icon. */
    public void enableNewComingMessageIcon(boolean enabled) {
    }

    /** The stand-in's message list has no unread icon. */
    public void enableUnreadMessageIcon(boolean enabled) {
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        titles.put(key(type, targetId), title);
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startCustomerServiceChat(Context context, String customServiceId, String title, CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customServiceId, title);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, callback, null);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        send(message, null, callback);
    }

    private void send(Message message, final IRongCallback.ISendMessageCallback callback,
                      final RongIMClient.SendImageMessageCallback imageCallback) {
        final Message outgoing = sendListener != null ? sendListener.onSend(message) : message;
        if (outgoing == null) {
            return;
        }
        MessageTag tag = outgoing.getContent().getClass().getAnnotation(MessageTag.class);
        final Class<? extends MessageContent> type = tag == null ? null : messageTypes.get(tag.value());
        final RongIMClient.ErrorCode error = token == null ? RongIMClient.ErrorCode.NOT_CONNECTED
                : type == null ? RongIMClient.ErrorCode.MESSAGE_TYPE_NOT_REGISTERED : null;
        post(() -> {
            if (error != null) {
                if (callback != null) callback.onError(outgoing, error);
                if (imageCallback != null) imageCallback.onError(outgoing, error);
                if (sendListener != null) sendListener.onSent(outgoing, SentMessageErrorCode.valueOf(error.name()));
                return;
            }
            Message sent = Message.obtain(outgoing.getTargetId(), outgoing.getConversationType(),
                    decode(type, outgoing.getContent().encode()));
            sent.setSenderUserId(currentUserId());
            store(sent);
            if (callback != null) {
                callback.onAttached(sent);
                callback.onSuccess(sent);
            }
            if (imageCallback != null) {
                imageCallback.onAttached(sent);
                imageCallback.onProgress(sent, 100);
                imageCallback.onSuccess(sent);
            }
            if (sendListener != null) sendListener.onSent(sent, null);
        });
    }

    private static MessageContent decode(Class<? extends MessageContent> type, byte[] data) {
        try {
            Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            MessageContent content = constructor.newInstance();
            content.decode(data);
            return content;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    /** The cloud's side: a message another user (its sender id) sent arrives on this device. */
    public void deliver(final Message message) {
        if (token == null && context != null) {
            String key = key(message.getConversationType(), message.getTargetId());
            String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent()
                    : message.getContent().getClass().getAnnotation(MessageTag.class).value();
            PushNotificationMessage push = new PushNotificationMessage(RongPushClient.ConversationType.valueOf(
                    message.getConversationType().name()), message.getTargetId(),
                    titles.containsKey(key) ? titles.get(key) : message.getTargetId(), text);
            context.sendBroadcast(new Intent(PushMessageReceiver.MESSAGE_ARRIVED).setPackage(context.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
        }
        post(() -> store(message));
    }

    private void store(Message message) {
        message.setMessageId(++lastMessageId);
        message.setSentTime(System.currentTimeMillis());
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
            messages.put(key, new ArrayList<>());
        }
        messages.get(key).add(message);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if ((tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED && !watchers.containsValue(key)
                && !Objects.equals(message.getSenderUserId(), currentUserId())) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        for (Map.Entry<Runnable, String> watcher : new ArrayList<>(watchers.entrySet())) {
            if (watcher.getValue().equals(key)) {
                watcher.getKey().run();
            }
        }
        notifyObservers();
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    /** The conversation's stored messages, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** An open conversation screen: its messages are read, and onChange runs on each new one. */
    public void watchConversation(Conversation.ConversationType type, String targetId, Runnable onChange) {
        watchers.put(onChange, key(type, targetId));
        clearMessagesUnreadStatus(type, targetId, null);
    }

    public void unwatchConversation(Runnable onChange) {
        watchers.remove(onChange);
    }

    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     final Conversation.ConversationType... types) {
        observers.put(observer, types);
        post(() -> observer.onCountChanged(unreadCount(types)));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               final RongIMClient.ResultCallback<Integer> callback) {
        final Conversation conversation = conversations.get(key(type, targetId));
        post(() -> callback.onSuccess(conversation == null ? 0 : conversation.getUnreadMessageCount()));
    }

    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        final List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (Arrays.asList(types).contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        post(() -> callback.onSuccess(list));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          final RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            notifyObservers();
        }
        if (callback != null) {
            post(() -> callback.onSuccess(true));
        }
    }

    private void notifyObservers() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : new ArrayList<>(observers.entrySet())) {
            entry.getKey().onCountChanged(unreadCount(entry.getValue()));
        }
    }

    private int unreadCount(Conversation.ConversationType[] types) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (Arrays.asList(types).contains(conversation.getConversationType())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    private String currentUserId() {
        return currentUser != null ? currentUser.getUserId() : token;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** onSend may change the message, or return null to stop it being sent. */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_CONNECTED, MESSAGE_TYPE_NOT_REGISTERED
    }
}
