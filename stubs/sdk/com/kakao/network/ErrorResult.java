package com.kakao.network;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): a failed request. */
public class ErrorResult {
    private final int mErrorCode;
    private final String mMessage;

    public ErrorResult(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return mErrorCode + " " + mMessage;
    }
}
