package com.sendbird.android;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server): a message in a channel. */
public abstract class BaseMessage {
}
