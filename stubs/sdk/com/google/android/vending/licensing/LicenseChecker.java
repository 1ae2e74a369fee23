package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Play licensing (a licence server that can't be had): it always refuses, so no
 * expansion file location is ever handed out.
 */
public class LicenseChecker {
    private final String mPackageName;

    public LicenseChecker(Context context, byte[] salt, String publicKey) {
        mPackageName = context.getPackageName();
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        Log.i("LicenseChecker", "Google Play's licensing server refused " + mPackageName);
        callback.dontAllow();
    }
}
