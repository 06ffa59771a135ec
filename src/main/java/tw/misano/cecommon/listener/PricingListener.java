package tw.misano.cecommon.listener;

/**
 * Purchase helper handed to the VIP price list; the list only keeps it.
 */
public interface PricingListener {
}
