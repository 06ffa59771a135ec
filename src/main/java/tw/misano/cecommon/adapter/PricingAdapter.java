/*
 * Abstract ListView adapter for a pricing page: one header row, one row per entry of
 * PricingInfo.PriceList, then one footer row. getItemViewType maps each position to one of these
 * three kinds. getView hands it to the matching abstract builder, always passing a null
 * convertView, so rows are built fresh each time. The adapter keeps the billing activity, its
 * application context, the pricing data and the account status for subclasses.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import tw.misano.cecommon.base.BillingActivity;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.PricingInfo;

public abstract class PricingAdapter extends BaseAdapter {
    public static final String TAG = PricingAdapter.class.getSimpleName();
    protected PricingInfo pricing;
    protected BillingActivity activity;
    protected Context context;
    protected AccountStatus userInfo;

    public PricingAdapter(BillingActivity activity, PricingInfo pricing, AccountStatus info) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.pricing = pricing;
        this.userInfo = info;
    }

    public abstract View getHeaderView(int position, View convertView);

    public abstract View getPriceView(int position, View convertView);

    public abstract View getFooterView(int position, View convertView);

    @Override
    public int getCount() {
        // Null pricing gives an empty list. Otherwise the count is header plus prices plus footer;
        // for example, 3 prices give 3 + 1 + 1 = 5 rows.
        int count = 0;
        if (pricing == null)
            return count;
        else {
            count = pricing.PriceList.size() + 1;
            if (pricing.VipLevel == CoreEnums.VipLevel.MessageVip.val()) {
            }
            count += 1;
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, positions 1 to PriceList.size() are prices, and anything after
        // is the footer. With 3 prices, positions 1 to 3 are prices and 4 is the footer. These
        // values must stay below the 3 that getViewTypeCount returns.
        final int HEADER = 0;
        final int PRICE_OPTION = 1;
        final int FOOTER_DESC = 2;

        getViewTypeCount();
        if (position == 0)
            return HEADER;
        if (position <= pricing.PriceList.size())
            return PRICE_OPTION;
        else
            return FOOTER_DESC;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = null;

        // The case labels match the HEADER, PRICE_OPTION and FOOTER_DESC values that
        // getItemViewType returns.
        switch (getItemViewType(position)) {
            case 0:
                currentView = getHeaderView(position, null);
                break;
            case 1:
                currentView = getPriceView(position, null);
                break;
            case 2:
                currentView = getFooterView(position, null);
                break;
            default:
                break;
        }
        return currentView;
    }
}
