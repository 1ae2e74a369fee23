package com.sendbird.android;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server). */
public class SendBirdException extends Exception {
    private final int mCode;

    public SendBirdException(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
