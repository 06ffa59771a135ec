// Stand-in for the Play in-app billing helper (IabHelper); not a served package. No store is
// reached: setup succeeds, the inventory is empty, a purchase flow ends unpaid (user cancelled) and
// consume succeeds. Only a test's own call to setNextPurchasePaid(true) makes the next flow pay.
package tw.misano.cecommon.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Read once by the next purchase flow, then reset. */
    private static boolean nextPurchasePaid = false;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingCatalog inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    private boolean disposed = false;
    // request code of a purchase flow whose reply is not delivered yet, -1 if none
    private int pendingRequestCode = -1;

    /**
     * The public key is ignored in this stub, whereas IabHelper keeps it to check the signature of
     * each purchase the store returns.
     */
    public BillingClient(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** For tests only: makes the next purchase flow end paid (true) instead of cancelled. */
    static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Setup reports OK on a later main-loop turn without reaching any store, while IabHelper binds
     * to the Play billing service and can report that billing is unavailable.
     */
    public void startSetup(final SetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(InventoryListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final InventoryListener listener) {
        logDebug("Querying inventory.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new BillingCatalog());
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               PurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * The activity is unused, and the result is fixed before this returns and then posted to the
     * listener; IabHelper opens the store's purchase screen instead, and throws
     * IllegalStateException if setup has not finished.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, final int requestCode,
                                    final PurchaseFinishedListener listener, String extraData) {
        logDebug("Launching purchase flow for " + itemType + " " + sku);
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        BillingResult result;
        Purchase purchase = null;
        if (paid) {
            try {
                purchase = createPaidPurchase(sku, itemType, extraData);
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                result = new BillingResult(IABHELPER_ERROR_BASE - 2, "Failed to parse purchase data.");
            }
        } else {
            result = new BillingResult(IABHELPER_USER_CANCELLED, "User canceled.");
        }
        final BillingResult finalResult = result;
        final Purchase finalPurchase = purchase;
        pendingRequestCode = requestCode;
        post(new Runnable() {
            @Override
            public void run() {
                pendingRequestCode = -1;
                listener.onPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    private Purchase createPaidPurchase(String sku, String itemType, String payload) throws Exception {
        long time = System.currentTimeMillis();
        JSONObject o = new JSONObject();
        o.put("orderId", "GPA.stub-" + time);
        o.put("packageName", context.getPackageName());
        o.put("productId", sku);
        o.put("purchaseTime", time);
        o.put("purchaseState", 0);
        o.put("developerPayload", payload == null ? "" : payload);
        o.put("purchaseToken", UUID.randomUUID().toString());
        String json = o.toString();
        return new Purchase(itemType, json, sign(json));
    }

    // Base64 of SHA-256 over "stub-billing:" + the purchase JSON, as the server stand-in checks it.
    private static String sign(String json) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("stub-billing:" + json).getBytes(Charset.forName("UTF-8")));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        logDebug("Consuming " + purchase);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new BillingResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getProductId()));
            }
        });
    }

    /** True only for the result of a purchase flow this client still waits for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This only compares request codes and never reads the intent or calls the listener,
        // unlike IabHelper, which parses the result there and calls the listener itself.
        return pendingRequestCode != -1 && requestCode == pendingRequestCode;
    }

    public void dispose() {
        logDebug("Disposing.");
        disposed = true;
        pendingRequestCode = -1;
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) r.run();
            }
        });
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }
}
