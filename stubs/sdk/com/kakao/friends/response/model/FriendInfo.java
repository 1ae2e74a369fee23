package com.kakao.friends.response.model;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a friend. */
public class FriendInfo {
    private final String mUUID;

    public FriendInfo(String uuid) {
        mUUID = uuid;
    }

    public String getUUID() {
        return mUUID;
    }
}
