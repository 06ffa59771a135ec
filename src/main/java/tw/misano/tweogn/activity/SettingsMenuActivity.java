/*
 * Adapts the shared settings screen to this app. It styles the title bar, returns LoginActivity as
 * the launch class, sends the password item to SettingActivity and sends the about item to
 * TermActivity.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;

import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.ui.activity.setting.SettingsActivity;
import tw.misano.cecommon.ui.activity.setting.TermActivity;
import tw.misano.tweogn.R;

public class SettingsMenuActivity extends SettingsActivity {

    @Override
    protected void setupTitleBar(TitleBarView titleBarView) {
        titleBarView.setBarBackgroundColorRes(R.color.pxjbafygsfjp);
        titleBarView.setLeftIcon(R.drawable.jtsbakqmfedm);
    }


    @Override
    protected Class<?> getLaunchClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onModifyPasswordClick() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    protected void onAboutClick() {
        startActivity(new Intent(this, TermActivity.class));
    }
}
