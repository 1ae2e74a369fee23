/*
 * Setup comes first: startSetup binds the service, and once it connects and billing is supported
 * it sets mSetupDone, which startAsync requires before any purchase, query or consume. startAsync
 * and endAsync use mAsyncOperation as a one-slot lock. A purchase holds it from getBuyIntent until
 * handleActivityResult, and a query or consume holds it while its AsyncTask runs, freeing it in
 * onPostExecute. dispose unbinds the service and sets mDisposed, which drops the callbacks of any
 * work that finishes afterwards.
 */
package com.dormedor.iab.libs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service, version 3: it binds the service, asks it for
 * product details, owned purchases and consumption, and runs the store's buy screen for a purchase,
 * whose result the activity hands back through handleActivityResult. Queries and consumption run off
 * the main thread, one operation at a time; every listener is called on the main thread.
 *
 * Purchase signatures are not checked here: they travel in the receipt to the game's server.
 */
public class IabHelper {
	private static final String TAG = "[IabHelper]";

	/**
	 * Codes as the billing service returns them; any other code the service sends is passed
	 * through in IabResult unchanged.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own result codes.
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * All are negative, so IabResult.isSuccess, which tests for 0, reads each of them as a
	 * failure.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_NOT_READY = -1008;

	/**
	 * Checked once by isBillingSupported at setup and passed on every later service call.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Every query, purchase and consume here uses this one type, so subscriptions never appear in
	 * an Inventory.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private boolean mDebugLog = false;
	/**
	 * Set only after isBillingSupported answers OK; dispose clears it, after which startAsync
	 * refuses everything.
	 */
	private boolean mSetupDone = false;
	/**
	 * Never reset once set: a connection that arrives later is ignored, and finished AsyncTasks
	 * skip their listeners.
	 */
	private boolean mDisposed = false;
	/**
	 * Holds the running operation's name, or null when idle; startAsync also puts it in its
	 * refusal message.
	 */
	private String mAsyncOperation = null;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * The request code of the pending buy screen, compared in handleActivityResult.
	 */
	private int mRequestCode;
	/**
	 * Non-null only while a buy screen is pending, so handleActivityResult uses it to tell whether
	 * a result is awaited.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The public key would verify purchase signatures on the device; the game's server does that
	 * with the receipt instead, so it is not kept.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context binds and later unbinds the service, so both calls go through
		// the same context whichever context was passed in.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * The listener is called at once when bindService fails, otherwise from onServiceConnected; if
	 * dispose runs before the connection arrives, it is never called.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is dropped without calling the listener.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// A nonzero answer reaches the listener as it is; for example, 3 gives
					// IabResult(3, "In-app billing v3 is not supported.") and leaves mSetupDone
					// false.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response, "In-app billing v3 is not supported."));
						return;
					}
					// Set before the listener runs, so the listener can start a query or purchase
					// straight away.
					mSetupDone = true;
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};

		// The package restricts the bind to the Play Store; Android 5.0 and later reject implicit
		// intents for binding a service.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// With the connection cleared, dispose will not try to unbind a service that was never
			// bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Work already running still finishes and calls endAsync, but its listener is not called; a
	 * pending purchase's listener is dropped, so handleActivityResult returns false for that
	 * result.
	 */
	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mSetupDone = false;
		mDisposed = true;
		mService = null;
		mPurchaseListener = null;
	}

	public boolean isAsyncInProgress() {
		return mAsyncOperation != null;
	}

	/**
	 * Marks operation as running. Returns null when it may run, or the failure to report when the
	 * helper is not set up or another operation is running.
	 */
	private IabResult startAsync(String operation) {
		if (!mSetupDone) {
			return new IabResult(IABHELPER_NOT_READY, "Billing is not set up; can't " + operation + ".");
		}
		// One operation at a time: a consume while an inventory query runs is refused with "Can't
		// consume while refresh inventory is in progress." and IABHELPER_NOT_READY.
		if (mAsyncOperation != null) {
			return new IabResult(IABHELPER_NOT_READY, "Can't " + operation + " while " + mAsyncOperation + " is in progress.");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
		return null;
	}

	private void endAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}

	/**
	 * On a successful launch the lock stays held until handleActivityResult frees it, so every
	 * other operation is refused until the activity forwards the buy screen's result; extraData is
	 * sent to the store as the developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		IabResult refused = startAsync("launch purchase flow");
		if (refused != null) {
			listener.onIabPurchaseFinished(refused, null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle without RESPONSE_CODE counts as OK.
			int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				endAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// Stored before the screen starts, so the result can match them in
			// handleActivityResult.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			endAsync();
			// Cleared so that a later result with this request code is not taken for the failed
			// launch.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			endAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Takes the buy screen's result. Returns false when the result is not the pending purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A matching code alone is not enough: with no listener pending, for example after
		// dispose, the result is refused, and MainActivity passes it on to its other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared and the lock freed before the listener runs, so it can start a
		// consume at once.
		mPurchaseListener = null;
		endAsync();

		// Checks run in order: cancel, any other activity code, missing data, the store's code,
		// then missing fields; for example, RESULT_OK with RESPONSE_CODE 7 gives IabResult(7,
		// "Problem purchasing item.").
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		} else if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
		} else {
			int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			} else if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data or signature."), null);
			} else {
				try {
					// Malformed purchase JSON makes the Purchase constructor throw, and the
					// listener gets IABHELPER_BAD_RESPONSE with no purchase.
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), new Purchase(purchaseData, dataSignature));
				} catch (JSONException e) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				}
			}
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Owned purchases only, with no product details.
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Asks for the owned purchases and, with querySkuDetails, the details of moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		IabResult refused = startAsync("refresh inventory");
		if (refused != null) {
			listener.onQueryInventoryFinished(refused, null);
			return;
		}
		final Inventory inv = new Inventory();
		new AsyncTask<Void, Void, IabResult>() {
			@Override
			protected IabResult doInBackground(Void... params) {
				try {
					int response = queryPurchases(inv);
					// Details are asked for only after the purchase query succeeds and only when
					// there are product ids; a null or empty list skips the call.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
						response = querySkuDetails(inv, moreSkus);
					}
					return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (RemoteException e) {
					return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
			}

			@Override
			protected void onPostExecute(IabResult result) {
				// Runs even after dispose, so the lock is released either way.
				endAsync();
				if (!mDisposed) {
					// The listener gets inv even when the query failed, holding whatever was added
					// before the failure.
					listener.onQueryInventoryFinished(result, inv);
				}
			}
		}.execute();
	}

	/**
	 * Reads owned purchases page by page: each answer carries a batch and a continuation token,
	 * and the loop ends when the token is null or empty. A failing page returns its code, leaving
	 * the earlier pages' purchases in inv.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				// The two lists are parallel: the i-th signature belongs to the i-th purchase's
				// data.
				inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		// With no DETAILS_LIST the query failed: its RESPONSE_CODE is returned, or
		// IABHELPER_BAD_RESPONSE when that is missing too; when the list is present, the code is
		// not checked.
		if (!skuDetails.containsKey("DETAILS_LIST")) {
			return skuDetails.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
		}
		for (String details : skuDetails.getStringArrayList("DETAILS_LIST")) {
			inv.addSkuDetails(new SkuDetails(details));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * The lock is taken before the purchase is checked, so a null purchase or an empty token still
	 * goes through the task and reports IABHELPER_MISSING_TOKEN, with the same purchase handed
	 * back to the listener.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult refused = startAsync("consume");
		if (refused != null) {
			listener.onConsumeFinished(purchase, refused);
			return;
		}
		new AsyncTask<Void, Void, IabResult>() {
			@Override
			protected IabResult doInBackground(Void... params) {
				if (purchase == null || TextUtils.isEmpty(purchase.getToken())) {
					return new IabResult(IABHELPER_MISSING_TOKEN, "Nothing to consume.");
				}
				try {
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Consumed " + purchase.getSku() + "." : "Error consuming " + purchase.getSku() + ".");
				} catch (RemoteException e) {
					return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku() + ".");
				}
			}

			@Override
			protected void onPostExecute(IabResult result) {
				endAsync();
				if (!mDisposed) {
					listener.onConsumeFinished(purchase, result);
				}
			}
		}.execute();
	}
}
