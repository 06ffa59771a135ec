package tw.misano.cecommon.payment.impl;

import android.app.Activity;

import tw.misano.cecommon.payment.PaymentHelper;

/**
 * Payment helper for the given screen; purchases themselves start through
 * BillingActivity.startPurchase.
 */
public class DefaultPaymentHelper implements PaymentHelper {
    private final Activity activity;

    public DefaultPaymentHelper(Activity activity) {
        this.activity = activity;
    }
}
