package com.dormedor.iab.libs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it: its id, its price as shown to the user and the
 * price's currency code.
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;
	private final String mPriceCurrencyCode;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject json = new JSONObject(jsonSkuDetails);
		mSku = json.optString("productId");
		mPrice = json.optString("price");
		mPriceCurrencyCode = json.optString("price_currency_code");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}
}
