package com.kakao.usermgmt.response.model;

import org.json.JSONObject;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): the user's profile as sent. */
public class UserProfile {
    public final JSONObject responseBody;

    public UserProfile(JSONObject responseBody) {
        this.responseBody = responseBody;
    }
}
