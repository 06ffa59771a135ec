/*
 * Pricing reply with the VIP product list, a discount text and a VIP level code.
 */
package tw.misano.cecommon.data;

import java.util.List;

public class PricingInfo {
		
		public List<VipProduct> PriceList;
		
		public String DiscountDesc;
		
		public int VipLevel;		

}
