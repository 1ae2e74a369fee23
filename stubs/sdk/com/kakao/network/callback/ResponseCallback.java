package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a request's answer. */
public abstract class ResponseCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult errorResult);
}
