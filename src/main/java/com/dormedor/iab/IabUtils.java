/*
 * Builds and reads the JSON strings used for billing: the developer payload attached to a purchase
 * and the receipt sent to native code. The class keeps no state besides its lazily created single
 * instance.
 */
package com.dormedor.iab;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IabUtils {
	static final String TAG = "[IapUtils]";

	private static IabUtils mInstance;

	public static IabUtils getInstance() {
		if (mInstance == null) {
			mInstance = new IabUtils();
		}

		return mInstance;
	}

	/// Format : {"orderNo":"string", "authKey":"string", "purchaseData":[
	/// ],"dataSignature":"string"}
	public String makeReceipt(String orderNo, String authKey, String purchaseData, String dataSignature) {
		// purchaseData is placed inside [ ] without quoting, so it must already be JSON; for
		// example, ("A1","k","{\"x\":1}","s") gives
		// {"orderNo":"A1","authKey":"k","purchaseData":[{"x":1}],"dataSignature":"s"}.
		String jsonData = "{" + String.format("\"orderNo\":%s,", quoteJson(orderNo))
				+ String.format("\"authKey\":%s,", quoteJson(authKey)) + String.format("\"purchaseData\":[%s],", purchaseData)
				+ String.format("\"dataSignature\":%s", quoteJson(dataSignature)) + "}";

		return jsonData;
	}

	public String makeDeveloperPayload(String orderNO, String authKey) {
		String jsonData = "{" + String.format("\"orderNo\":%s,", quoteJson(orderNO))
				+ String.format("\"authKey\":%s", quoteJson(authKey)) + "}";

		return jsonData;
	}

	private static String quoteJson(String value) {
		// String.valueOf() turns a null argument into the text "null", which is then quoted, so a
		// null field is written as the string "null" rather than as JSON null.
		return JSONObject.quote(String.valueOf(value));
	}

	/**
	 * Returns null when the text is not valid JSON or the key is absent, because both cases throw
	 * JSONException; a non-string value is returned in its string form.
	 */
	public String getStringFromJsonString(String key, String jsonString) {
		String value = null;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			value = jsonObject.getString(key);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}

		return value;
	}
}
