package com.kakao.auth;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): what the app gives the SDK. */
public abstract class KakaoAdapter {
    public abstract Context getApplicationContext();

    public abstract Activity getTopActivity();
}
