package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches). */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
