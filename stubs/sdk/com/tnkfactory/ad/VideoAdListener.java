package com.tnkfactory.ad;

/** Stand-in for Tnk's ad SDK (an ad and reward service no machine here reaches): a video ad's end. */
public interface VideoAdListener extends TnkAdListener {
    void onVideoCompleted(boolean skipped);
}
