package tw.misano.cecommon.listener;

import tw.misano.cecommon.callback.PurchaseCallback;

/**
 * Purchase helper handed to the VIP pager, which passes it on to its pages.
 */
public interface OnPriceChangeListener extends PurchaseCallback {
}
