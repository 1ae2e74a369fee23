package com.facebook;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): the user's profile. */
public class Profile {
}
