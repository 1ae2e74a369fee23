package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches). */
public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
