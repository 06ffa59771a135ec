/*
 * Holds in-memory maps of product details and purchases, both keyed by product id. The
 * package-private add methods fill the maps, and callers read them through a lookup, a copy of all
 * purchases and a filter on purchase state. Both maps start empty, so a lookup before any add
 * returns null and the list methods return empty lists.
 */
package tw.misano.cecommon.utils.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class BillingCatalog {
	public static String tokenPrefix = "ejkdqaxvweyq";
	private static String secretPart = "kbkejzhqmwth";
	private static String saltPart = "toyjycdmpxtg";
	public static String tokenSuffix = "pcbrhbnmsagw";

	public Map<String, SkuDetails> skus;
	public Map<String, Purchase> purchases;

	BillingCatalog() {
		skus = new HashMap<String, SkuDetails>();
		purchases = new HashMap<String, Purchase>();
	}

	public List<Purchase> getAllPurchases() {
		// Returns a new list, so a caller that changes it does not change the map.
		return new ArrayList<Purchase>(purchases.values());
	}

	public SkuDetails findSkuDetails(String id) {
		return skus.get(id);
	}

	void addPurchase(Purchase purchase) {
		// A later purchase with the same product id replaces the earlier one, so each product
		// keeps only the last purchase added.
		purchases.put(purchase.getProductId(), purchase);
	}

	void addSkuDetails(SkuDetails details) {
		skus.put(details.getProductId(), details);
	}

	List<String> findProductIds(String purchaseState) {
		List<String> productIds = new ArrayList<String>();
		for (Purchase purchase : purchases.values()) {
			// The stored state is the receiver of equals, so a null argument matches nothing.
			if (purchase.getPurchaseState().equals(purchaseState)) {
				productIds.add(purchase.getProductId());
			}
		}
		return productIds;
	}
}
