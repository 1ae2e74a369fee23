package com.facebook;

import host.World;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): the logged-in user's token. */
public class AccessToken {
    private final String mUserId;

    public AccessToken(String userId) {
        mUserId = userId;
    }

    private static AtomicReference<AccessToken> current() {
        return World.state("facebook.token", AtomicReference::new);
    }

    public static AccessToken getCurrentAccessToken() {
        return current().get();
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current().set(token);
    }

    public String getUserId() {
        return mUserId;
    }
}
