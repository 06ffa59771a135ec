package tw.misano.tweogn.activity;

import android.content.Intent;

import tw.misano.cecommon.adapter.MessageAdapter;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.ui.activity.chat.BehaviorListActivity;
import tw.misano.tweogn.adapter.VipActionHandler;

/**
 * Shows the message list for one behavior type, backed by a VipActionHandler adapter that is
 * refreshed when a launched screen returns.
 */
public class MessageListActivity extends BehaviorListActivity{
	
	private MessageAdapter messageAdapter;
	
	@Override
	protected MessageAdapter createAdapter(CoreEnums.MessageBehaviorType type) {
		messageAdapter=new VipActionHandler(this, type);
		return messageAdapter;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the code VipActionHandler uses to open a member's detail screen;
		// messageAdapter is null if createAdapter has not run yet.
		if(requestCode==1){
			messageAdapter.notifyDataSetChanged();
		}
	}

}
