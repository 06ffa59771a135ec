/*
 * Shows one VIP price list inside a fragment. getInstance stores the pricing data, account status
 * and purchase callback on a new fragment. onCreateView inflates the layout, finds the title texts
 * and side buttons by name, and binds a VipPurchaseAdapter built from that data to an expandable
 * list, which it then shows. The data must be set through getInstance before the view is created,
 * because onCreateView passes it straight to the adapter.
 */
package tw.misano.tweogn.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.callback.PurchaseCallback;
import tw.misano.cecommon.customview.ExpandableListView;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.PricingInfo;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.VipActivity;
import tw.misano.tweogn.adapter.VipPurchaseAdapter;

/**
 * Shows one VIP price list; each getInstance call makes a new instance with the given data.
 */
public class VipPriceFragment extends BaseFragment{
    private static final String TAG = VipPriceFragment.class.getSimpleName();

    private TextView subtitleText;
    public TextView titleText;

    private ImageButton leftButton;
    public ImageButton rightButton;

    /**
     * Points to the fragment most recently made by getInstance; each call replaces it.
     */
    public static VipPriceFragment instance;
    private PricingInfo vipInfo;
    private AccountStatus priceInfo;
    private PurchaseCallback callback;

    /**
     * Returns a new instance holding the given data; a fragment belongs to one pager only.
     */
    public static VipPriceFragment getInstance(PricingInfo item, AccountStatus priceInfo, PurchaseCallback callback) {
        instance = new VipPriceFragment();
        instance.vipInfo = item;
        instance.priceInfo = priceInfo;
        Log.d(TAG, "vipPrice : " + item);
        instance.callback = callback;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gzmjbubaghtm, null);
        titleText = (TextView) view.findViewById(getResources().getIdentifier("xuumlgtslnql", null, getContext().getPackageName()));
        subtitleText = (TextView) view.findViewById(getResources().getIdentifier("icdzydnwopqe", null, getContext().getPackageName()));
        leftButton = (ImageButton) view.findViewById(getResources().getIdentifier("lipkyclsqglw", null, getContext().getPackageName()));
        rightButton = (ImageButton) view.findViewById(getResources().getIdentifier("warkezapiiov", null, getContext().getPackageName()));

        // The layout must contain a view whose id name is "f_fragment_buy_vip_list_" followed by
        // 3, since the setAdapter call below works on that list.
        ExpandableListView expandableListView = (ExpandableListView)view.findViewById(getIdResource("f_fragment_buy_vip_list_" + (3)));

        Log.d(TAG, "ExpandableListView" + expandableListView + " index = 3");

        // The host activity must be a VipActivity, or this cast throws ClassCastException.
        VipPurchaseAdapter purchaseAdapter = new VipPurchaseAdapter((VipActivity) getActivity(), vipInfo, priceInfo, callback);
        expandableListView.setAdapter(purchaseAdapter);
        // The list is made visible only after its adapter is set, so it is never shown without
        // data.
        expandableListView.setVisibility(View.VISIBLE);
        return view;
    }
}
