package com.sendbird.android;

/** Stand-in for SendBird's chat SDK (its server can't be had; see SendBird for the in-process server): a file message (the server never makes one). */
public class FileMessage extends BaseMessage {
}
