/*
 * Supplies ChatAdapter's navigation hooks: a profile click opens the member's detail screen, and a
 * VIP requirement opens the VIP screen.
 */
package tw.misano.tweogn.adapter;

import android.content.Intent;

import tw.misano.cecommon.adapter.ChatAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.VipActivity;

public class MemberActionHandler extends ChatAdapter {

	public MemberActionHandler(BaseActivity activity, MemberProfile targetMember) {
		super(activity, targetMember);
	}
	
	@Override
	protected void onProfileClicked(MemberProfile member) {
		// Only the member's Id is sent, as the MemberId extra.
		Intent intent = new Intent(activity, UserDetailActivity.class);
		intent.putExtra("MemberId", member.Id);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onVipRequired() {
		Intent intent = new Intent(activity, VipActivity.class);
		activity.startActivity(intent);
	}
}
