package com.google.android.gms.common;

/** Stand-in for Google Play services (not on any machine here): Play services is missing. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services is not available (" + errorCode + ")");
    }
}
