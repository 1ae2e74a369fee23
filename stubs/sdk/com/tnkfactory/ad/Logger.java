package com.tnkfactory.ad;

import android.util.Log;

/** Stand-in for Tnk's ad SDK (an ad and reward service no machine here reaches): its log. */
public class Logger {
    public static void d(String message) {
        Log.d("Tnk", message);
    }
}
