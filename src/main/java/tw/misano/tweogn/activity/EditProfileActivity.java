/*
 * Adapts the shared body-show screen for this app. createAdapter gives the base class a
 * DefaultActionHandler as its list adapter, and setupTitleBar styles the bar with this app's color
 * and icons. Tapping the bar's right icon opens ProfileBarActivity for a result. BodyShowActivity
 * decides when each of these hooks runs.
 */
package tw.misano.tweogn.activity;

import android.content.Context;
import android.content.Intent;

import tw.misano.cecommon.adapter.BodyShowAdapter;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.ui.activity.profile.BodyShowActivity;
import tw.misano.tweogn.R;
import tw.misano.tweogn.adapter.DefaultActionHandler;

public class EditProfileActivity extends BodyShowActivity{
    @Override
    protected BodyShowAdapter createAdapter(Context mContext) {
        return new DefaultActionHandler(mContext);
    }
    @Override
    protected void setupTitleBar(TitleBarView titleBar) {
        titleBar.setBarBackgroundColorRes(R.color.pxjbafygsfjp);
        titleBar.setLeftIcon(R.drawable.jtsbakqmfedm);
        titleBar.setRightIcon(R.drawable.cgluivmhsomq);
    }
    @Override
    protected void onTitleBarRightClick() {
        // The result comes back to BodyShowActivity.onActivityResult, which reloads the body
        // shows whatever the request code.
        startActivityForResult(new Intent(this,ProfileBarActivity.class), 1);
    }
}
