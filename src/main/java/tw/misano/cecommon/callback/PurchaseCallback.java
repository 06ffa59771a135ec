package tw.misano.cecommon.callback;

import tw.misano.cecommon.listener.PricingListener;

/**
 * Purchase helper handed to the VIP pages, which pass it on to their price lists.
 */
public interface PurchaseCallback extends PricingListener {
}
