/*
 * A message list fragment that changes only how its adapter is built: it always returns a
 * MessageActionHandler for the given context.
 */
package tw.misano.tweogn.activity.fragment;

import android.content.Context;

import tw.misano.cecommon.adapter.MessageListAdapter;
import tw.misano.cecommon.ui.message.MessageListFragment;
import tw.misano.tweogn.adapter.MessageActionHandler;

public class DefaultHelperFactory extends MessageListFragment {
	@Override
	protected MessageListAdapter createAdapter(Context context) {
		return new MessageActionHandler(context);
	}
}
