package tw.misano.cecommon.payment;

import tw.misano.cecommon.listener.OnPriceChangeListener;

/**
 * Payment helper of the VIP screen, handed down to its pages and price lists.
 */
public interface PaymentHelper extends OnPriceChangeListener {
}
