/*
 * Result is empty here, whereas the SDK's Result gives the request id and recipients; the id
 * counted in sRequests is only logged.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import host.World;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's SDK (a sign-in service no machine here reaches): the game-request dialog
 * is an activity started for a result; RESULT_OK sends the request, any other result cancels it. A
 * recipient that is not among the world's invitable friends is an error.
 */
public class GameRequestDialog {
    private static final int REQUEST_CODE = 0xface + 1;
    private static int sRequests = 0;

    private final Activity mActivity;
    private FacebookCallback<Result> mCallback;

    public static class Result {
    }

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, resultCode -> {
            if (resultCode == Activity.RESULT_OK) {
                String requestId = String.valueOf(++sRequests);
                Log.d("GameRequestDialog", "game request " + requestId + " sent");
                callback.onSuccess(new Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        JSONArray friends = World.get("facebook").optJSONArray("invitable_friends");
        List<String> ids = new ArrayList<>();
        for (int i = 0; friends != null && i < friends.length(); i++) {
            ids.add(friends.optJSONObject(i).optString("id"));
        }
        // Recipients must be set, or this loop throws on null, whereas the SDK's dialog lets the
        // user pick friends.
        for (String recipient : content.getRecipients()) {
            if (!ids.contains(recipient)) {
                World.post(() -> mCallback.onError(new FacebookException("Unknown recipient: " + recipient)));
                return;
            }
        }
        Intent dialog = new Intent("com.facebook.GAME_REQUEST")
                .putExtra("message", content.getMessage())
                .putStringArrayListExtra("to", new ArrayList<>(content.getRecipients()));
        mActivity.startActivityForResult(dialog, REQUEST_CODE);
    }
}
