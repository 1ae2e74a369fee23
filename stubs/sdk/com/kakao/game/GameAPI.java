/*
 * Logout here only closes the local session and never fails, whereas Kakao's SDK also sends a
 * logout request to its server.
 */
package com.kakao.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.Session;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import host.World;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Kakao's game SDK (a sign-in service no machine here reaches). It answers from the
 * world's Kakao account, "kakao": {"user_id", "nickname", "signed_up", "friends": [{"uuid",
 * "nickname", "app_registered"}]}. Each request answers later; a closed session, or an account not
 * signed up to the game, answers instead of the request. Kakao's own dialogs are plain dialogs.
 */
public class GameAPI {
    private static final String TAG = "GameAPI";

    private static AtomicBoolean signedUp() {
        return World.state("kakao.signed_up", () -> new AtomicBoolean(World.get("kakao").optBoolean("signed_up")));
    }

    private static void answer(final ApiResponseCallback<?> callback, final boolean needsSignUp, final Runnable request) {
        World.post(() -> {
            if (!Session.getCurrentSession().isOpened()) {
                callback.onSessionClosed(new ErrorResult(-401, "session closed"));
            } else if (needsSignUp && !signedUp().get()) {
                callback.onNotSignedUp();
            } else {
                request.run();
            }
        });
    }

    public static void requestMe(final MeResponseCallback callback) {
        answer(callback, true, () -> {
            JSONObject kakao = World.get("kakao");
            try {
                callback.onSuccess(new UserProfile(new JSONObject()
                        .put("id", kakao.optLong("user_id"))
                        .put("nickname", kakao.optString("nickname"))));
            } catch (JSONException e) {
                callback.onFailure(new ErrorResult(-1, e.getMessage()));
            }
        });
    }

    /**
     * The properties argument is ignored in this stub, which only sets the local signed-up flag,
     * whereas Kakao's SDK sends those properties with the sign-up request.
     */
    public static void requestSignUp(final ApiResponseCallback<Long> callback, Map<String, String> properties) {
        answer(callback, false, () -> {
            signedUp().set(true);
            Log.i(TAG, "signed up");
            callback.onSuccess(World.get("kakao").optLong("user_id"));
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        World.post(() -> {
            Session.getCurrentSession().close();
            callback.onCompleteLogout();
        });
    }

    public static void requestRecommendedInvitableFriends(final ApiResponseCallback<ExtendedFriendsResponse> callback,
                                                          final InvitableFriendContext context) {
        answer(callback, true, () -> {
            JSONObject kakao = World.get("kakao");
            JSONArray friends = kakao.optJSONArray("friends");
            if (friends == null) {
                friends = new JSONArray();
            }
            JSONArray page = new JSONArray();
            for (int i = context.mOffset; i < Math.min(friends.length(), context.mOffset + context.mLimit); i++) {
                page.put(friends.opt(i));
            }
            try {
                callback.onSuccess(new ExtendedFriendsResponse(new JSONObject()
                        .put("id", kakao.optString("user_id"))
                        .put("total_count", friends.length())
                        .put("elements", page)));
            } catch (JSONException e) {
                callback.onFailure(new ErrorResult(-1, e.getMessage()));
            }
        });
    }

    public static void requestSendRecommendedInviteMessage(final TalkResponseCallback<Boolean> callback,
                                                           final ExtendedFriendInfo friend, final String templateId,
                                                           final Map<String, String> args) {
        // No KakaoTalk message goes out in this stub: it only logs and reports success, and
        // onNotKakaoTalkUser is never called, whereas Kakao's SDK sends the invite through
        // KakaoTalk.
        answer(callback, true, () -> {
            Log.i(TAG, "invite sent to " + friend.getUUID() + " with template " + templateId + " " + args);
            callback.onSuccess(true);
        });
    }

    public static void showMessageBlockDialog(final Activity activity, final ApiResponseCallback<Boolean> callback) {
        answer(callback, true, () -> new AlertDialog.Builder(activity)
                .setTitle("KakaoTalk messages")
                .setMessage("Receive this game's messages from friends?")
                .setCancelable(false)
                .setPositiveButton("Receive", (dialog, which) -> callback.onSuccess(true))
                .setNegativeButton("Block", (dialog, which) -> callback.onSuccess(false))
                .show());
    }

    public static void requestShowAgreementView(final Activity activity,
                                                final ResponseCallback<Map<String, String>> callback) {
        World.post(() -> new AlertDialog.Builder(activity)
                .setTitle("Terms of service")
                .setMessage("Agree to the game's terms of service?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> callback.onSuccess(Collections.singletonMap("agreed", "true")))
                .setNegativeButton("Close", (dialog, which) -> callback.onFailure(new ErrorResult(-1, "closed")))
                .show());
    }
}
