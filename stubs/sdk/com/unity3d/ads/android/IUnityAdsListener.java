package com.unity3d.ads.android;

/** Stand-in for Unity Ads 1.x (an ad network no machine here reaches): what the ads tell the app. */
public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
