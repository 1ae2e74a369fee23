package com.kakao.game.response;

import com.kakao.friends.response.FriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a page of friends with their
 * "app_registered". */
public class ExtendedFriendsResponse extends FriendsResponse {
    public ExtendedFriendsResponse(JSONObject responseBody) {
        super(responseBody);
    }

    public List<ExtendedFriendInfo> getExtendedFriendInfoList() {
        List<ExtendedFriendInfo> list = new ArrayList<>();
        for (int i = 0; i < elements().length(); i++) {
            JSONObject friend = elements().optJSONObject(i);
            list.add(new ExtendedFriendInfo(friend.optString("uuid"), friend.optBoolean("app_registered")));
        }
        return list;
    }
}
