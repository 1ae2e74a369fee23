/*
 * The outcome of a buy is fixed when getBuyIntent runs: a product marked by setPaid is owned at
 * once, and its purchase data ride in the intent before any screen is shown. The Play Store
 * instead learns the outcome on its purchase screen.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import host.World;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's in-app billing service (a billing service; the Play Store is on no
 * machine here). It sells the world's "store": {"products": [{"id", "price", "currency"}]}. It
 * answers unpaid: a buy comes back as cancelled by the user, unless a test's own call to setPaid
 * pays for that product; then the buy returns the purchase's data and signature, and the product is
 * owned until consumed. The buy screen's answer rides in the buy intent's extras.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    private static final String TAG = "PlayStore";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** What the store keeps for this app: products paid for by a test, purchases owned (data, signature, token). */
    private static class Account {
        final Set<String> paid = new HashSet<>();
        final Map<String, String[]> owned = new LinkedHashMap<>();
        int orders;
    }

    private final Context mContext;

    public InAppBillingService(Context context) {
        mContext = context;
    }

    private static Account account() {
        return World.state("store.account", Account::new);
    }

    /** For tests only: the user pays for the next buy of this product. */
    public static void setPaid(String productId) {
        account().paid.add(productId);
    }

    private static JSONObject product(String productId) {
        JSONArray products = World.get("store").optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            if (productId.equals(products.optJSONObject(i).optString("id"))) {
                return products.optJSONObject(i);
            }
        }
        return null;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only version 3 with the "inapp" type counts as supported here, while the Play Store also
        // answers OK for "subs" and for later versions it supports.
        return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = product(id);
            if (product == null) {
                continue;
            }
            try {
                details.add(new JSONObject().put("productId", id).put("type", type)
                        .put("price", product.optString("price"))
                        .put("price_currency_code", product.optString("currency"))
                        .put("title", id).toString());
            } catch (JSONException e) {
                return response(6);
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Account account = account();
        if (product(sku) == null) {
            return response(ITEM_UNAVAILABLE);
        }
        if (account.owned.containsKey(sku)) {
            return response(ITEM_ALREADY_OWNED);
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        if (account.paid.remove(sku)) {
            try {
                String token = UUID.randomUUID().toString();
                String data = new JSONObject().put("orderId", "GPA.0000-" + ++account.orders)
                        .put("packageName", packageName).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload)
                        .put("purchaseToken", token).toString();
                String signature = sign(data);
                account.owned.put(sku, new String[] {data, signature, token});
                buy.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", signature);
                Log.i(TAG, "paid for " + sku);
            } catch (JSONException | GeneralSecurityException e) {
                return response(6);
            }
        } else {
            buy.putExtra("RESPONSE_CODE", USER_CANCELED);
            Log.i(TAG, "not paid for " + sku + ": the buy is cancelled");
        }
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(mContext, account.orders, buy, PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The purchase's signature: a plain digest of its data (the app checks none). */
    private static String sign(String data) throws GeneralSecurityException {
        // This is a SHA-1 digest, not the RSA signature the Play Store makes with the app's key,
        // so it will not verify against the app's public key.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Type and continuation token are ignored here: every owned product comes back in one
        // page, with no INAPP_CONTINUATION_TOKEN.
        for (Map.Entry<String, String[]> purchase : account().owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue()[0]);
            signatures.add(purchase.getValue()[1]);
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : account().owned.entrySet()) {
            if (purchase.getValue()[2].equals(purchaseToken)) {
                account().owned.remove(purchase.getKey());
                Log.i(TAG, "consumed " + purchase.getKey());
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }
}
