package com.appsflyer;

import java.util.Map;

/** Stand-in for AppsFlyer's SDK (an attribution service no machine here reaches): attribution news. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
