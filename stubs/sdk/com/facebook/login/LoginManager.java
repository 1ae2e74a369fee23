package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's SDK (a sign-in service no machine here reaches): the login screen is an
 * activity started for a result; RESULT_OK logs in the world's Facebook account ("facebook":
 * {"user_id"}), or fails when there is none; any other result is a cancel.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, resultCode -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            String userId = host.World.get("facebook").optString("user_id", null);
            if (userId == null) {
                callback.onError(new FacebookException("No Facebook account on this device"));
                return;
            }
            AccessToken token = new AccessToken(userId);
            AccessToken.setCurrentAccessToken(token);
            Log.d("LoginManager", "logged in as " + userId);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(login, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Log.d("LoginManager", "logged out");
    }
}
