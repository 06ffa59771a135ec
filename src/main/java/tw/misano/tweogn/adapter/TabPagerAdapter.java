/*
 * Supplies a two-page pager. Page 0 is a buy-VIP fragment built from one or two pricing entries,
 * and page 1 is a price fragment for the current pricing. Both fragments are created once in the
 * constructor and returned by index, and both get the same account status and price listener.
 */
package tw.misano.tweogn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.PricingInfo;
import tw.misano.cecommon.listener.OnPriceChangeListener;
import tw.misano.tweogn.activity.fragment.BuyVipFragment;
import tw.misano.tweogn.activity.fragment.VipPriceFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private BaseFragment[] fragments = new BaseFragment[2];

    public TabPagerAdapter(FragmentManager fragmentManager, PricingInfo[] pricingInfos,
                           AccountStatus accountStatus, PricingInfo currPricing, OnPriceChangeListener onPriceChangeListener) {
        super(fragmentManager);
        // With exactly two entries only the first goes to the buy page. Any other length passes
        // the first two, so fewer than two throws on array access. With three entries, [0] and [1]
        // are used and [2] is left out.
        if(pricingInfos.length == 2) {
            fragments[0] = BuyVipFragment.create(
                    new PricingInfo[]{pricingInfos[0]},
                    accountStatus, onPriceChangeListener);
        } else {
            fragments[0] = BuyVipFragment.create(
                    new PricingInfo[]{pricingInfos[0], pricingInfos[1]},
                    accountStatus, onPriceChangeListener);
        }
        fragments[1] = VipPriceFragment.getInstance(
                currPricing, accountStatus, onPriceChangeListener);
    }

    @Override
    public Fragment getItem(int position) {
        // position must be 0 or 1, matching the fixed array of two fragments.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
