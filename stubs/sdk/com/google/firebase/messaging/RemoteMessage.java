package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase messaging (Firebase needs Google's servers, which no machine here reaches):
 * an incoming push, its extras as data.
 */
public class RemoteMessage {
    private final Bundle mExtras;

    RemoteMessage(Bundle extras) {
        mExtras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return mExtras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mExtras.keySet()) {
            data.put(key, String.valueOf(mExtras.get(key)));
        }
        return data;
    }

    /** Data pushes only: no notification payload. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        public String getBody() {
            return null;
        }
    }
}
