/*
 * Plugs this app's screens and styling into the shared login flow: step 2 opens registration, step
 * 3 opens the main screen, and the title bar and login button get this app's icon, color and
 * background.
 */
package tw.misano.tweogn.activity;

import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.tweogn.R;

public class LoginActivity extends tw.misano.cecommon.activity.LoginActivity {

  @Override
  protected void setStep(int stepNumber) {
    switch(stepNumber) {
      case 2:
        openActivity(RegisterActivity.class);
        break;
      case 3:
        openActivity(MainActivity.class);
        break;
    }
  }

  @Override
  protected void setupTitleBar(TitleBarView titleBarView) {
    titleBarView.setLeftIcon(R.drawable.jtsbakqmfedm);
    titleBarView.setBarBackgroundColorRes(R.color.pxjbafygsfjp);
    getView(R.id.ce_activity_login_login_button)
            .setBackground(getResources().getDrawable(R.drawable.zmiqhuawifcx));
  }
}
