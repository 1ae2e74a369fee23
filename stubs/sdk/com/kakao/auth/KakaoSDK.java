package com.kakao.auth;

import android.util.Log;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches). */
public class KakaoSDK {
    private static KakaoAdapter sAdapter;

    public static KakaoAdapter getAdapter() {
        return sAdapter;
    }

    public static void init(KakaoAdapter adapter) {
        sAdapter = adapter;
        Log.d("KakaoSDK", "init for " + adapter.getApplicationContext().getPackageName()
                + " in " + adapter.getTopActivity().getClass().getSimpleName());
    }
}
