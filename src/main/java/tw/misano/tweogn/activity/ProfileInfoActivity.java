/*
 * Reuses the shared private-photo screen, giving its title bar this app's background color,
 * resolved through getResources, and its own left icon.
 */
package tw.misano.tweogn.activity;

import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.ui.activity.profile.PrivatePhotoActivity;
import tw.misano.tweogn.R;

public class ProfileInfoActivity extends PrivatePhotoActivity {

    @Override
    protected void setupTitleBar(TitleBarView titleBarView) {
        titleBarView.setBarBackgroundColor(this.getResources().getColor(R.color.pxjbafygsfjp));
        titleBarView.setLeftIcon(R.drawable.jtsbakqmfedm);
    }
}
