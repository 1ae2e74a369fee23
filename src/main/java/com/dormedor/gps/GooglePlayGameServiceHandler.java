/*
 * A single shared handler connects the Cocos2d-x activity to the Google Play Games client, and
 * every outcome goes back to the native side through PlatformHelper's
 * sendNativeOnGooglePlayGameService calls. init() must run first: it stores the activity and
 * builds the client, and every other entry point does nothing while the activity is null. Sign-in
 * starts in login(), which calls connect(). The client then reports to onConnected() with the
 * player id, or to onConnectionFailed(). A failed connection may start a resolution with request
 * code 4, and onActivityResult() then either reconnects or reports the result code as an error.
 */
package com.dormedor.gps;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.dormedor.platform.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePlayGameServiceHandler
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "[GPGServiceHandler]";
	/**
	 * Static, so it is shared by every instance and stays set until setActivity() or init()
	 * replaces it; each public operation checks it for null before doing anything.
	 */
	private static Cocos2dxActivity mActivity = null;
	private static GooglePlayGameServiceHandler mInstance = null;

	private static final int RESULT_CANCELED = 0;
	/**
	 * These have the same values as the platform's activity result codes (-1 for OK, 0 for
	 * cancelled), so they can be compared with the resultCode passed to onActivityResult().
	 */
	private static final int RESULT_OK = -1;
	// ERROR
	private static final int ERROR_UNKNOWN = 900000;

	// Client used to interact with Google APIs
	private GoogleApiClient mGoogleApiClient = null;

	// Request codes
	private static final int REQUEST_ACHIEVEMENTS = 300001;

	public Cocos2dxActivity getActivity() {
		return mActivity;
	}

	public void setActivity(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	/**
	 * Created lazily on the first call; later calls return the same object.
	 */
	public static GooglePlayGameServiceHandler getInstance() {
		if (mInstance == null) {
			mInstance = new GooglePlayGameServiceHandler();
		}
		return mInstance;
	}

	/**
	 * The activity must be set before the client is built, because the builder uses mActivity as
	 * its context.
	 */
	public void init(Cocos2dxActivity activity) {
		Log.d(TAG, "init()");
		setActivity(activity);

		createGoogleAPIAccesser();
	}

	public void createGoogleAPIAccesser() {
		Log.d(TAG, "createGoogleAPIAccesser()");

		try {
			// Clearing the field first means a builder that throws leaves the field null instead
			// of holding the previous client.
			mGoogleApiClient = null;
			// This handler is registered both as the connection callback and as the failure
			// listener, so the result of every connect() call arrives in onConnected() or
			// onConnectionFailed().
			mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// View Functions
	public void login() {
		Log.d(TAG, "login()");

		if (getActivity() != null) {
			try {
				// While a connection is in progress, onConnected() or onConnectionFailed() will
				// report its outcome to the native side.
				if (mGoogleApiClient.isConnecting()) {
					return;
				}

				if (mGoogleApiClient.isConnected()) {
					// Already connected: report login right away.
					String accountId = getAccountId();
					PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceLogin(accountId);
				} else {
					// Asynchronous: the login report is sent later from onConnected(), or an error
					// is sent from onConnectionFailed().
					mGoogleApiClient.connect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceError(ERROR_UNKNOWN);
			}
		}
	}

	/**
	 * When already connected, the default account is cleared and the client reconnects, so the
	 * account choice is made again; unlike login(), a connect() already in progress is not
	 * skipped.
	 */
	public void loginWithClearDefaultAccount() {
		Log.d(TAG, "login()");

		if (getActivity() != null) {
			try {
				if (mGoogleApiClient.isConnected()) {
					mGoogleApiClient.clearDefaultAccountAndReconnect();
				} else {
					mGoogleApiClient.connect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceError(ERROR_UNKNOWN);
			}
		}
	}

	public void logout() {
		Log.d(TAG, "logout()");

		if (getActivity() != null) {
			try {
				// The Google API client is left as it is; only the native
				// side is notified.
				PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceLogout();
			} catch (Exception e) {
				e.printStackTrace();
				PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceLogout();
			}
		}
	}

	public void generalInfo() {
		Log.d(TAG, "generalInfo()");

		if (getActivity() != null) {
			// Send General Information.
			String accountId = getAccountId();
			PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceGeneralInfo(accountId);
		}
	}

	public void showAchievementList() {
		Log.d(TAG, "showAchievementList()");

		if (getActivity() != null) {
			try {
				if (mGoogleApiClient.isConnected()) {
					getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
							REQUEST_ACHIEVEMENTS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent whether the achievements UI was launched, skipped because the client is
			// disconnected, or failed with an exception.
			PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceShowAchievementList();
		}
	}

	// Sending Event Parameters Functions
	public void unLockAchievement(String key) {
		Log.d(TAG, "unLockAchievement()");

		if (getActivity() != null) {
			try {
				// A null key or a disconnected client skips the unlock, yet the native
				// notification below is still sent; the unlock call returns no result here.
				if (mGoogleApiClient.isConnected() && key != null) {
					Games.Achievements.unlock(mGoogleApiClient, key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceOnUnLockAchievement();
		}
	}

	// Query Functions
	// Query: getAccountId()
	// Caution: It doesn't call PlatformHelper.
	public String getAccountId() {
		Log.d(TAG, "getAccountId()");

		// Stays "" when the client is null or disconnected, or when the player lookup throws.
		String strAccountId = "";

		try {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				strAccountId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strAccountId;
	}

	// Query: getEmailId()
	// Caution: It doesn't call PlatformHelper.
	public String getEmailId() {
		// Always returns an empty string.
		String strEmailId = "";

		return strEmailId;
	}

	/**
	 * Must be forwarded from the activity's onActivityResult(); only the sign-in resolution code
	 * and REQUEST_ACHIEVEMENTS are acted on, and any other request code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()");

		if (getActivity() != null) {
			try {
				// 4: request code used for the sign-in resolution in
				// onConnectionFailed().
				if (requestCode == 4) {
					// Any result other than -1 is passed on unchanged as the error code; for
					// example, a cancelled resolution sends error 0.
					if (resultCode == RESULT_OK) {
						// The user resolved the sign-in problem; try to
						// connect again.
						mGoogleApiClient.connect();
					} else {
						// This part is a failed process of login.
						PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceError(resultCode);
					}
				} else if (requestCode == REQUEST_ACHIEVEMENTS) {
					// On this result the client is disconnected and a login with an empty account
					// id is sent to the native side.
					if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
						mGoogleApiClient.disconnect();
						PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceLogin("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Override Functions
	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected()");

		if (getActivity() != null) {
			// Send Login Information
			String accountId = getAccountId();
			PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceLogin(accountId);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended()");

		if (getActivity() != null) {
			// Here is not use case.
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed()");

		if (getActivity() != null) {
			if (connectionResult.hasResolution() == false) {
				// No resolution available: report the error code.
				PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceError(connectionResult.getErrorCode());
			} else {
				// SIGN_IN_REQUIRED is the only resolvable error that starts a resolution; other
				// resolvable errors fall through and are reported by their error code.
				if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
					// Sign-in required: start the resolution flow.
					try {
						// Returning here means no error is sent while the user is still resolving;
						// the outcome arrives in onActivityResult() with request code 4.
						connectionResult.startResolutionForResult(getActivity(), 4);
						return;
					} catch (IntentSender.SendIntentException e) {
					}
				}

				// Resolution not started: report the error code.
				PlatformHelper.getInstance().sendNativeOnGooglePlayGameServiceError(connectionResult.getErrorCode());
			}
		}
	}

}
