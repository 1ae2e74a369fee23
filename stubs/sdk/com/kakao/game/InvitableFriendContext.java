package com.kakao.game;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): which page of friends to ask for. */
public class InvitableFriendContext {
    final int mOffset;
    final int mLimit;

    private InvitableFriendContext(int offset, int limit) {
        mOffset = offset;
        mLimit = limit;
    }

    public static InvitableFriendContext createContext(int offset, int limit) {
        return new InvitableFriendContext(offset, limit);
    }
}
