package com.adcolony.sdk;

import android.util.Log;

import host.World;

/** Stand-in for AdColony's SDK (an ad network no machine here reaches): a loaded ad, shown once. */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener mListener;
    private boolean mExpired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        mListener = listener;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public boolean show() {
        if (mExpired) {
            Log.w("AdColony", "this ad has been shown already");
            return false;
        }
        mExpired = true;
        World.post(() -> {
            mListener.onOpened(this);
            Log.i("AdColony", "ad shown and closed");
            mListener.onClosed(this);
        });
        return true;
    }
}
