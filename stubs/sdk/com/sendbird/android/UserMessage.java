package com.sendbird.android;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server): a user's text message. */
public class UserMessage extends BaseMessage {
    private final User mSender;
    private final String mMessage;

    UserMessage(User sender, String message) {
        mSender = sender;
        mMessage = message;
    }

    public User getSender() {
        return mSender;
    }

    public String getMessage() {
        return mMessage;
    }
}
