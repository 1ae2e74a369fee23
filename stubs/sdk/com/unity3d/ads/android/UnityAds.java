package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

import host.World;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for Unity Ads 1.x (an ad network no machine here reaches): after init an ad is ready
 * when the world's "unity_ads": {"fill": true}; a shown video plays to the end, or is skipped when
 * "skip" is true.
 */
public class UnityAds {
    private static final String TAG = "UnityAds";
    private static IUnityAdsListener sListener;

    private static AtomicBoolean ready() {
        return World.state("unity_ads.ready", AtomicBoolean::new);
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setTestDeveloperId(String developerId) {
    }

    public static void setTestOptionsId(String optionsId) {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        Log.i(TAG, "init with game id " + gameId);
        sListener = listener;
        World.post(() -> {
            ready().set(World.get("unity_ads").optBoolean("fill"));
            if (ready().get()) {
                sListener.onFetchCompleted();
            } else {
                sListener.onFetchFailed();
            }
        });
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return ready().get();
    }

    public static boolean show(Map<String, Object> options) {
        Log.i(TAG, "show " + options);
        World.post(() -> {
            boolean skipped = World.get("unity_ads").optBoolean("skip");
            sListener.onShow();
            sListener.onVideoStarted();
            Log.i(TAG, skipped ? "video skipped" : "video watched to the end");
            sListener.onVideoCompleted("video", skipped);
            sListener.onHide();
        });
        return true;
    }
}
