/*
 * Shows the VIP pricing choices and hands purchases to a caller-supplied callback. The static
 * factory stores the pricing array, account status and callback on a new fragment. onCreateView
 * inflates the layout, finds the three buttons by resource name, and binds one numbered expandable
 * list per pricing entry to a VipPurchaseAdapter that shares the same status and callback.
 */
package tw.misano.tweogn.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.callback.PurchaseCallback;
import tw.misano.cecommon.customview.ExpandableListView;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.PricingInfo;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.VipActivity;
import tw.misano.tweogn.adapter.VipPurchaseAdapter;

public class BuyVipFragment extends BaseFragment {
    private static final String TAG = BuyVipFragment.class.getSimpleName();

    private PurchaseCallback callback;

    private AccountStatus vipData;

    /**
     * Starts as an empty array, so a fragment made without create binds no lists; create replaces
     * it with the array that onCreateView indexes.
     */
    private PricingInfo[] vipItems = new PricingInfo[0];

    /**
     * Holds the fragment most recently returned by create; each call overwrites it.
     */
    private static BuyVipFragment instance = null;

    // each call makes a new instance, as each VipActivity's pager adds its own
    public static BuyVipFragment create(PricingInfo[] data, AccountStatus vipData, PurchaseCallback callback) {
        instance = new BuyVipFragment();
        instance.vipItems = data;
        instance.vipData = vipData;
        instance.callback = callback;
        return instance;
    }

    public Button cancelButton;
    private Button payButton;
    private Button restoreButton;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wfynzxhlkiyb, null);
        // The button ids are resolved by name in the app's package at run time rather than through
        // compile-time R constants.
        payButton = (Button) v.findViewById(this.getResources().getIdentifier("tqrfakuvhtop", null, this.getContext().getPackageName()));
        cancelButton = (Button) v.findViewById(this.getResources().getIdentifier("somncrhsysjh", null, this.getContext().getPackageName()));
        restoreButton = (Button) v.findViewById(this.getResources().getIdentifier("otdtrrskarxb", null, this.getContext().getPackageName()));

        // Entry i fills the list whose id name ends in i + 1; for three entries, lists _1, _2 and
        // _3 are bound and made visible, so the layout needs one such list per entry.
        for (int i = 0; i < vipItems.length; i++) {
            ExpandableListView list = (ExpandableListView) v.findViewById(this.getIdResource("f_fragment_buy_vip_list_" + (i + 1)));
            // The cast means the fragment must be hosted by a VipActivity, otherwise it throws
            // ClassCastException.
            list.setAdapter(new VipPurchaseAdapter((VipActivity) this.getActivity(), vipItems[i], this.vipData, this.callback));
            list.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }




}
