/*
 * Collects friend lists from one or more friend responses into one holder. Each merge call appends
 * that response's entries to either the plain or the extended list. It also overwrites the id and
 * total count, so after several merges those two fields hold only the last response's values.
 * Lookups scan the matching list in insertion order and compare UUIDs.
 */
package com.dormedor.kakao.libs;

import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KakaoFriendInfo {

	private String id;
	private int totalCount;
	private final List<FriendInfo> friendInfoList;
	private final List<ExtendedFriendInfo> extendedFriendInfoList;

    public KakaoFriendInfo() {
        friendInfoList = new ArrayList<FriendInfo>();
        extendedFriendInfoList = new ArrayList<ExtendedFriendInfo>();
    }

    public List<FriendInfo> getFriendInfoList() {
        return friendInfoList;
    }

    /**
     * Returns the first entry whose UUID equals the argument, or null when none matches. Merge
     * appends without checking for duplicates, so if the same friend arrives twice the earliest
     * added entry is the one returned.
     */
    public FriendInfo getFriendInfo(String uuid) {
    	Iterator<FriendInfo> iter = friendInfoList.iterator();  
    	while(iter.hasNext()) {
        	FriendInfo itr_Info = iter.next();
	        String itr_uuid = itr_Info.getUUID();
	        if (itr_uuid.equals(uuid)) {
	        	return itr_Info;
	        }
        }
		return null;
	}

    public ExtendedFriendInfo getExtendedFriendInfo(String uuid) {
    	Iterator<ExtendedFriendInfo> iter = extendedFriendInfoList.iterator();  
    	while(iter.hasNext()) {
        	ExtendedFriendInfo itr_Info = iter.next();
	        String itr_uuid = itr_Info.getUUID();
	        if (itr_uuid.equals(uuid)) {
	        	return itr_Info;
	        }
        }
		return null;
	}

    public List<ExtendedFriendInfo> getExtendedFriendInfoList() {
        return extendedFriendInfoList;
    }

    /**
     * Appends rather than replaces, so calling it once per response builds up the full list. The
     * two overloads fill separate lists and leave the other list untouched.
     */
    public void merge(FriendsResponse response) {
        id = response.getId();
        totalCount = response.getTotalCount();
        final List<FriendInfo> responseFriendInfoList = response.getFriendInfoList();
        friendInfoList.addAll(responseFriendInfoList);
    }

    public void merge(ExtendedFriendsResponse response) {
        id = response.getId();
        totalCount = response.getTotalCount();
        final List<ExtendedFriendInfo> responseFriendInfoList =  response.getExtendedFriendInfoList();
        extendedFriendInfoList.addAll(responseFriendInfoList);
    }

    public String getId() {
        return id;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
