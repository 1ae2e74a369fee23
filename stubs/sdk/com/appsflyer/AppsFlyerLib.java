package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import host.World;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's SDK (an attribution service no machine here reaches): it logs what it is
 * told and keeps the tracked events, as "name values", in the order they came.
 */
public class AppsFlyerLib {
    public static final String LOG_TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public static List<String> trackedEvents() {
        return World.state("appsflyer.events", ArrayList::new);
    }

    public void setAppId(String appId) {
        Log.i(LOG_TAG, "setAppId " + appId);
    }

    public void startTracking(Application application, String devKey) {
        Log.i(LOG_TAG, "startTracking " + application.getPackageName() + " with dev key " + devKey);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        Log.i(LOG_TAG, "conversion listener registered");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        trackedEvents().add(event);
        Log.i(LOG_TAG, "trackEvent " + event);
    }
}
