package com.google.android.gms.games;

/** Stand-in for Google Play Games (not on any machine here): result codes of its screens. */
public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
