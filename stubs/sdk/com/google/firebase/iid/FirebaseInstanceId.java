package com.google.firebase.iid;

import android.util.Log;

import host.World;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (Firebase needs Google's servers, which no machine here
 * reaches): it issues this app instance a token, keeps it until it is deleted, and issues a new one
 * after that.
 */
public class FirebaseInstanceId {
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return World.state("firebase.instance_id", FirebaseInstanceId::new);
    }

    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
            Log.d("FirebaseInstanceId", "token issued: " + mToken);
        }
        return mToken;
    }

    /** The host's part: the push service issues this instance a new token. */
    public synchronized void issueNewToken() {
        mToken = null;
        getToken();
    }

    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        Log.d("FirebaseInstanceId", "token deleted for " + senderId + " (" + scope + ")");
        mToken = null;
    }
}
