package com.facebook;

import org.json.JSONObject;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): a Graph API answer. */
public class GraphResponse {
    private final JSONObject mJson;
    private final FacebookRequestError mError;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        mJson = json;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJson;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
