package com.appsflyer;

/** Stand-in for AppsFlyer's SDK (an attribution service no machine here reaches): event names. */
public class AFInAppEventType {
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String PURCHASE = "af_purchase";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";
}
