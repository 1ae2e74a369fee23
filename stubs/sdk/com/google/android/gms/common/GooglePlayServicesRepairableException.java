package com.google.android.gms.common;

/** Stand-in for Google Play services (not on any machine here): Play services needs repairing. */
public class GooglePlayServicesRepairableException extends Exception {
}
