// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): keeps the IM connection state and opens the IM
// screens as IMKit does, by ACTION_VIEW intents with rong://<package>/conversation/<type>?targetId=..&title=..
// and rong://<package>/conversationlist?<type>=<bool>.. that the manifest's intent-filters resolve.
// There is no IM server: connect succeeds for any non-empty token (the token stands for the user id).
// A message arrives, or another device logs in with the same account, only when a test's own call
// (receiveForTest, kickOfflineForTest) says so; the conversations and unread counts live as long as
// the connection.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private static RongIMClient.ConnectionStatusListener statusListener;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static UserInfoProvider userInfoProvider;
    private static Runnable userInfoListener;
    private static final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();
    private static final List<UIConversation> conversations = new ArrayList<>();
    private static String currentUserId;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the stand-in has no IM server to register with. */
    public static void init(Context context) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The conversation list asks it for the portraits it shows and the title of the chat it opens. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored here; in IMKit it sets whether the user information this
        // provider gives is kept in IMKit's cache.
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An empty token gives onError(PARAMETER_ERROR); onTokenIncorrect, which IMKit
                // calls for a token it rejects, is never called here.
                if (TextUtils.isEmpty(token)) {
                    callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
                    return;
                }
                currentUserId = token;
                conversations.clear();
                notifyStatus(ConnectionStatus.CONNECTED);
                callback.onSuccess(token);
            }
        });
    }

    public void logout() {
        if (currentUserId != null) {
            currentUserId = null;
            notifyStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    /** The conversation list on screen: it is redrawn when user information arrives. */
    public static void setUserInfoListener(Runnable listener) {
        userInfoListener = listener;
    }

    /** The user's private conversation takes the portrait of this user information. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        UIConversation conversation = find(Conversation.ConversationType.PRIVATE, userInfo.getUserId());
        if (conversation != null) {
            conversation.setIconUrl(userInfo.getPortraitUri());
        }
        if (userInfoListener != null) {
            new Handler(Looper.getMainLooper()).post(userInfoListener);
        }
    }

    /**
     * The types are ignored: the count covers the unread messages of every conversation, whereas
     * IMKit counts only conversations of the types given.
     */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        unreadObservers.add(observer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.onCountChanged(unreadCount());
            }
        });
    }

    /** The conversations of this connection, the latest first. */
    public List<UIConversation> getConversations() {
        return new ArrayList<>(conversations);
    }

    /** A test's own call: user fromUserId sends the connected user a private message. */
    public static void receiveForTest(String fromUserId) {
        if (currentUserId == null) {
            return;
        }
        UIConversation conversation = find(Conversation.ConversationType.PRIVATE, fromUserId);
        if (conversation == null) {
            conversation = new UIConversation();
            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
            conversation.setConversationTargetId(fromUserId);
        }
        conversations.remove(conversation);
        conversations.add(0, conversation);
        conversation.setUIConversationTime(System.currentTimeMillis());
        conversation.setUnReadMessageCount(conversation.getUnReadMessageCount() + 1);
        if (receiveListener != null) {
            receiveListener.onReceived(new Message(), 0);
        }
        notifyUnread();
    }

    /** A test's own call: another device logs in with the connected user's account. */
    public static void kickOfflineForTest() {
        if (currentUserId != null) {
            currentUserId = null;
            notifyStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        UIConversation read = find(type, targetId);
        if (read != null && read.getUnReadMessageCount() > 0) {
            read.setUnReadMessageCount(0);
            notifyUnread();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        open(context, uri);
    }

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist");
        if (supportedConversation != null) {
            for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        open(context, builder.build());
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    private static UIConversation find(Conversation.ConversationType type, String targetId) {
        for (UIConversation c : conversations) {
            if (c.getConversationType() == type && c.getConversationTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    private static int unreadCount() {
        int count = 0;
        for (UIConversation c : conversations) {
            count += c.getUnReadMessageCount();
        }
        return count;
    }

    private static void notifyUnread() {
        for (IUnReadMessageObserver observer : unreadObservers) {
            observer.onCountChanged(unreadCount());
        }
    }

    private static void notifyStatus(ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }
}
