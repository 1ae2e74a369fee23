package com.facebook;

import android.util.Log;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): tracks from creation. */
public abstract class ProfileTracker {
    public ProfileTracker() {
        Log.d("ProfileTracker", "tracking started");
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Log.d("ProfileTracker", "tracking stopped");
    }
}
