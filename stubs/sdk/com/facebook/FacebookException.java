package com.facebook;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches). */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
