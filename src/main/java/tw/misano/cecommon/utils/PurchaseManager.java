/*
 * Runs an in-app purchase for one activity against BillingClient and the VIP server. Construction
 * starts billing setup; on success it registers a PurchaseReceiver and queries inventory,
 * re-sending any owned purchases to the server and otherwise buying the product id held by
 * LocalDataStore. A finished purchase goes through purchaseListener to verifyWithServer, whose
 * server success stores the new profile, consumes the purchase and shows any notice. setupDone
 * gates startPurchase, and one progress dialog is shown at launch and dismissed when the flow ends
 * or fails.
 */
package tw.misano.cecommon.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Random;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.MemberProfile.MemberWithNotice;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.server.VipApi;
import tw.misano.cecommon.utils.billing.BillingCatalog;
import tw.misano.cecommon.utils.billing.BillingClient;
import tw.misano.cecommon.utils.billing.BillingResult;
import tw.misano.cecommon.utils.billing.Purchase;
import tw.misano.cecommon.utils.billing.PurchaseReceiver;

public class PurchaseManager implements PurchaseReceiver.PurchaseListener {

    static final String TAG = PurchaseManager.class.getSimpleName();
    private BaseActivity activity;
    private BillingClient billingClient;
    private boolean setupDone = false;
    private String productName;
    private AlertDialog progressDialog;

    private PurchaseReceiver billingReceiver;

    public static String traceTag = "tjwzptdpoghi";

    public static String stateTag = "fytpclixzehf";

    public static String payloadPrefix = "wmbpcllphlcp";
    public static String logPrefixD = "fgxlubdezhno";

    /**
     * Writes one Log.i line, and a second only when traceTag's length is a multiple of 74.
     */
    public static void logTrace() {
        Log.i("iejtnvvojkfz", traceTag + "ixuvqmdwingg");
        if(traceTag.length() % 74 == 0) Log.i("evvlegezfepr", logPrefixD + "jpmtzmtwekza");
    }

    public static int rotationCounter = 98;

    /**
     * Setup begins at once, so the app's current activity must exist for the progress dialog, and
     * a purchase may start with no further call.
     */
    public PurchaseManager(BaseActivity activity, String productName) {
        this.activity = activity;
        resetPayloadPrefix();
        this.productName = productName;
        resetPayloadPrefix();
        setupBilling();
    }

    public static int rotationLimit = 50;

    /**
     * Stepping by four from 98 first hits a multiple of 29 on the 19th call (174), which
     * regenerates logPrefixD and traceTag and lowers rotationOffset by 96.
     */
    public static void rotateState() {
        rotationCounter += 4;
        if(rotationCounter % 29 == 0) {
            logPrefixD = "vkgfgxwihucv" + (new Random()).nextInt();
            rotationOffset -= 19;
            traceTag = "kdhvrauqujtg" + (new Random()).nextInt();
            rotationOffset -= 77;
        }
    }

    private static int rotationBase = 79;

    /**
     * Gives payloadPrefix and logPrefixD fresh random suffixes; the constructor runs it twice.
     */
    public static void resetPayloadPrefix() {
        payloadPrefix = "ikxwycecmdhf" + (new Random()).nextInt();
        logPrefixD = "fvhswilotetn" + (new Random()).nextInt();
        if(logPrefixD.length() % 72 == 0) Log.i("xrxpfnpbzvfa", traceTag + "apkpvuzmqkhw");
    }

    public static int rotationOffset = 34;

    /**
     * The Toast goes to the application's current activity, which need not be the activity passed
     * to the constructor.
     */
    private void showError(String dialogMessage) {

        Log.w(TAG, dialogMessage);

        logTrace();

        Toast.makeText(DatingApplication.getInstance().getCurrentActivity(),
                dialogMessage, Toast.LENGTH_SHORT).show();

        logTrace();
    }

    public static String marker = "brqllpeiuoll";

    /**
     * 开始购买
     * @param productIdStart 购买sku的id
     */
    public void startPurchase(String productIdStart) {
        Log.d(TAG, " purchase Start purchase " + productIdStart);

        // make sure the billing helper was setup correctly
        if (!setupDone) {
            // The localized message has three marker substrings stripped before display; the same
            // message is shown when setup fails.
            showError(DatingApplication.getAppContext().getString(ResourceIds.Strings.tbjlqkwehxmn)
                    .replace("zjrtegvqfrnt", "")
                    .replace("icyslexcosfg", "")
                    .replace("sctkokbgbrdw", ""));
            // Returns before showProgress, so no dialog is left open when setup is not done.
            return;
        }

        showProgress(true);
        rotateState();
        // The result arrives in purchaseListener; the payload has the form
        // test.<productId>.<userId>, and 10001 is passed as the flow's request code.
        billingClient.launchPurchaseFlow(activity, productIdStart, 10001, purchaseListener, buildDeveloperPayload(productIdStart));
    }

    /**
     * Runs once setup succeeds. Owned purchases are treated as earlier buys whose server step did
     * not finish and are verified again instead of starting a new purchase; only an empty
     * inventory leads to startPurchase.
     */
    BillingClient.InventoryListener queryListener = new BillingClient.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingCatalog catalog) {
            Log.d(TAG, "Query inventory finished.");

            if (billingClient != null) {
                if (result.isFailure()) {
                    showError("Failed to query inventory: " + result);
                    return;
                } else {
                    Log.d(TAG, "Query inventory was successful.");
                    if (catalog.getAllPurchases().size() != 0) {
                        for (Purchase buy : catalog.getAllPurchases()) {
                            Log.d(TAG, "Last buy was fail, restore it:" + buy.getProductId());
                            verifyWithServer(buy);
                        }
                    } else {
                        // startPurchase checks setupDone, which setupBilling sets only after
                        // queryInventoryAsync has been called.
                        startPurchase(LocalDataStore.getInstance().getProductId());
                    }
                }
            }
        }
    };

    /**
     * 购买验证成功后的结果
     */
    protected void onBuySuccess(final MemberWithNotice me, final Purchase purchase) {
        Log.d(TAG, "buySuccess" + purchase.getProductId() + "\n" + new Gson().toJson(me));
        rotateState();
        // The dialog appears only when the server sent a non-blank notice; its button just logs.
        if (!StringUtils.isBlank(me.Notice)) {
            activity.showConfirmDialog(me.Notice, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "alert$onClick buy success");
                }
            }, null);
        }
    }

    /**
     * 购买回调
     */
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        // Order matters: a failure ends the flow after hiding progress and broadcasting, while a
        // success leaves the dialog up until the server replies in verifyWithServer.
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(TAG, "mPurchaseFinishedListener Purchase finished: " + result + ", purchase: " + purchase);

            if (billingClient == null) {
                showProgress(false);
                return;
            }

            // 支付失败
            if (result.isFailure()) {
                Log.d(TAG, "mPurchaseFinishedListener buy fail");
                // The product id for the broadcast comes from LocalDataStore, not from the
                // purchase argument.
                final String productId = LocalDataStore.getInstance().getProductId();

                showError(DatingApplication.getAppContext().getString(ResourceIds.Strings.wlaxqozqccrg)
                        .replace("oqdeivxhbjrt", "")
                        .replace("uozdvnmwhqwd", "")
                        .replace("sgomeoyvuggo", "") + ":" + result);
                showProgress(false);
                broadcastBuyFailure(productId);
                LocalDataStore.getInstance().setBuyVipFailTopTip(false);

                // if it was an error, we are done
                Log.d(TAG, "mPurchaseFinishedListener buy fail productId : "+productId);
                return;
            }

            //判断签名是否正确
            if (!verifySignature(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                Log.d(TAG, "mPurchaseFinishedListener Error purchasing. Authenticity verification failed. ");
                showProgress(false);
                return;
            }

            // Progress is still shown here; the server callback dismisses it.
            verifyWithServer(purchase);
            Log.d(TAG, "Purchase successful.");
        }
    };

    /**
     * 消耗成功后回调
     */
    BillingClient.ConsumeFinishedListener consumeListener = new BillingClient.ConsumeFinishedListener() {
        // Called after verifyWithServer's success consumed the purchase; progress is dismissed
        // whether consumption worked or not, after onSuccess already dismissed it once.
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            Log.d(TAG, "Purchase Ok, Consume finished");
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (billingClient != null) {
                if (result.isSuccess()) {
                    Log.d(TAG, "Consumption successful. Provisioning.");
                } else {
                    showError("Error while consuming: " + result);
                }
                showProgress(false);
                Log.d(TAG, "End consumption flow.");
            }
        }
    };

    /**
     * Updates delivered through the registered PurchaseReceiver are ignored here.
     */
    @Override
    public void onBroadcast() {

    }
    /**
     * 验证支付成功后的购买结果
     * @param p
     */
    protected void verifyWithServer(final Purchase p) {
        // Also the restore path for purchases found in inventory. The purchase is consumed only
        // after the server accepts it, so on failure it stays owned and the next inventory query
        // sends it again.
        final String productId = p.getProductId();
        logTrace();
        LocalDataStore.getInstance().setBuyVipFailTopTip(false);
        rotateState();
        VipApi.buyIabProduct(productId, p.getOriginalJson(), p.getSignature(),
                new ResponseCallback<MemberWithNotice>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception ex) {
                        Log.d(TAG, "IabBuyProduct(server) fail, error=\n" + StringUtils.stackTraceOf(ex));
                        String respBody = "";
                        // Reading the body can throw, for instance when there is no response;
                        // respBody then stays empty and the report still goes out.
                        try {
                            respBody = response.body().string();
                            Log.d(TAG, respBody);
                        } catch (Exception e) {
                            Log.d(TAG, "fail to retrive response body");
                        }
                        Log.d(TAG, "IabBuyProduct(server) fail, resp=\n" + respBody);

                        // The report combines the stack trace and whatever body text was read.
                        UserApi.reportBuyFail(CurrentUser.getUserId(), StringUtils.stackTraceOf(ex) + "\nresp:\n" + respBody, null, null);
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(final MemberWithNotice me) {
                        Log.d(TAG, "ServerUtil_VipV2.IabBuyProduct success:" + p.getProductId());
                        LocalDataStore.getInstance().setProfile(me);

                        // Looper.prepare throws if the thread already has a Looper, so it is
                        // called only on threads without one.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        // Consuming lets the same product be bought again; consumeListener
                        // receives the result.
                        billingClient.consumeAsync(p, consumeListener);

                        // 支付流程结束进度条消失
                        showProgress(false);
                        onBuySuccess(me, p);
                    }
                }, null);
    }

    /**
     * progressDialog is created in setupBilling, which the constructor calls, so it exists for any
     * constructed instance.
     */
    protected void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * 购买失败，发送广播
     */
    public void broadcastBuyFailure(String productId) {
        // Any receiver registered for this action gets the failed product id under the extra key.
        Intent intent = new Intent("com.tingyisou.buyvipfailbroadcast");
        intent.putExtra("com.tingyisou.getproductidkey", productId);
        logTrace();
        DatingApplication.getAppContext().sendBroadcast(intent);
        rotateState();
    }

    protected boolean verifySignature(Purchase purchase) {
        // the signature is not checked; every purchase is accepted
        return true;
    }

    /**
     * 根据当前用户生成payload
     */
    protected String buildDeveloperPayload(String productId){
        // Example: product vip_month and user id 42 give test.vip_month.42.
        String localUserId=String.valueOf(CurrentUser.getUserId());
        return "test."+productId+"."+localUserId;
    }

    /**
     * 设置购买
     */
    public void setupBilling() {
        // The dialog is tied to whichever activity is current when setup runs.
        progressDialog = UiUtils.createProgressDialog(DatingApplication.getInstance().getCurrentActivity());

        Log.d(TAG, "Creating IAB helper.");
        billingClient = new BillingClient(DatingApplication.getAppContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging
        billingClient.enableDebugLogging(true);
        logTrace();
        Log.d(TAG, "Starting setup.");
        logTrace();
        // Start setup.
        billingClient.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    showError(DatingApplication.getAppContext().getString(ResourceIds.Strings.tbjlqkwehxmn)
                            .replace("zjrtegvqfrnt", "")
                            .replace("icyslexcosfg", "")
                            .replace("sctkokbgbrdw", ""));
                    // Leaving setupDone false makes every later startPurchase show the same error
                    // and stop.
                    setupDone = false;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingClient == null) return;

                // The receiver reports to this manager's onBroadcast; it is registered on the
                // application context.
                billingReceiver = new PurchaseReceiver(PurchaseManager.this);

                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                DatingApplication.getAppContext().registerReceiver(billingReceiver, filter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                billingClient.queryInventoryAsync(queryListener);
                setupDone = true;
            }
        });
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }
}
