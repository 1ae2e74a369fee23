package com.google.android.vending.licensing;

/** Stand-in for Google Play licensing (a licence server, which always refuses here): its answer. */
public interface LicenseCheckerCallback {
    void dontAllow();
}
