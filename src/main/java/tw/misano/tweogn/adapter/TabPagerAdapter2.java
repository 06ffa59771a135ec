/*
 * Serves a fixed pair of tabs: a content list at position 0 and a nearby page at position 1. Both
 * fragments are created along with the adapter and returned as the same instances on every call,
 * and the getters let callers reach them directly.
 */
package tw.misano.tweogn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.tweogn.activity.fragment.ContentListFragment;
import tw.misano.tweogn.activity.fragment.NearbyFragment;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * The array order is the tab order. getItem indexes it directly, so positions outside 0..1
     * throw.
     */
    private BaseFragment[] pages = new BaseFragment[2];
	private ContentListFragment listFragment = new ContentListFragment();
	private NearbyFragment nearbyFragment = new NearbyFragment();
	
	public TabPagerAdapter2(FragmentManager fm) {
		super(fm);

        pages[0] = listFragment;
        pages[1] = nearbyFragment;
	}

	@Override
    public Fragment getItem(int position) {
        return pages[position];
    }

	@Override
    public int getCount() {
        return pages.length;
    }

	public ContentListFragment getListFragment() {
		return listFragment;
	}

	public NearbyFragment getNearbyFragment() {
		return nearbyFragment;
	}
}
