package com.sendbird.android;

import android.content.Context;
import android.util.Log;

import host.World;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for SendBird's chat SDK, whose server can't be had: a small in-process chat server. Users
 * connect by id and carry a nickname; the open channels are the world's "chat_channels" (their URLs);
 * a message sent in a channel reaches every channel handler of the other participants. This app is
 * the one client of the server; postAs lets the host post as another user.
 */
public class SendBird {
    private static final String TAG = "SendBird";

    public enum ConnectionState {
        OPEN, CLOSED
    }

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);

        public void onMessageDeleted(BaseChannel channel, long messageId) {
        }
    }

    /** The server's users and channels, and this client's connection. */
    private static class Server {
        final Map<String, User> users = new HashMap<>();
        final Map<String, OpenChannel> channels = new HashMap<>();
        final Map<String, ChannelHandler> handlers = new LinkedHashMap<>();
        User current;

        Server() {
            JSONArray urls = World.get().optJSONArray("chat_channels");
            for (int i = 0; urls != null && i < urls.length(); i++) {
                channels.put(urls.optString(i), new OpenChannel(urls.optString(i)));
            }
        }

        User user(String userId) {
            return users.computeIfAbsent(userId, User::new);
        }
    }

    private static Server server() {
        return World.state("sendbird", Server::new);
    }

    static User currentUser() {
        return server().current;
    }

    static OpenChannel channel(String url) {
        return server().channels.get(url);
    }

    /** Sends a message in channel and hands it to the other participants' channel handlers. */
    static UserMessage post(BaseChannel channel, User sender, String text) {
        UserMessage message = new UserMessage(sender, text);
        Log.i(TAG, sender.getNickname() + " in " + channel.getUrl() + ": " + text);
        User me = currentUser();
        if (me != null && me != sender && channel.mParticipants.contains(me.getUserId())) {
            for (ChannelHandler handler : new ArrayList<>(server().handlers.values())) {
                handler.onMessageReceived(channel, message);
            }
        }
        return message;
    }

    /** The host's part: another user, who joins the channel if need be, posts text in it. */
    public static void postAs(final String userId, final String nickname, final String channelUrl, final String text) {
        World.post(() -> {
            OpenChannel channel = channel(channelUrl);
            if (channel == null) {
                Log.w(TAG, "no channel " + channelUrl);
                return;
            }
            User user = server().user(userId);
            user.mNickname = nickname;
            channel.mParticipants.add(userId);
            post(channel, user, text);
        });
    }

    public static void init(String appId, Context context) {
        Log.d(TAG, "init " + appId);
    }

    public static void connect(final String userId, final ConnectHandler handler) {
        World.post(() -> {
            User user = server().user(userId);
            server().current = user;
            Log.d(TAG, userId + " connected");
            handler.onConnected(user, null);
        });
    }

    public static void updateCurrentUserInfo(final String nickname, String profileUrl, final UserInfoUpdateHandler handler) {
        World.post(() -> {
            currentUser().mNickname = nickname;
            handler.onUpdated(null);
        });
    }

    public static ConnectionState getConnectionState() {
        return currentUser() == null ? ConnectionState.CLOSED : ConnectionState.OPEN;
    }

    public static void addChannelHandler(String identifier, ChannelHandler handler) {
        server().handlers.put(identifier, handler);
    }

    public static void removeChannelHandler(String identifier) {
        server().handlers.remove(identifier);
    }

    public static void disconnect(final DisconnectHandler handler) {
        World.post(() -> {
            User user = currentUser();
            if (user != null) {
                for (OpenChannel channel : server().channels.values()) {
                    channel.mParticipants.remove(user.getUserId());
                }
                Log.d(TAG, user.getUserId() + " disconnected");
            }
            server().current = null;
            handler.onDisconnected();
        });
    }
}
