/*
 * Fills in MessageAdapter's hooks: a chat request opens a member's detail screen for a result, and
 * a VIP requirement opens the VIP screen with two levels passed in.
 */
package tw.misano.tweogn.adapter;

import android.content.Intent;

import tw.misano.cecommon.adapter.MessageAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.VipActivity;

public class VipActionHandler extends MessageAdapter {

	public VipActionHandler(BaseActivity activity, CoreEnums.MessageBehaviorType intentionType) {
		super(activity, intentionType);
	}
	
	@Override
	protected void onRequestChat(long memberId) {
		Intent intent = new Intent(context, UserDetailActivity.class);
		intent.putExtra("MemberId", memberId);
		// Started for a result with request code 1, so the result is delivered to the hosting
		// activity's onActivityResult.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onVipRequired() {
		Intent intent = new Intent(context, VipActivity.class);
		// Levels is an int array holding the DiamondVip and TopVip values, in that order.
		intent.putExtra("Levels", new int[] {CoreEnums.VipLevel.DiamondVip.val(), CoreEnums.VipLevel.TopVip.val()});
		context.startActivity(intent);
	}
}
