package com.kakao.util.exception;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches). */
public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
