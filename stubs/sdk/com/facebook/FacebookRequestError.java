package com.facebook;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): a Graph API error. */
public class FacebookRequestError {
}
