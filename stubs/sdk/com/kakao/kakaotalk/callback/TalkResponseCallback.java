package com.kakao.kakaotalk.callback;

import com.kakao.auth.ApiResponseCallback;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a KakaoTalk request. */
public abstract class TalkResponseCallback<T> extends ApiResponseCallback<T> {
    public abstract void onNotKakaoTalkUser();
}
