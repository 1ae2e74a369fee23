package com.kakao.auth;

import android.util.Log;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a request that needs an open
 * session and an account signed up to the game. */
public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {
    public abstract void onNotSignedUp();

    public abstract void onSessionClosed(ErrorResult errorResult);

    @Override
    public void onFailure(ErrorResult errorResult) {
        Log.d("ApiResponseCallback", "failed: " + errorResult);
    }
}
