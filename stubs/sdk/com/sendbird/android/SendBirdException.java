package com.sendbird.android;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server). */
public class SendBirdException extends Exception {
    public SendBirdException(String message) {
        super(message);
    }
}
