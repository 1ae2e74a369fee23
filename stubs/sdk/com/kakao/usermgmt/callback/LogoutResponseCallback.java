package com.kakao.usermgmt.callback;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): the logout request. */
public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
