package kr.co.cashslide;

import android.content.Context;
import android.util.Log;

/** Stand-in for Cashslide's SDK (a reward service no machine here reaches): logs what it is told. */
public class Cashslide {
    private final String mAppId;

    public Cashslide(Context context, String appId) {
        mAppId = appId;
    }

    public void appFirstLaunched() {
        Log.i("Cashslide", "appFirstLaunched " + mAppId);
    }
}
