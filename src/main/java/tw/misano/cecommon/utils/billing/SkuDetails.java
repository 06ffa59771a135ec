/*
 * Parses a product-details JSON string into public fields and exposes getters for id, type, price
 * and price in micros. Between parse steps the constructor calls two static methods. Each call
 * puts a new random-suffixed value in a static string, writes info log lines and, depending on a
 * string length, changes a static counter. None of the parsed fields depend on these calls.
 */
package tw.misano.cecommon.utils.billing;

import android.util.Log;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	public static String logTagPrefix = "edpkksytykxk";
	public static int retryLimit = 100;
	public static int retryDelay = 25;

	private static int checksum = 93;

	public String sku;
	public String json;
	public String productId;
	public String type;
	public String price;
	public long priceAmountMicros;
	public String priceCurrencyCode;
	public String title;
	public String description;
	private static String tokenA = "sokkvurrnqwu";
	private static String tokenB = "gnbjxbbgqooc";
	private static String tokenC = "avijdrmeakbx";

	public SkuDetails() {
	}

	/**
	 * Only the parsing can fail: malformed json throws JSONException from the JSONObject
	 * constructor. A missing key gives an empty string from optString or 0 from optLong. sku is
	 * stored as given and is not checked against productId.
	 */
	public SkuDetails(String sku, String json) throws JSONException {
		this.sku = sku;
		rotateTokensB();
		this.json = json;
		rotateTokensB();
		JSONObject o = new JSONObject(this.json);
		rotateTokensB();
		productId = o.optString("productId");
		rotateTokensB();
		type = o.optString("type");
		rotateTokensA();
		price = o.optString("price");
		rotateTokensA();
		priceAmountMicros = o.optLong("price_amount_micros");
		rotateTokensA();
		priceCurrencyCode = o.optString("price_currency_code");
		rotateTokensA();
		title = o.optString("title");
		description = o.optString("description");
	}

	/**
	 * Always replaces tokenB, not tokenA. tokenA gets a new value and checksum drops by 7 only
	 * when tokenA's length is a multiple of 62.
	 */
	public static void rotateTokensA() {
		tokenB = "bxwuzxtwjimk" + new Random().nextInt();
		Log.i("vgmpkoxyuxaw", logTagPrefix + "cddickeiteaz");
		Log.i("bszrnolqeuyf", tokenA + "pevjxavdvznv");
		if ((tokenA.length() % 62 == 0)) {
			tokenA = "eopywzenloya" + new Random().nextInt();
			checksum -= 7;
		}
	}

	/**
	 * tokenB is replaced on every call. checksum rises by 3 only when the new tokenB's length is a
	 * multiple of 77.
	 */
	public static void rotateTokensB() {
		tokenB = "kofozhffxbfp" + new Random().nextInt();
		Log.i("xcdzyxudsbkn", tokenC + "spplkpwkmjhg");
		Log.i("qgalbuwnpirt", tokenB + "ajquwzvclynw");
		if ((tokenB.length() % 77 == 0)) {
			checksum += 3;
			Log.i("mldlmkvrezgi", tokenA + "kntcfotzgicf");
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	@Override
	public String toString() {
		// Prints the raw source JSON, so it shows every key, including those not parsed into
		// fields.
		return "SkuDetails:" + json;
	}
}
