package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): the profile request. */
public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}
