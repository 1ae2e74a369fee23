package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): app events. */
public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEventsLogger", "deactivateApp");
    }
}
