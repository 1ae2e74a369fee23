package com.kakao.game.response.model;

import com.kakao.friends.response.model.FriendInfo;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a friend, and whether they have
 * the game. */
public class ExtendedFriendInfo extends FriendInfo {
    private final boolean mAppRegistered;

    public ExtendedFriendInfo(String uuid, boolean appRegistered) {
        super(uuid);
        mAppRegistered = appRegistered;
    }

    public boolean isAppRegistered() {
        return mAppRegistered;
    }
}
