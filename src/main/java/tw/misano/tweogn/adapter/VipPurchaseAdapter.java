/*
 * Supplies the header, price and footer rows of PricingAdapter's VIP purchase list for one VIP
 * level. Header and footer icons and text come from pricing.VipLevel through VipResources and
 * level-numbered string resources. Each price row binds one VipProduct and starts a purchase of
 * its ProductId on click. All three row kinds share the VipViewHolder class, and each fills only
 * its own fields. Inflating a header also stores several other header views in fields, which the
 * helper methods use only after checking that one of them is non-null.
 */
package tw.misano.tweogn.adapter;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import tw.misano.cecommon.adapter.PricingAdapter;
import tw.misano.cecommon.base.BillingActivity;
import tw.misano.cecommon.listener.PricingListener;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.PricingInfo;
import tw.misano.cecommon.data.VipProduct;
import tw.misano.cecommon.utils.BillingPriceUtils;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.intercept.VipResources;

public class VipPurchaseAdapter extends PricingAdapter {
	
	private PricingListener listener;
	public VipPurchaseAdapter(BillingActivity activity, PricingInfo pricing, AccountStatus status, PricingListener listener) {
		super(activity, pricing, status);
		this.listener = listener;
	} 
	
	/**
	 * Only the fields of the row kind that created the holder are set; the rest stay null.
	 */
	private class VipViewHolder {
		ImageView vipIcon;
		TextView vipName;
		TextView vipShortDesc;
		TextView discountText;

		ImageView monthIcon;
		TextView buyButton;
		TextView monthText;
		TextView footerDesc;

		TextView monthDiscountDesc;
	}

	/**
	 * Set only when a header row is inflated; null before that.
	 */
	public ImageButton backButton;
	private ImageButton helpButton;
    public GridView vipGrid ;
    private VideoView promoVideo;
    private GridView priceGrid;
	private TextView titleText;

    @Override
	public View getHeaderView(int position, View view) {
		VipViewHolder holder;

		if (view == null) {
			holder = new VipViewHolder();
			view = View.inflate(context, R.layout.ufedczzbfxvb, null);

            vipGrid = ((GridView) view.findViewById(view.getResources().getIdentifier(
					"qfigpcxhgijy", null, view.getContext().getPackageName())));
			titleText = (TextView) view
                    .findViewById(view.getResources().getIdentifier("uluvmoheghai", null, view.getContext().getPackageName()));
            promoVideo = ((VideoView) view.findViewById(view.getResources().getIdentifier(
					"hrqtgbbpvjrg", null, view.getContext().getPackageName())));
            priceGrid = (GridView) view
                    .findViewById(view.getResources().getIdentifier("jvebriydxghd", null, view.getContext().getPackageName()));

            helpButton = ((ImageButton) view.findViewById(view.getResources().getIdentifier(
					"mxnmahszyngm", null, view.getContext().getPackageName())));
            
            backButton = ((ImageButton) view.findViewById(view.getResources().getIdentifier(
					"sujzsiusxgee", null, view.getContext().getPackageName())));

			holder.vipIcon = (ImageView) view.findViewById(R.id.f_buy_vip_header_vip_icon);
			holder.vipName = (TextView) view.findViewById(R.id.f_buy_vip_header_vip_name);
			holder.vipShortDesc = (TextView) view.findViewById(R.id.f_buy_vip_header_vip_short_desc);
			holder.discountText = (TextView) view.findViewById(R.id.f_buy_vip_header_vip_discount_text);
			
			view.setTag(holder);
		} else {
			holder = (VipViewHolder) view.getTag();
		}
		
		int level = pricing.VipLevel;

		// level is used directly as an index into the VipResources arrays, so it must lie within
		// their bounds.
		holder.vipIcon.setImageResource(VipResources.vipIconLargeIds[level]);
		holder.vipName.setText(VipResources.vipLevelNameIds[level]);
		// The short description is looked up by resource name; for example, level 2 reads
		// f_vipshortdesc_level_2.
		holder.vipShortDesc.setText(StringUtils.getStringByResourceName("f_vipshortdesc_level_" + level));
		holder.discountText.setText(pricing.DiscountDesc);

		return view;
	}
	
	/**
	 * Guarded by backButton, because vipGrid is assigned in the same header inflation block.
	 */
	public void alignGrid() {
		if (backButton != null) {
            vipGrid.setLeft(92);
		}
	}

	@Override
	public View getPriceView(int position, View view) {
		refreshPromo();
		VipViewHolder holder;

		if (view == null) {
			holder = new VipViewHolder();
			view = View.inflate(context, R.layout.ncwbgpbijksw, null);
			
			holder.monthIcon = (ImageView) view.findViewById(R.id.f_fragment_buy_vip_month_icon);
			holder.monthText = (TextView) view.findViewById(R.id.f_fragment_buy_vip_month_text);
			
			holder.monthDiscountDesc = (TextView) view.findViewById(R.id.f_fragment_buy_vip_discount_desc);
			
			holder.buyButton = (TextView) view.findViewById(R.id.f_fragment_buy_vip_list_line_buy_button);
			
			view.setTag(holder);
		} else {
			holder = (VipViewHolder) view.getTag();
		}

		// The first row is the header, so price rows start at position 1.
		final VipProduct product = pricing.PriceList.get(position - 1);
		
		resetHeader();
		// The listener captures this row's product. A recycled view gets a new listener on each
		// bind, so a click buys the product currently shown.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startPurchase(product.ProductId);
				Log.d(TAG, "productId: "+product.ProductId);
			}
		});
		
		// When toPriceInfo yields null, the raw numeric Price is shown instead of a formatted
		// price.
		BillingPriceUtils.PriceInfo priceInfo = BillingPriceUtils.toPriceInfo(product);
		alignGrid();
		if (priceInfo != null) {
			holder.buyButton.setText(priceInfo.price);
		} else {
			holder.buyButton.setText(String.valueOf(product.Price));
		}
		holder.buyButton.setTag(product);
		
		focusHeader();
		// The icon depends on both the level and the row position.
		holder.monthIcon.setImageResource(VipResources.getVipIcon(pricing.VipLevel, position));
		
		focusHeader();
		holder.monthText.setText(product.Month);
		resetHeader();
		
		// A blank discount hides the text with INVISIBLE, which keeps its space so the rows line
		// up.
		if (!StringUtils.isBlank(product.Discount)) {
			holder.monthDiscountDesc.setVisibility(View.VISIBLE);
			holder.monthDiscountDesc.setText(product.Discount);
		} else {
			holder.monthDiscountDesc.setVisibility(View.INVISIBLE);
		}
 
		holder.buyButton.setTag(product);
		refreshPromo();
		

		return view;
	}

	/**
	 * Acts only once a header has been inflated, checked through promoVideo.
	 */
	public void refreshPromo() {
		if (promoVideo != null) {
			priceGrid.setVisibility(View.VISIBLE);
			titleText.setActivated(false);
            vipGrid.invalidate();
		}
		
	}

	@Override
	public View getFooterView(int position, View view) {
		resetHeader();
		VipViewHolder holder;

		if (view == null) {
			holder = new VipViewHolder();
			view = View.inflate(context, R.layout.upknespbkhcx, null);
			
			holder.footerDesc = (TextView) view.findViewById(R.id.f_fragment_buy_vip_footer_vip_desc);
			
			view.setTag(holder);
		} else {
			holder = (VipViewHolder) view.getTag();
		}

		int level = pricing.VipLevel;
		// The footer text is looked up by resource name; for example, level 3 reads
		// f_vipdesc_level_3.
		holder.footerDesc.setText(StringUtils.getStringByResourceName("f_vipdesc_level_" + level));
		focusHeader();
		return view;
	}

	/**
	 * Guarded by helpButton, which is set in the same header inflation as promoVideo and
	 * titleText.
	 */
	public void focusHeader() {
		if (helpButton != null) {
			promoVideo.requestFocus();
			titleText.showContextMenu();
		}
	}
	
	/**
	 * Guarded by titleText, which is set in the same header inflation as vipGrid.
	 */
	public void resetHeader() {
		if (titleText != null) {
            vipGrid.invalidate();
			titleText.onHoverChanged(false);
			titleText.bringToFront();
			titleText.requestFocus();
		}
	}
}
