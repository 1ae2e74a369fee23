package com.sendbird.android;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server): an admin message (the server never makes one). */
public class AdminMessage extends BaseMessage {
}
