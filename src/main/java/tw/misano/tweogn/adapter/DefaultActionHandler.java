/*
 * Adapter that only forwards its context to the BodyShowAdapter constructor.
 */
package tw.misano.tweogn.adapter;

import android.content.Context;

import tw.misano.cecommon.adapter.BodyShowAdapter;

public class DefaultActionHandler extends BodyShowAdapter {

	public DefaultActionHandler(Context context) {
		super(context);
	}
}
