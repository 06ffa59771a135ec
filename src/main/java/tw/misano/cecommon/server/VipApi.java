/*
 * Wraps two VipV2 endpoints. One sends a product id, order id and payload to IabBuyProduct and
 * receives a MemberProfile.MemberWithNotice. The other fetches prices. Both build a ServerParams
 * and go through ServerClient.sendRequest with a TypeToken naming the reply type for the callback.
 */
package tw.misano.cecommon.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.PricingInfo;

public class VipApi {
    public static int priceLimit = 39;
    private static String priceLabel = "tmbvkzwjidwh";
    public static String productLabel = "ikhahqqpfnye";
    public static String purchaseLabel = "etpvnxgrgngz";
    /**
     * orderId is sent under iabOrderId and payLoad under payLoad. The three strings are passed
     * through without any checks.
     */
    public static void buyIabProduct(String productId, String orderId, String payLoad, ResponseCallback<MemberProfile.MemberWithNotice> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("VipV2").setSubPath("IabBuyProduct").addParam("productId", productId).addParam("iabOrderId", orderId).addParam("payLoad", payLoad);
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberProfile.MemberWithNotice>() {
        });
    }

    /**
     * The reply parses as a Map from String keys to PricingInfo, a generic type that the anonymous
     * TypeToken preserves for parsing.
     */
    public static void getVipPrices(ResponseCallback<Map<String, PricingInfo>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("VipV2").setSubPath("Price");
        ServerClient.sendRequest(params, listener, context, new TypeToken<Map<String, PricingInfo>>() {
        });
    }

}
