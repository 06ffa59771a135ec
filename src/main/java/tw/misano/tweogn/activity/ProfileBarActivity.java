/*
 * Reuses the shared body-show editing screen and only sets its title bar background to this app's
 * color resource.
 */
package tw.misano.tweogn.activity;

import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.ui.activity.profile.BodyShowEditActivity;
import tw.misano.tweogn.R;

public class ProfileBarActivity extends BodyShowEditActivity {

    @Override
    protected void setupTitleBar(TitleBarView titleBarView) {
        titleBarView.setBarBackgroundColorRes(R.color.pxjbafygsfjp);
    }

}
