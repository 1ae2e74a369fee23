package com.adcolony.sdk;

import android.app.Activity;
import android.util.Log;

import host.World;

/**
 * Stand-in for AdColony's SDK (an ad network no machine here reaches): a request fills when the
 * world's "adcolony": {"fill": true}.
 */
public class AdColony {
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        Log.i("AdColony", "configure app " + appId + " zones " + String.join(",", zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            Log.w("AdColony", "requestInterstitial without a listener");
            return false;
        }
        World.post(() -> {
            if (World.get("adcolony").optBoolean("fill")) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
