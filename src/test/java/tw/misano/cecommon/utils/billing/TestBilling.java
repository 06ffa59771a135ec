package tw.misano.cecommon.utils.billing;

/** Reaches the billing stand-in's package-private test switch from the tests. */
public class TestBilling {
    public static void payNextPurchase() {
        BillingClient.setNextPurchasePaid(true);
    }
}
