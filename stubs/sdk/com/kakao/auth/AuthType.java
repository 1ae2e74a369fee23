package com.kakao.auth;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): the ways to log in. */
public enum AuthType {
    KAKAO_TALK
}
