package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import host.World;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for Google Play services (not on any machine here): the outcome of a failed connection,
 * with the screen that resolves it.
 */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;
    private final Intent mResolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    /** Starts the resolution screen; for sign-in, the user may sign in there. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mErrorCode == SIGN_IN_REQUIRED) {
            signingIn().set(true);
        }
        activity.startActivityForResult(mResolution, requestCode);
    }

    /** True while the sign-in screen is (or was last) showing, until the next connect. */
    public static AtomicBoolean signingIn() {
        return World.state("gms.signing_in", AtomicBoolean::new);
    }
}
