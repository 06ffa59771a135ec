/*
 * Reuses the shared password-change screen, unchanged, under this app's settings activity name.
 */
package tw.misano.tweogn.activity;

import tw.misano.cecommon.ui.activity.setting.ModifyPasswordActivity;

public class SettingActivity extends ModifyPasswordActivity {

}
