/*
 * Only /me/invitable_friends is answered and any other path is an error, whereas the Graph API
 * serves many paths; the token is checked only for null.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import host.World;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's SDK (a sign-in service no machine here reaches): the Graph API path
 * /me/invitable_friends, answered a page at a time from the world's "facebook": {"invitable_friends":
 * [{"id", "name"}]}. The path may be a whole paging URL; its query counts as parameters, and those
 * set on the request win. Cursors are friend ids: "after" starts the page behind that friend,
 * "before" ends it in front of them.
 */
public class GraphRequest {
    private static final String FRIENDS = "/me/invitable_friends";
    private static final String BASE = "https://graph.facebook.com/v2.8" + FRIENDS;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mToken;
    private final String mPath;
    private final Callback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, String path, Callback callback) {
        mToken = token;
        mPath = path;
        mCallback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
        return new GraphRequest(token, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        // The response is built on the calling thread and only the callback is posted, while the
        // Facebook SDK runs the request on a background thread.
        final GraphResponse response = respond();
        World.post(() -> mCallback.onCompleted(response));
    }

    private GraphResponse respond() {
        if (mToken == null) {
            return error();
        }
        Uri uri = Uri.parse(mPath);
        if (uri.getPath() == null || !uri.getPath().endsWith(FRIENDS)) {
            return error();
        }
        Bundle params = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            params.putString(name, uri.getQueryParameter(name));
        }
        params.putAll(mParameters);

        JSONArray friends = World.get("facebook").optJSONArray("invitable_friends");
        if (friends == null) {
            friends = new JSONArray();
        }
        int limit = Integer.parseInt(params.getString("limit", "25"));
        int from = 0;
        int to;
        if (params.containsKey("after")) {
            from = indexOf(friends, params.getString("after")) + 1;
            if (from == 0) {
                return error();
            }
            to = Math.min(friends.length(), from + limit);
        } else if (params.containsKey("before")) {
            to = indexOf(friends, params.getString("before"));
            if (to < 0) {
                return error();
            }
            from = Math.max(0, to - limit);
        } else {
            to = Math.min(friends.length(), limit);
        }

        try {
            JSONArray data = new JSONArray();
            for (int i = from; i < to; i++) {
                data.put(friends.getJSONObject(i));
            }
            JSONObject page = new JSONObject().put("data", data);
            if (from < to) {
                String first = friends.getJSONObject(from).getString("id");
                String last = friends.getJSONObject(to - 1).getString("id");
                JSONObject paging = new JSONObject().put("cursors", new JSONObject().put("before", first).put("after", last));
                if (from > 0) {
                    paging.put("previous", BASE + "?limit=" + limit + "&before=" + first);
                }
                if (to < friends.length()) {
                    paging.put("next", BASE + "?limit=" + limit + "&after=" + last);
                }
                page.put("paging", paging);
            }
            return new GraphResponse(page, null);
        } catch (JSONException e) {
            return error();
        }
    }

    private static int indexOf(JSONArray friends, String id) {
        for (int i = 0; i < friends.length(); i++) {
            if (id.equals(friends.optJSONObject(i).optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    private static GraphResponse error() {
        return new GraphResponse(null, new FacebookRequestError());
    }
}
