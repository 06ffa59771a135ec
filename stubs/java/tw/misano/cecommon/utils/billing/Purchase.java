// Stand-in for the Play in-app billing helper's Purchase; not a served package.
package tw.misano.cecommon.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the store's JSON and its signature. Plain fields, so Gson can
 * keep it in the stored inventory.
 */
public class Purchase {
    String itemType;
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    String purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        // Kept as a string here; the helper's Purchase reads purchaseState with optInt.
        purchaseState = o.optString("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
