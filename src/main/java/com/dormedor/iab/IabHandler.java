/*
 * A single shared handler wraps IabHelper so that native code can run in-app billing and get each
 * result through PlatformHelper's sendNativeOnIab calls, with the negative IAB_AOS_ERROR codes for
 * failures. The calls must come in order: init() stores the activity, then create() builds the
 * inventory listener and starts the asynchronous helper setup. That setup reports
 * sendNativeOnIabConnect() on success, and the purchase, consume and query calls need the helper
 * it creates. mPurchasedItem links the calls together: purchase() or the unconsumed-item check
 * stores a purchase, and consume() consumes that same purchase. Receipts are JSON built by
 * IabUtils and Base64-encoded before they cross to native code.
 */
package com.dormedor.iab;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;

import com.dormedor.iab.libs.IabBroadcastReceiver;
import com.dormedor.iab.libs.IabHelper;
import com.dormedor.iab.libs.IabResult;
import com.dormedor.iab.libs.Inventory;
import com.dormedor.iab.libs.Purchase;
import com.dormedor.iab.libs.SkuDetails;
import com.dormedor.platform.PlatformHelper;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IabHandler implements IabBroadcastReceiver.IabBroadcastListener {
	/**
	 * Each code is sent to the native side together with the helper's result message, or with an
	 * empty message for the inventory query failure.
	 */
	public static final int IAB_AOS_ERROR_INIT_FAILED = -2000;
	public static final int IAB_AOS_ERROR_USER_CANCELED = -2001;
	public static final int IAB_AOS_ERROR_BUY_FAILED = -2002;
	public static final int IAB_AOS_ERROR_CONSUME_FAILED = -2003;
	public static final int IAB_AOS_ERROR_FAILED_TO_QUERY_INVENTORY = -2004;
	public static final int IAB_AOS_ERROR_FAILED_TO_QUERY_UNCONSUME_ITEM = -2005;

	static final String TAG = "[IabHandler]";

	/**
	 * Static and shared; destory() sets it back to null.
	 */
	private static Cocos2dxActivity mActivity = null;
	private static String RAS = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	private static IabHandler mInstance = null;

	public Cocos2dxActivity getActivity() {
		return mActivity;
	}

	public void setActivity(Cocos2dxActivity act) {
		mActivity = act;
	}

	public static IabHandler getInstance() {
		if (mInstance == null) {
			mInstance = new IabHandler();
		}
		return mInstance;
	}

	IabHelper mHelper = null;
	/**
	 * The last purchase seen, set either by a successful purchase flow or by the unconsumed-item
	 * check; consume() consumes exactly this purchase.
	 */
	Purchase mPurchasedItem = null;
	/**
	 * The request code for the purchase flow; handleActivityResult() only forwards results that
	 * carry it.
	 */
	public static final int RC_REQUEST = 10001;

	/**
	 * Only stores the activity; the billing helper is not built until create() is called.
	 */
	public void init(Cocos2dxActivity act) {
		Log.d(TAG, "init().");
		mActivity = act;
	}

	/**
	 * Unregisters the broadcast receiver, disposes of the helper and clears the activity; because
	 * mHelper becomes null, listeners that finish later take their "disposed" branches.
	 */
	public void destory() {
		Log.d(TAG, "destory()");
		if (mBroadcastReceiver != null)
			mActivity.unregisterReceiver(mBroadcastReceiver);

		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}

		mActivity = null;
	}

	IabBroadcastReceiver mBroadcastReceiver = null;
	IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = null;
	String mBase64EncodedPublicKey = RAS;

	public void create() {
		// The shared inventory listener is built before setup so that it exists before
		// receivedBroadcast() or checkUnConsumeItem() can use it.
		createInventoryListener();
		createIabHelper(true);
	}

	public void createIabHelper(boolean bEnableDebug) {
		mHelper = new IabHelper(getActivity(), mBase64EncodedPublicKey);
		mHelper.enableDebugLogging(bEnableDebug);

		if (mHelper == null) {
			return;
		}

		Log.d(TAG, "createIabHelper()");

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				// A null helper here means destory() ran while setup was in progress; this is
				// reported as an init failure.
				if (mHelper == null) {
					Log.d(TAG, "IAB Have we been disposed of in the meantime.");

					PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_INIT_FAILED, result.getMessage());
					return;
				}

				if (!result.isSuccess()) {
					PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_INIT_FAILED, result.getMessage());
					return;
				}

				// The receiver for purchase updates is registered only after setup succeeds, so
				// destory() has a receiver to unregister only in that case.
				mBroadcastReceiver = new IabBroadcastReceiver(IabHandler.this);
				IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);
				Log.d(TAG, "Setup successful. Querying inventory.");
				PlatformHelper.getInstance().sendNativeOnIabConnect();
			}
		});
	}

	private void createInventoryListener() {
		Log.d(TAG, "createInventoryListener()");
		mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");

				if (mHelper == null) {
					Log.e(TAG, "IAB Have we been disposed of in the meantime.");
					return;
				}

				if (result.isFailure()) {
					PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_FAILED_TO_QUERY_UNCONSUME_ITEM,
							result.getMessage());
					return;
				}

				Log.d(TAG, "Query inventory was successful.");

				String productID = null;
				Purchase purchasedItem = null;

				// Each owned SKU overwrites the previous one, so only the last non-null SKU is
				// reported; for example, owned SKUs [a, b] report only b.
				List<String> lstSKUs = inventory.getAllOwnedSkus();
				Iterator<String> iter = lstSKUs.iterator();
				while (iter.hasNext()) {
					String sku = iter.next();
					if (sku != null) {
						purchasedItem = inventory.getPurchase(sku);
						productID = sku;
					}
				}

				// When nothing is owned, three empty strings tell the native side that no purchase
				// is waiting to be consumed.
				if (purchasedItem == null || productID == null) {
					PlatformHelper.getInstance().sendNativeOnIabCheckUnConsumeItem("", "", "");
				} else {
					mPurchasedItem = purchasedItem;

					String purchaseJSONString = purchasedItem.getOriginalJson();
					String signature = purchasedItem.getSignature();

					/// Parse order number and auth key from developer payload.
					String encodeDeveloperPayload = purchasedItem.getDeveloperPayload();
					// The payload is the Base64 (DEFAULT flag 0) JSON that purchase() attached, so
					// the order number and auth key given at purchase time can be recovered; a
					// missing key or malformed JSON yields null from getStringFromJsonString().
					String decodeDeveloperPayload = new String(Base64.decode(encodeDeveloperPayload, 0));

					String orderNO = IabUtils.getInstance().getStringFromJsonString("orderNo", decodeDeveloperPayload);
					String authKey = IabUtils.getInstance().getStringFromJsonString("authKey", decodeDeveloperPayload);

					String receipt = IabUtils.getInstance().makeReceipt(orderNO, authKey, purchaseJSONString, signature);
					String encodeReceipt = Base64.encodeToString(receipt.getBytes(), 0);

					PlatformHelper.getInstance().sendNativeOnIabCheckUnConsumeItem(orderNO, productID, encodeReceipt);
				}

				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		};
	}

	/**
	 * Needs create() to have finished its setup, because it uses mHelper and the shared inventory
	 * listener.
	 */
	public void checkUnConsumeItem() {
		mHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
	}

	public void purchase(String productID, String orderNo, String authKey) {
		IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

				if (mHelper == null) {
					Log.e(TAG, "Error purchasing: disposed iab module.");
					PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_BUY_FAILED, result.getMessage());
					return;
				}

				if (result.isFailure()) {
					Log.e(TAG, "Error purchasing: " + result);

					// The user cancelled in the helper, or in the billing service (response 1).
					if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
						PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_USER_CANCELED,
								result.getMessage());
					} else if (result.getResponse() == 1) {
						PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_USER_CANCELED,
								result.getMessage());
					} else {
						PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_BUY_FAILED,
								result.getMessage());
					}

					return;
				}

				Log.d(TAG, "Purchase successful.");

				// The listener captures productID, orderNo and authKey from this call; a purchase
				// for any other SKU is reported as BUY_FAILED, with the result's message.
				if (purchase.getSku().equals(productID)) {
					Log.d(TAG, "Purchase is " + productID);

					mPurchasedItem = purchase;

					// The receipt uses the order number and auth key passed to purchase(), not
					// values taken from the purchase's payload.
					String receipt = IabUtils.getInstance().makeReceipt(orderNo, authKey, purchase.getOriginalJson(),
							purchase.getSignature());
					String encodeReceipt = Base64.encodeToString(receipt.getBytes(), 0);

					PlatformHelper.getInstance().sendNativeOnIabPurchaseItem(encodeReceipt);
				} else {
					Log.e(TAG, "Different product name that purchased product.");
					PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_BUY_FAILED, result.getMessage());
				}
			}
		};

		// The order number and auth key travel with the purchase as a Base64-encoded payload,
		// which the unconsumed-item check later decodes.
		String developerPayload = IabUtils.getInstance().makeDeveloperPayload(orderNo, authKey);
		String encodeDeveloperPayload = Base64.encodeToString(developerPayload.getBytes(), 0);

		mHelper.launchPurchaseFlow(mActivity, productID, RC_REQUEST, purchaseFinishedListener, encodeDeveloperPayload);
	}

	public void consume() {
		IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

				// Once the helper has been disposed, the native side receives neither a success
				// nor an error for this consume call.
				if (mHelper != null) {
					if (result.isSuccess()) {
						Log.d(TAG, "Consumption successful. Provisioning.");
						PlatformHelper.getInstance().sendNativeOnIabConsumeItem();
					} else {
						Log.e(TAG, "Error while consuming: " + result);
						PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_CONSUME_FAILED,
								result.getMessage());
					}
					Log.d(TAG, "End consumption flow.");
				}
			}
		};

		mHelper.consumeAsync(mPurchasedItem, consumeFinishedListener);
	}

	/**
	 * Asks for the details of the SKUs in itemList (the true argument); when mHelper is null
	 * nothing is queried and no callback is sent.
	 */
	public void queryInventory(List<String> itemList) {

		if (mHelper != null) {
			IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					if (result.isSuccess()) {
						List<SkuDetails> list = inv.getAllSkuDetails();

						PlatformHelper.getInstance().sendNativeOnIabQueryInventory(list);
					} else {
						PlatformHelper.getInstance().sendNativeOnIabError(IAB_AOS_ERROR_FAILED_TO_QUERY_INVENTORY, "");
					}
				}
			};

			mHelper.queryInventoryAsync(true, itemList, gotInventoryListener);
		}

	}

	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has
		// changed
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		// The query is skipped while another helper operation is running, so a broadcast that
		// arrives during a purchase or consume does not start a second asynchronous operation.
		if (!mHelper.isAsyncInProgress()) {
			mHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
		}
	}

	/**
	 * Returns true only for RC_REQUEST results that IabHelper handled; the caller must route any
	 * other result elsewhere.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean bRet = false;

		if (requestCode == RC_REQUEST) {
			if (resultCode == RC_REQUEST) {
				Log.d(TAG, "Handle success purchased item.");
			}

			if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.d(TAG, "onActivityResult handled by IABUtil.");

				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Logs the message and shows it in an OK dialog built on mActivity.
	 */
	void complain(String message) {
		Log.e(TAG, "**** IAP Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	boolean verifyDeveloperPayload(Purchase p) {
		// The developer payload is not checked locally; every purchase is
		// accepted.
		p.getDeveloperPayload();

		return true;
	}
}
