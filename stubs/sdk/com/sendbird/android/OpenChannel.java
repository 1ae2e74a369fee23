package com.sendbird.android;

import host.World;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server): an open channel of the world's
 * "chat_channels"; entering it joins it. */
public class OpenChannel extends BaseChannel {
    public interface OpenChannelGetHandler {
        void onResult(OpenChannel openChannel, SendBirdException e);
    }

    public interface OpenChannelEnterHandler {
        void onResult(SendBirdException e);
    }

    OpenChannel(String url) {
        super(url);
    }

    public static void getChannel(final String channelUrl, final OpenChannelGetHandler handler) {
        World.post(() -> {
            OpenChannel channel = SendBird.channel(channelUrl);
            if (channel == null) {
                handler.onResult(null, new SendBirdException("Channel not found: " + channelUrl));
            } else {
                handler.onResult(channel, null);
            }
        });
    }

    public void enter(final OpenChannelEnterHandler handler) {
        World.post(() -> {
            mParticipants.add(SendBird.currentUser().getUserId());
            handler.onResult(null);
        });
    }
}
