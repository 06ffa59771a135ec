/*
 * Fills in MessageListAdapter's click hooks and header icon. A behavior type opens
 * MessageListActivity with the type's value, and a session opens ChatListActivity for the other
 * side's user id.
 */
package tw.misano.tweogn.adapter;

import android.content.Context;
import android.content.Intent;

import tw.misano.cecommon.adapter.MessageListAdapter;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.MessageListActivity;

public class MessageActionHandler extends MessageListAdapter {

    public MessageActionHandler(Context context) {
        super(context);
    }

    @Override
    protected void onBehaviorClick(CoreEnums.MessageBehaviorType type) {
        // The receiving screen gets the numeric val() of the type, not the enum itself.
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("MessageBehaviorType", type.val());
        context.startActivity(intent);
    }

    @Override
    protected void onSessionClick(BlockedUser session) {
        Intent intent = new Intent(context, ChatListActivity.class);
        intent.putExtra("ChatUserId", session.OtherSideUserId);
        context.startActivity(intent);
    }

	@Override
	public int getHeaderIconResId() {
		return R.drawable.lsvbtypxdozs;
	}

}
