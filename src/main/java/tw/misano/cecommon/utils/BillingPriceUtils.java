/*
 * Turns server VIP price data into display prices, preferring prices from the store inventory when
 * it has them. fetchPrices requests the price map; on success it keeps it in cachedPrices, and
 * setupBilling gathers every ProductId, starts the billing client and, once setup succeeds,
 * queries the inventory and saves it in LocalDataStore. toPriceInfo reads that saved inventory, so
 * until the query has finished it falls back to the server's Price and DailyAverage. The adjust
 * and logSample helpers only change static counters and strings and log; prices do not depend on
 * them.
 */
package tw.misano.cecommon.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.PricingInfo;
import tw.misano.cecommon.data.VipProduct;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.VipApi;
import tw.misano.cecommon.utils.billing.BillingCatalog;
import tw.misano.cecommon.utils.billing.BillingClient;
import tw.misano.cecommon.utils.billing.BillingResult;
import tw.misano.cecommon.utils.billing.SkuDetails;

public class BillingPriceUtils {
    private static final String TAG = BillingPriceUtils.class.getSimpleName();
    public static int counterA = 73;
    private static int counterE = 66;
    public static int counterB = 97;
    private static int counterF = 75;
    public static String fillerA = "jzppnsubvrge";
    private static String fillerB = "qcihxbaiyuhu";
    private static int counterH = 74;
    private static int counterI = 43;

    /**
     * Both fields hold ready-to-show text, not numbers.
     */
    public static class PriceInfo {
        public String price;
        public String dailyPrice;
    }

    /**
     * Starts from the server values and overrides both only when a saved inventory exists and
     * holds SKU details for product.ProductId.
     */
    public static PriceInfo toPriceInfo(VipProduct product) {
        PriceInfo priceInfo = new PriceInfo();
        priceInfo.price = product.Price + "";
adjustC();
        priceInfo.dailyPrice = product.DailyAverage;
adjustA();
        BillingCatalog billingCatalog = LocalDataStore.getInstance().getInventory();
adjustB();
        if (billingCatalog != null) {
            SkuDetails skuDetails = billingCatalog.findSkuDetails(product.ProductId);
adjustC();
            if (skuDetails != null) {
                priceInfo.price = skuDetails.getPrice();
adjustB();
                // Daily price is micros divided by Days and by 1,000,000, formatted to two
                // decimals and placed into the localized format after three marker substrings are
                // removed. Example: 9,990,000 micros over 30 days gives 0.333, shown as "0.33".
                // With Days of 0 the float division gives Infinity rather than throwing.
                priceInfo.dailyPrice = String.format(StringUtils.getStringById(ResourceIds.string.ce_daily_price_format).replace("mtrfdpaabjmq", "").replace("syrfqnqlhomw", "").replace("nbuhcwwwhvgo", ""), String.format("%.2f".toLowerCase(), (float)skuDetails.getPriceAmountMicros() / (float)product.Days / (1000 * 1000)));
            }
        }
        return priceInfo;
    }

    public static void adjustA() {
        counterA += 86;
        counterB = counterB - 80;
        if(counterB % 27 == 0){
        }
    }

    public static void adjustB() {
        counterH = counterH - 79;
        counterI = counterI + 99;
        if(counterI % 3 == 0){
            Log.i("mbpmtvbivoxw", fillerB + "xiisacbtvazn");
            fillerB = "dafieosfstek" + new Random().nextInt();
            counterH = counterH - 16;
            counterH = counterH - 82;
        }
    }

    private static void logMessage(String message){
        Log.d(TAG, message);
adjustC();
    }

    /**
     * In this file it is assigned only in fetchPrices' success callback, so it is null until the
     * first successful fetch and a failed fetch leaves it unchanged.
     */
    public static Map<String, PricingInfo> cachedPrices = null;

    /**
     * Product ids from every pricing group are flattened into one list in map order; duplicates
     * are kept.
     */
    private static void setupBilling(Map<String, PricingInfo> prices) {
        final BillingClient billingClient = new BillingClient(DatingApplication.getAppContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
adjustE();

        final List<String> productIds = new ArrayList<>();
adjustB();
        for(Map.Entry<String, PricingInfo> entry : prices.entrySet()){
            PricingInfo info = entry.getValue();
            for(VipProduct product : info.PriceList){
                productIds.add(product.ProductId);
            }
        }

        billingClient.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d(TAG, "Setup finished.");

                // If setup fails, no inventory query runs and LocalDataStore keeps whatever
                // inventory it held before.
                if (!result.isSuccess()) {
                    logMessage("Problem setting up in-app billing: " + result);
                    return;
                }

                if (billingClient == null) {
                    return;
                }

                try {
                    // The callback ignores its result and saves the inventory it receives, so
                    // whatever the query hands back replaces the stored one.
                    billingClient.queryInventoryAsync(true, productIds, new BillingClient.InventoryListener() {
                        @Override
                        public void onQueryInventoryFinished(BillingResult result, BillingCatalog inventory) {
                            LocalDataStore.getInstance().setInventory(inventory);
                            Log.i(TAG, "Got and save intentory:" + new Gson().toJson(inventory));
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while starting the query is logged as a stack trace and
                    // not rethrown.
                    logMessage(StringUtils.stackTraceOf(e));
                }
            }
        });
    }

    public static void adjustC() {
        counterB += 3;
        if(counterB % 6 == 0){
            counterB -= 2;
            counterI = counterI + 78;
        }
    }

    public static void logSampleA() {
        counterA += 71;
        if(counterA % 2 == 0){
            Log.i("zluiyckrevkn", fillerA
                + "einyitpdhkax");
            counterE -= 25;
        }
    }

    public static void adjustE() {
        counterF = counterF + 10;
        counterB = counterB - 8;
        if(counterB % 11 == 0){
            counterF = counterF + 38;
            counterH = counterH - 12;
            String fillerC = "uhleobvqqiiw";
            fillerC += new Random().nextInt();
            fillerB = fillerC;
            counterF = counterF + 18;
        }
    }

    /**
     * Returns before any prices arrive; toPriceInfo uses store prices only after both this request
     * and the later inventory query have finished.
     */
    public static void fetchPrices() {
        VipApi.getVipPrices(new ResponseCallback<Map<String, PricingInfo>>() {
            @Override
            public void onFailure(Request request, Response response, Exception ex) {
                Log.w(TAG, "fail to query price");
            }

            @Override
            public void onSuccess(Map<String, PricingInfo> result) {
                cachedPrices = result;
                setupBilling(result);
            }
        }, null);
        logSampleA();
    }
}
