/*
 * Abstract activity that runs in-app purchases through a BillingClient when the app's pay way is
 * GooglePay. onCreate starts the client's setup; when setup succeeds it registers a
 * PurchaseReceiver, queries inventory and sets billingReady, which startPurchase requires before
 * it launches a purchase flow. A finished purchase is sent to the server with its JSON and
 * signature. Only after the server accepts it is the purchase consumed and onPurchaseSuccess
 * called. Purchases found by an inventory query are sent again the same way, unless they are
 * subscriptions already covered by the user's VIP level.
 */
package tw.misano.cecommon.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.VipProduct;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.server.VipApi;
import tw.misano.cecommon.utils.BillingPriceUtils;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.cecommon.utils.billing.BillingCatalog;
import tw.misano.cecommon.utils.billing.BillingClient;
import tw.misano.cecommon.utils.billing.BillingResult;
import tw.misano.cecommon.utils.billing.Purchase;
import tw.misano.cecommon.utils.billing.PurchaseReceiver;
import tw.misano.cecommon.utils.billing.SkuDetails;

public abstract class BillingActivity extends BaseActivity implements PurchaseReceiver.PurchaseListener {
    // Debug tag, for logging
    static final String TAG2 = BillingActivity.class.getSimpleName();

    // The helper object
    private BillingClient iabHelper2;

    // Provides purchase notification while this app is running
    private PurchaseReceiver purchaseReceiver;

    /**
     * Created only in the GooglePay branch of onCreate, and setProgressVisible relies on it.
     */
    private AlertDialog progressDialog;

    /**
     * Becomes true only after setup succeeds. It also stays false for every pay way other than
     * GooglePay, because setup never runs for them.
     */
    private boolean billingReady = false;

    /**
     * Runs after every inventory query: once at setup and again on each purchases-updated
     * broadcast.
     */
    BillingClient.InventoryListener inventoryListener = new BillingClient.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingCatalog inventory) {
            Log.d(TAG2, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper2 == null) return;

            if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG2, "Query inventory was successful. ");

            // Consumables are consumed only after the server accepts them, so one still owned here
            // was never confirmed. Each owned purchase is resent, except subscriptions that the
            // current VIP level already covers.
            List<Purchase> purchases = inventory.getAllPurchases();

            for (Purchase purchase : purchases) {
                Log.d(TAG2, "Last buy was fail, restore it:" + purchase.getProductId());
                if (!isSubscriptionAllowed(purchase.getProductId())) {
                    sendPurchaseToServer(purchase);
                }
            }
        }
    };

    // Callback for when a purchase is finished
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(TAG2, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper2 == null) return;

            // The product id is read back from LocalDataStore, where startPurchase stored it
            // before launching the flow.
            if (result.isFailure()) {
                Log.d(TAG2, "mPurchaseFinishedListener buy fail");
                String productId = LocalDataStore.getInstance().getProductId();

                String error = getString(ResourceIds.Strings.purchase_failed).replace("oqdeivxhbjrt", "").replace("uozdvnmwhqwd", "").replace("sgomeoyvuggo", "");

                showError(error + ":" + result);
                setProgressVisible(false);

                broadcastFailedPurchase(productId);

                // Records when a VIP purchase failed and sets the tip flag. sendPurchaseToServer
                // clears that flag on the next send.
                LocalDataStore.getInstance().setLastBuyVipFailTime(System.currentTimeMillis());
                LocalDataStore.getInstance().setBuyVipFailTopTip(true);
                Log.d(TAG2, "mPurchaseFinishedListener buy fail productId : " + productId);

                return;
            } else if (!verifyPurchase(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                setProgressVisible(false);
                return;
            }

            // Purchase successful. Provision content.
            sendPurchaseToServer(purchase);
            Log.d(TAG2, "Purchase successful.");
        }
    };

    // Called when consumption is complete.
    BillingClient.ConsumeFinishedListener consumeListener = new BillingClient.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            Log.d(TAG2, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Discard if we're disposed.
            if (iabHelper2 == null) return;

            // Success and failure both end the flow here, so the progress dialog is hidden after
            // consumption whatever the result.
            if (result.isSuccess()) {
                Log.d(TAG2, "Consumption successful. Provisioning.");
            } else {
                showError("Error while consuming: " + result);
            }

            setProgressVisible(false);

            Log.d(TAG2, "End consumption flow.");
        }
    };

    /**
     * Returns true only when the product is a "subs" SKU in the stored inventory and the user's
     * VipLevel is at least the level of the first cachedPrices group that lists it. Example: key
     * "2" lists the product and VipLevel is 3, so 3 >= 2 gives true; with VipLevel 1 it gives
     * false. Missing prices, a missing inventory or SKU, a non-subscription SKU, or no group
     * listing the product all give false.
     */
    private boolean isSubscriptionAllowed(String productId) {
        boolean result = false;
        boolean isSubs = false;
        if (BillingPriceUtils.cachedPrices == null) {

            return false;
        }
        if (LocalDataStore.getInstance().getInventory() == null) {
            return false;
        }
        SkuDetails sku = LocalDataStore.getInstance().getInventory().findSkuDetails(productId);
        if (sku != null) {
            if (sku.getType().equals("subs")) {
                isSubs = true;
            }
        }

        if (isSubs == false) {
            return false;
        }

        for (String key : BillingPriceUtils.cachedPrices.keySet()) {
            List<VipProduct> priceList = BillingPriceUtils.cachedPrices.get(key).PriceList;
            boolean isFound = false;
            for (VipProduct price : priceList) {
                if (productId.equals(price.ProductId)) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                try {
                    // Each key is parsed as a byte level. A non-numeric or out-of-range key, or a
                    // missing profile, throws; the exception is caught and the method returns
                    // false.
                    byte vipLevel = Byte.valueOf(key);

                    result = LocalDataStore.getInstance().getProfile().VipLevel >= vipLevel;
                } catch (Exception ourErr) {
                    return false;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Logs the message and toasts it. showToast posts to the UI thread, so this also works from
     * billing callbacks.
     */
    private void showError(final String message){
        Log.w(TAG2, message);
        showToast(message);
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // Unregisters the receiver that setup registered, then disposes the client and sets it to
        // null. Every listener checks for that null and drops late callbacks.
        super.onDestroy();
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }

        Log.d(TAG2, "Destroying helper.");
        if (iabHelper2 != null) {
            iabHelper2.dispose();
            iabHelper2 = null;
        }
    }

    /**
     * Refuses with the billing-unavailable message while setup has not succeeded. The product id
     * is saved so purchaseListener can report it if the purchase fails.
     */
    public void startPurchase(String productId) {
        Log.d(TAG2, "Start purchase " + productId);

        if (!billingReady) {
            String error = getString(ResourceIds.Strings.billing_unavailable).replace("zjrtegvqfrnt", "").replace("icyslexcosfg", "").replace("sctkokbgbrdw", "");

            showError(error);
            return;
        }

        // Shown before any flow starts. Each later outcome (failure, server reply or consumption)
        // hides it again.
        setProgressVisible(true);
        LocalDataStore.getInstance().setProductId(productId);
        BillingCatalog cat = LocalDataStore.getInstance().getInventory();
        if (cat != null) {
            SkuDetails sku = cat.findSkuDetails(productId);

            if (sku != null) {

                // "inapp" uses the one-time flow and any other SKU type uses the subscription
                // flow. An unknown SKU or a missing inventory falls back to launchPurchaseFlow.
                // Every launch uses request code 10001, and the result comes back through
                // onActivityResult.
                if (sku.getType().equals("inapp")) {
                    iabHelper2.launchPurchaseFlow(this, productId, 10001,
                            purchaseListener, buildDeveloperPayload(productId));
                } else {
                    iabHelper2.launchSubscriptionPurchaseFlow(this, productId, 10001,
                            purchaseListener, buildDeveloperPayload(productId));
                }
            } else {
                iabHelper2.launchPurchaseFlow(this, productId, 10001,
                        purchaseListener, buildDeveloperPayload(productId));
            }
        } else {
            iabHelper2.launchPurchaseFlow(this, productId, 10001,
                    purchaseListener, buildDeveloperPayload(productId));
        }
    }

    protected void onPurchaseSuccess(MemberProfile.MemberWithNotice resp, Purchase purchase) {
        Log.d(TAG2, "buy success" + purchase.getProductId() + "\n" + new Gson().toJson(resp));
    }

    // Reports the purchase to the server and consumes it once the server accepted it
    protected void sendPurchaseToServer(final Purchase purchase) {

        LocalDataStore.getInstance().setBuyVipFailTopTip(false);
        // Sends the product id, the purchase's original JSON and its signature. The two callbacks
        // below decide whether the purchase gets consumed.
        VipApi.buyIabProduct(purchase.getProductId(), purchase.getOriginalJson(), purchase.getSignature(), new ResponseCallback<MemberProfile.MemberWithNotice>() {

            @Override
            public void onFailure(Request request, Response response, Exception ex) {
                Log.d(TAG2, "IabBuyProduct(server) fail, error=\n" + StringUtils.stackTraceOf(ex));
                String respBody = "";
                try {
                    // Any exception while reading the body, including from a null response, is
                    // caught and leaves respBody empty.
                    respBody = response.body().string();
                    Log.d(TAG2, respBody);
                } catch (Exception e) {
                    Log.d(TAG2, "fail to retrive response body");
                }
                Log.d(TAG2, "IabBuyProduct(server) fail, resp=\n" + respBody);

                // Combines the stack trace and the body, e.g. "<trace>\nresp:\n<body>".
                String receipt = String.format("%s\nresp:\n%s", StringUtils.stackTraceOf(ex), respBody);

                UserApi.reportBuyFail(CurrentUser.getUserId(), receipt, null, null);

                // On failure the purchase is not consumed, so a later inventory query finds it and
                // sends it again.
                setProgressVisible(false);
            }

            @Override
            public void onSuccess(MemberProfile.MemberWithNotice resp) {
                Log.d(TAG2, "IabBuyProduct success:" + purchase.getProductId());
                // The server's updated profile is stored first, so later isSubscriptionAllowed
                // checks see the new VipLevel.
                LocalDataStore.getInstance().setProfile(resp);
                // consumeAsync is called from this callback's thread, so a Looper is prepared on
                // it if the thread has none.
                if (Looper.myLooper() == null) Looper.prepare();
                // Consumption happens only after the server accepted the purchase. A purchase the
                // server never recorded therefore stays owned and can be resent.
                iabHelper2.consumeAsync(purchase, consumeListener);
                setProgressVisible(false);
                onPurchaseSuccess(resp, purchase);
            }
        }, null);
    }

    /**
     * Broadcasts the failed product id under an extra key, so other components can react to the
     * failure.
     */
    public void broadcastFailedPurchase(String productId) {
        Intent intent = new Intent("com.tingyisou.buyvipfailbroadcast");
        intent.putExtra("com.tingyisou.getproductidkey", productId);
        sendBroadcast(intent);
    }

    /**
     * Needs progressDialog, which exists only when onCreate took the GooglePay branch.
     */
    protected void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * purchaseListener sends the purchase to the server only when this returns true. Subclasses
     * may override it.
     */
    protected boolean verifyPurchase(Purchase purchase) {
        purchase.getSignature();

        return true;
    }

    /**
     * Example: product "vip_1" and user id 42 give "test.vip_1.42".
     */
    protected String buildDeveloperPayload(String productId) {
        return "test." + productId + "." + CurrentUser.getUserId();
    }

    @Override
    public void onBroadcast() {
        // Called by the PurchaseReceiver when a purchase update broadcast is received;
        // queries the current inventory again.
        Log.d(TAG2, "Received broadcast notification. Querying inventory.");
        // Results go to inventoryListener, which resends purchases the server has not confirmed.
        iabHelper2.queryInventoryAsync(inventoryListener);
    }

    // Pass on the activity result to the helper for handling.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the billing client, and those it leaves unhandled go to BaseActivity,
        // which also offers them to iabHelper when that is set. When iabHelper2 is null, as for
        // other pay ways or after onDestroy, the method returns without calling super.
        Log.d(TAG2, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper2 == null) return;

        if (!iabHelper2.handleActivityResult(requestCode, resultCode, data)) {
            // Not handled by the in-app billing component, do your own
            // activity result handling here, or don't.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG2, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatingApplication.getInstance().setPermissionFlag(false);
        CoreEnums.PayWay payWay = DatingApplication.getInstance().getPayWay();

        // Only GooglePay creates a billing client. For other pay ways nothing is set up and
        // billingReady stays false.
        switch (payWay) {
            case GooglePay:
                progressDialog = UiUtils.createProgressDialog(this);

                // Create the helper, passing it our context and the public key to verify signatures with
                Log.d(TAG2, "Creating IAB helper.");
                iabHelper2 = new BillingClient(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                iabHelper2.enableDebugLogging(true);

                // Start setup. The specified listener will be called once setup completes.
                Log.d(TAG2, "Starting setup.");
                iabHelper2.startSetup(new BillingClient.SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {
                        Log.d(TAG2, "Setup finished.");

                        // A failed setup leaves billingReady false, so every startPurchase call
                        // shows this same unavailable message.
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            String error = getString(ResourceIds.Strings.billing_unavailable).replace("zjrtegvqfrnt", "").replace("icyslexcosfg", "").replace("sctkokbgbrdw", "");
                            showError(error);
                            billingReady = false;
                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (iabHelper2 == null) return;

                        // Register for broadcast messages about updated purchases.
                        purchaseReceiver = new PurchaseReceiver(BillingActivity.this);
                        // The receiver calls onBroadcast on this activity, which starts another
                        // inventory query.
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        BillingActivity.this.registerReceiver(purchaseReceiver, filter);

                        Log.d(TAG2, "Setup successful. Querying inventory.");

                        iabHelper2.queryInventoryAsync(inventoryListener);

                        // Set last, after the receiver is registered and the first query has
                        // started, so startPurchase cannot launch a flow before setup completes.
                        billingReady = true;
                    }
                });
        }
    }
}
