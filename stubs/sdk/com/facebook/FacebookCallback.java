package com.facebook;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): a screen's outcome. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
