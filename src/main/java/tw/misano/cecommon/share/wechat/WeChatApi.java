/*
 * Wraps the WeChat SDK client for an activity. The constructor calls register(), which creates an
 * IWXAPI with a null app id and then registers the app id string on it; each later call to
 * register() replaces the client.
 */
package tw.misano.cecommon.share.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.share.ShareProvider;

public class WeChatApi implements ShareProvider {
	
	private static final String TAG = WeChatApi.class.getSimpleName();
	
	private IWXAPI api;
	private BaseActivity context;

	public WeChatApi(BaseActivity c) {
		this.context = c;
		this.register();
	}
	
	public void register(){
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
}
