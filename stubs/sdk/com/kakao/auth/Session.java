package com.kakao.auth;

import android.app.Activity;
import android.util.Log;

import com.kakao.util.exception.KakaoException;

import host.World;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Kakao's game SDK (a sign-in service no machine here reaches): the login session. It opens
 * when the world has a Kakao account ("kakao": {"user_id"}), and stays closed otherwise.
 */
public class Session {
    private final List<ISessionCallback> mCallbacks = new ArrayList<>();
    private boolean mOpened;

    public static Session getCurrentSession() {
        return World.state("kakao.session", Session::new);
    }

    public void addCallback(ISessionCallback callback) {
        mCallbacks.add(callback);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open(AuthType authType, Activity activity) {
        World.post(() -> {
            mOpened = World.get("kakao").has("user_id");
            Log.d("Session", mOpened ? "opened with " + authType : "no Kakao account to open a session with");
            for (ISessionCallback callback : new ArrayList<>(mCallbacks)) {
                if (mOpened) {
                    callback.onSessionOpened();
                } else {
                    callback.onSessionOpenFailed(new KakaoException("no Kakao account"));
                }
            }
        });
    }

    public void close() {
        mOpened = false;
        Log.d("Session", "closed");
    }
}
