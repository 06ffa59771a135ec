package tw.misano.cecommon.share.wechat;

import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.share.ShareProvider;

public class WeChatApi implements ShareProvider {
	
	private static final String TAG = WeChatApi.class.getSimpleName();
	
	private com.tencent.b.b.g.a_2 api;
	private BaseActivity context;

	/**
	 * The constructor already calls register(); calling it again replaces api with a new instance.
	 */
	public WeChatApi(BaseActivity c) {
		this.context = c;
		this.register();
	}
	
	public void register(){
		api = com.tencent.b.b.g.c.a(context, null);
		api.a("YOUR_WECHAT_APP_ID");
	}
	
}
