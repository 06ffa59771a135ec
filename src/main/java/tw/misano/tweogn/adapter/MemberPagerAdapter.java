/*
 * Pages through members by creating a MemberFragment for each position, all sharing one
 * LoveFragment listener. addMembers appends to the list and logs both the added and total counts.
 * It does not notify the pager itself.
 */
package tw.misano.tweogn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.data.MemberProfile;
import tw.misano.tweogn.activity.fragment.LoveFragment;
import tw.misano.tweogn.activity.fragment.MemberFragment;

public class MemberPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = MemberPagerAdapter.class.getSimpleName();
	private List<MemberProfile> members = new ArrayList<>();
	private LoveFragment listener;

	public MemberPagerAdapter(FragmentManager fm, LoveFragment listener) {
		super(fm);
		this.listener = listener;
	}

	@Override
    public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this when it has no fragment for a page, so a new
		// MemberFragment is built from the member at that position.
		MemberProfile member = members.get(position);
		return MemberFragment.newInstance(member, listener);
	}

	/**
	 * A null memberList throws NullPointerException from addAll.
	 */
	public void addMembers(List<MemberProfile> memberList, boolean forward) {
		members.addAll(memberList);
		Log.d(TAG, "adapter memberListCount : "+memberList.size());
		Log.d(TAG, "adapter this.memberListCount : "+members.size());
	}

	@Override
    public int getCount() {
		return members.size();
	}
}
