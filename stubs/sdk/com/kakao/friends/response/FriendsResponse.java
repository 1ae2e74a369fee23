package com.kakao.friends.response;

import com.kakao.friends.response.model.FriendInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a page of friends as sent:
 * {"id", "total_count", "elements": [{"uuid", ...}]}. */
public class FriendsResponse {
    public final JSONObject responseBody;

    public FriendsResponse(JSONObject responseBody) {
        this.responseBody = responseBody;
    }

    public String getId() {
        return responseBody.optString("id");
    }

    public int getTotalCount() {
        return responseBody.optInt("total_count");
    }

    protected JSONArray elements() {
        JSONArray elements = responseBody.optJSONArray("elements");
        return elements == null ? new JSONArray() : elements;
    }

    public List<FriendInfo> getFriendInfoList() {
        List<FriendInfo> list = new ArrayList<>();
        for (int i = 0; i < elements().length(); i++) {
            list.add(new FriendInfo(elements().optJSONObject(i).optString("uuid")));
        }
        return list;
    }
}
