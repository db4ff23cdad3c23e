/*
 * Holds the type, raw JSON and productId of one billing purchase. The other JSON fields are read
 * with opt calls but not stored, and the signature argument is not kept.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an In-app billing purchase.
 */
public class PurchaseInfo {

    public String purchaseType;
    public String originalJson;
    public String productId;

    public PurchaseInfo(String type, String jsonPurchaseInfo, String signature) throws JSONException {
        purchaseType = type;
        originalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException out of the constructor, while a missing productId
        // becomes an empty string via optString.
        JSONObject o = new JSONObject(originalJson);
        o.optString("orderId");
        o.optString("packageName");

        productId = o.optString("productId");
        o.optLong("purchaseTime");
        o.optInt("purchaseState");
        o.optString("developerPayload");
        o.optString("token", o.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + purchaseType + "):" + originalJson;
    }
}
