/*
 * Connects the native game layer to the Facebook SDK for login, logout, user id lookup, paged
 * friend lists from the Graph API, game request invites and app event activation. Results flow
 * back asynchronously through PlatformHelper's sendNativeOnFacebook methods, and failures are
 * reported as one of the error codes 10000 to 10004. A single shared instance is used. init must
 * run first because it initializes the SDK and creates the CallbackManager that the login, share
 * and invite dialogs register with. Those dialogs deliver results only once the host activity
 * forwards its results into onActivityResult, and onResume and onPause pair app event activation.
 */
package com.dormedor.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.dormedor.platform.PlatformHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHandler {

    // Private Variables
    private static final String TAG = "[FacebookHandler]";
    // Error Codes
    public static final int FACEBOOK_LOGIN_ERROR            = 10000;
    public static final int FACEBOOK_LOGIN_CANCELED         = 10001;
    public static final int FACEBOOK_INVITE_CANCELLED          = 10002;
    public static final int FACEBOOK_INVITE_ERROR              = 10003;
    public static final int FACEBOOK_INVITABLE_FRIEND_ERROR    = 10004;
    // Private Object
    private static Cocos2dxActivity mActivity = null;
    private static FacebookHandler mInstance = null;
    // Private Handler Facebook
    private CallbackManager mCallbackManager;
    private ProfileTracker mProfileTracker;
    private ShareDialog mShareDialog;

    // =============================================================================
    // Inline Method Area
    // =============================================================================
    public Cocos2dxActivity getActivity() {
        return this.mActivity;
    }
    public void setActivity(Cocos2dxActivity activity) {
        this.mActivity = activity;
    }

    // =============================================================================
    // Public Method Area
    // =============================================================================
    public static FacebookHandler getInstance() {
        if (null == mInstance) {
            mInstance = new FacebookHandler();
        }
        return mInstance;
    }

    /**
     * Order matters: the SDK is initialized before activateApp and before any dialog is built, and
     * the CallbackManager exists before the share dialog registers with it. All steps share one
     * try, so a throw leaves the later fields unset.
     */
    public void init(Cocos2dxActivity activity) {
        Log.d(TAG, "init()");
        try {
            setActivity(activity);
            FacebookSdk.sdkInitialize(mActivity);
            AppEventsLogger.activateApp(mActivity);

            // Callback Manager Initialize
            mCallbackManager = CallbackManager.Factory.create();

            // Share Initialize
            mShareDialog = new ShareDialog(mActivity);
            mShareDialog.registerCallback(
                    mCallbackManager,
                    mShareCallback);

            // Its callback is empty; the tracker is kept only so onStop and onDestroy can stop it.
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(
                        Profile oldProfile,
                        Profile currentProfile) {
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty string, never null, when there is no access token or the lookup throws.
     */
    public String getUserID() {
        Log.d(TAG, "getUserID()");

        String accountID = "";
        try {
            if (null != AccessToken.getCurrentAccessToken())
                accountID = AccessToken.getCurrentAccessToken().getUserId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return accountID;
    }

    public void login() {
        Log.d(TAG, "login()");

        try {
            // Login Register //
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "LoginManager::onSuccess()");
                    // Report the User ID
                    String accountID = "";
                    // A success without an access token still reports, with an empty id.
                    if (loginResult.getAccessToken() != null)
                        accountID = loginResult.getAccessToken().getUserId();

                    // Send to native
                    PlatformHelper.getInstance().sendNativeOnFacebookLogin(accountID);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "FACEBOOK_LOGIN_CANCELED");
                    PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_LOGIN_CANCELED);
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d(TAG, "FACEBOOK_LOGIN_ERROR");
                    PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_LOGIN_ERROR);
                }
            });

            // Permission //
            List<String> permissionNeeds = Arrays.asList(
                    "email",
                    "user_friends",
                    "public_profile");

            // Login Manager //
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only a failure while starting the login lands here; failures the SDK reports later
            // arrive through onError with the same code.
            PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_LOGIN_ERROR);
        }
    }

    public void logout() {
        Log.d(TAG, "logout()");
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sent after the try, so the native side hears of a logout even when logOut throws.
        PlatformHelper.getInstance().sendNativeOnFacebookLogout();
    }

    public void generalInfo() {
        Log.d(TAG, "generalInfo()");
        String accountID = getUserID();
        try {
            // The payload is a one-key JSON string, such as {"account_id":"12345"}, or
            // {"account_id":""} when there is no token.
            PlatformHelper.getInstance().sendNativeOnFacebookGeneralInfo(new JSONObject().put("account_id", accountID).toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void invitableFriends() {
        Log.d(TAG, "invitableFriends()");
        try {
            //GET ACCESS TOKEN
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            // The callback forwards the whole response body as a JSON string, and any error
            // response maps to 10004.
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    accessToken,
                    "/me/invitable_friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null)
                                PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITABLE_FRIEND_ERROR);
                            else {
                                String invitable_friend_list = response.getJSONObject().toString();
                                PlatformHelper.getInstance().sendNativeOnFacebookInvitableFriends(invitable_friend_list);
                            }
                        }
                    }
            );

            Bundle params = new Bundle();
            // Compact output and at most 10 friends per request; changePage sends the same two
            // values.
            params.putString("pretty", "0");
            params.putString("limit", "10");
            request.setParameters(params);
            // Returns at once; the result arrives later in onCompleted, so the catch below sees
            // only failures while building the request.
            request.executeAsync();

        } catch (Exception ex) {
            ex.printStackTrace();
            PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITABLE_FRIEND_ERROR);
        }
    }

    /**
     * Fetches another friend page from a URL the caller took from an earlier response and reports
     * it through sendNativeOnFacebookChangePage. Null arguments throw inside the try and are
     * reported as 10004, the same code used for error responses.
     */
    public void changePage(String prevURL, String before, String nextURL, String after) {
        Log.d(TAG, "changePage()");
        try {

            //GET Current ACCESS TOKEN
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            String pageURL = "";
            if (!prevURL.isEmpty()) pageURL = prevURL;
            // Checked after prevURL, so nextURL wins when both are set. prevURL "a" with nextURL
            // "b" requests "b", and prevURL "a" with nextURL "" requests "a".
            if (!nextURL.isEmpty()) pageURL = nextURL;

            GraphRequest request = GraphRequest.newGraphPathRequest(
                    accessToken,
                    pageURL,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null)
                                PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITABLE_FRIEND_ERROR);
                            else {
                                String next_page_list = response.getJSONObject().toString();
                                PlatformHelper.getInstance().sendNativeOnFacebookChangePage(next_page_list);
                            }
                        }
                    }
            );
            Bundle params = new Bundle();
            params.putString("pretty", "0");
            params.putString("limit", "10");
            // Paging cursors are added only when non-empty, so a call may carry before, after,
            // both or neither.
            if (!before.isEmpty()) params.putString("before", before);
            if (!after.isEmpty()) params.putString("after", after);
            request.setParameters(params);
            request.executeAsync();

        } catch (Exception ex) {
            ex.printStackTrace();
            PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITABLE_FRIEND_ERROR);
        }
    }

    /**
     * Opens a game request dialog addressed to the single recipient inviteToken. On success it
     * returns friendName unchanged, letting the caller match the reply to the friend it picked.
     */
    public void invite(String title, String message, String friendName, String inviteToken) {
        Log.d(TAG, "invite()");
        try {
            GameRequestDialog requestDialog = new GameRequestDialog(getActivity());
            // A new dialog and callback are made per call but share mCallbackManager, so the
            // result still depends on onActivityResult being forwarded.
            requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                public void onSuccess(GameRequestDialog.Result result) {
                    PlatformHelper.getInstance().sendNativeOnFacebookInvite(friendName);
                }

                public void onCancel() {
                    PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITE_CANCELLED);
                }

                public void onError(FacebookException error) {
                    PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITE_ERROR);
                }

            });

            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage("Play AeroStrike")
                    .setRecipients(new ArrayList<String>(Arrays.asList(inviteToken)))
                    .build();
            requestDialog.show(content);
        } catch (Exception ex) {
            ex.printStackTrace();
            PlatformHelper.getInstance().sendNativeOnFacebookError(FACEBOOK_INVITE_ERROR);
        }
    }

    /**
     * Paired with onPause for app event activation; both are no-ops until init has set the
     * activity.
     */
    public void onResume() {
        Log.d(TAG, "onResume()");
        if (mActivity != null) {
            try {
                AppEventsLogger.activateApp(mActivity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must be called from the host activity's own onActivityResult; the login, share and invite
     * callbacks get their results only through this hand-off.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        if (mActivity != null) {
            try {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause()");
        if (mActivity != null) {
            try {
                AppEventsLogger.deactivateApp(mActivity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same body as onDestroy: stops the profile tracker created by init.
     */
    public void onStop() {
        Log.d(TAG, "onDestroy()");
        if (mActivity != null) {
            try {
                mProfileTracker.stopTracking();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mActivity != null) {
            try {
                mProfileTracker.stopTracking();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private FacebookCallback<Sharer.Result> mShareCallback = null;
    {
        // Assigned in an instance initializer, which runs at construction, so the callback already
        // exists when init registers it even though it is declared last. It only logs and sends
        // nothing to the native side.
        mShareCallback = new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "shareCallback::onSuccess()");
                if (result.getPostId() != null) {
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "shareCallback::Canceled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "shareCallback::onError - " + String.format("Error: %s", error.toString()));
            }
        };
    }
}
