package com.sendbird.android;

import host.World;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server): a channel; a message sent in it
 * reaches the sender's callback and the channel handlers of the other participants. */
public abstract class BaseChannel {
    public interface SendUserMessageHandler {
        void onSent(UserMessage userMessage, SendBirdException e);
    }

    private final String mUrl;
    final Set<String> mParticipants = new LinkedHashSet<>();

    BaseChannel(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void sendUserMessage(final String message, final SendUserMessageHandler handler) {
        World.post(() -> {
            User sender = SendBird.currentUser();
            if (sender == null || !mParticipants.contains(sender.getUserId())) {
                handler.onSent(null, new SendBirdException("Not a participant of " + mUrl));
                return;
            }
            UserMessage sent = SendBird.post(this, sender, message);
            handler.onSent(sent, null);
        });
    }
}
