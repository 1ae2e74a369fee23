package com.kakao.auth;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): its error codes. */
public enum ErrorCode {
    UNKNOWN_ERROR(-1);

    private final int mCode;

    ErrorCode(int code) {
        mCode = code;
    }

    public static ErrorCode valueOf(Integer code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.mCode == code) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR;
    }
}
