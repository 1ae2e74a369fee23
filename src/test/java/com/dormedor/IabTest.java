/*
 * Covers in-app billing through the bridge against a fake store whose products and prices come
 * from the setup JSON: connecting, inventory queries, purchases launched as an activity for
 * result, receipts, the unconsumed-item check and consumption. Connect must come first, because a
 * query sent before it gets no reply. A purchase succeeds only when InAppBillingService.setPaid
 * has marked the product. The receipt is Base64-encoded JSON, decoded here so its fields can be
 * checked.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class IabTest extends App {
    private static final String STORE = "{\"store\":{\"products\":[{\"id\":\"gem_100\",\"price\":\"₩1,200\",\"currency\":\"KRW\"},"
            + "{\"id\":\"gem_500\",\"price\":\"₩5,500\",\"currency\":\"KRW\"}]}}";
    private static final String CONNECT = "{\"action\":\"RequestIabConnect\"}";
    private static final String BUY = "{\"action\":\"RequestIabPurchaseItem\",\"product_id\":\"gem_100\",\"order_num\":\"o-7\",\"auth_key\":\"k-7\"}";
    private static final String CHECK = "{\"action\":\"RequestIabCheckUnConsumeItem\"}";

    /**
     * Undoes the receipt encoding with flags 0, which is Base64.DEFAULT, and parses the UTF-8 text
     * as JSON; the nested developer payload uses the same encoding.
     */
    private static JSONObject decode(String encoded) throws Exception {
        return new JSONObject(new String(Base64.decode(encoded, 0), "UTF-8"));
    }

    @Test
    public void connectBindsTheStore() throws Exception {
        start(STORE);
        request(CONNECT);
        reply("OnIabConnect");

        // Without a store entry the connect fails with error code -2000.
        start("{}");
        request(CONNECT);
        JSONObject error = reply("OnIabError");
        assertEquals(-2000, error.getInt("error_code"));
    }

    @Test
    public void inventoryPricesTheProductsTheStoreSells() throws Exception {
        start(STORE);
        // An inventory query before connect gets no reply.
        assertNoReply("{\"action\":\"RequestIabQueryInventory\",\"product_id_list\":[\"gem_100\"]}");
        request(CONNECT);
        // Products come back in request order, with unknown ids such as gem_999 dropped. Each
        // price is split into the currency symbol and the number text, so ₩5,500 yields symbol ₩
        // and value 5,500.
        request("{\"action\":\"RequestIabQueryInventory\",\"product_id_list\":[\"gem_500\",\"gem_100\",\"gem_999\"]}");
        JSONObject inventory = reply("OnIabQueryInventory");
        assertEquals("KRW", inventory.getString("currency_code"));
        assertEquals("₩", inventory.getString("currency_symbol"));
        assertEquals("[{\"gem_500\":\"5,500\"},{\"gem_100\":\"1,200\"}]", inventory.getJSONArray("inventory").toString());
    }

    @Test
    public void anUnpaidBuyComesBackCancelled() throws Exception {
        start(STORE);
        request(CONNECT);
        request(BUY);
        // Without setPaid, the launched purchase carries RESPONSE_CODE=1 under request code 10001
        // and ends in error -2001, whether the screen returns OK or cancelled.
        assertEquals(List.of("activity: com.android.vending.billing.PURCHASE productId=gem_100 RESPONSE_CODE=1 for result 10001"),
                events("activity: "));
        host.result(Activity.RESULT_OK);
        assertEquals(-2001, reply("OnIabError").getInt("error_code"));
        request(BUY);
        host.result(Activity.RESULT_CANCELED);
        assertEquals(2, events("native: {\"action\":\"OnIabError\",\"error_code\":-2001").size());
        // A purchase request missing auth_key gets no reply.
        assertNoReply("{\"action\":\"RequestIabPurchaseItem\",\"product_id\":\"gem_100\",\"order_num\":\"o-7\"}");

        // Consuming with nothing owned fails with -2003, and the check then reports empty strings
        // in all three fields.
        request("{\"action\":\"RequestIabConsumeItem\"}");
        assertEquals(-2003, reply("OnIabError").getInt("error_code"));
        request(CHECK);
        assertEquals("{\"action\":\"OnIabCheckUnConsumeItem\",\"order_no\":\"\",\"product_id\":\"\",\"encode_receipt\":\"\"}",
                reply("OnIabCheckUnConsumeItem").toString());
    }

    @Test
    public void aPaidPurchaseIsOwnedUntilConsumed() throws Exception {
        start(STORE);
        request(CONNECT);
        // Marking gem_100 as paid before buying makes the purchase return a receipt instead of an
        // error.
        InAppBillingService.setPaid("gem_100");
        request(BUY);
        host.result(Activity.RESULT_OK);
        JSONObject receipt = decode(reply("OnIabPurchaseItem").getString("encode_receipt"));
        assertEquals("o-7", receipt.getString("orderNo"));
        assertEquals("k-7", receipt.getString("authKey"));
        JSONObject purchase = receipt.getJSONArray("purchaseData").getJSONObject(0);
        assertEquals("gem_100", purchase.getString("productId"));
        // The developer payload nested in the purchase data is itself Base64 JSON holding the
        // order number and auth key from the request.
        assertEquals("{\"orderNo\":\"o-7\",\"authKey\":\"k-7\"}", decode(purchase.getString("developerPayload")).toString());
        assertFalse(receipt.getString("dataSignature").isEmpty());

        // A PURCHASES_UPDATED broadcast produces an unconsumed-item report without any check
        // request, and its receipt decodes to the same JSON as the purchase reply.
        host.broadcast("com.android.vending.billing.PURCHASES_UPDATED");
        JSONObject unconsumed = reply("OnIabCheckUnConsumeItem");
        assertEquals("o-7", unconsumed.getString("order_no"));
        assertEquals("gem_100", unconsumed.getString("product_id"));
        assertEquals(receipt.toString(), decode(unconsumed.getString("encode_receipt")).toString());

        // Once the item is owned, consuming it succeeds.
        request("{\"action\":\"RequestIabConsumeItem\"}");
        reply("OnIabConsumeItem");
    }
}
