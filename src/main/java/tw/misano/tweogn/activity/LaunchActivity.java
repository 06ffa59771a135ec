/*
 * Launch screen that routes the user once the base class's batch say-hi step ends. A result leads
 * to MainActivity, with the outcome passed as the "ShowBatchAlertSayHi" extra. No batch greeting
 * leads to RegisterActivity, and the failure hook leads to LoginActivity with "FromExit" set.
 * Every route finishes this activity.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.ui.activity.BatchHiBaseActivity;

/**
 * 批量打招呼启动页面
 */
public class LaunchActivity extends BatchHiBaseActivity{
    @Override
    protected void onBatchHiResult(boolean isSayHiSuccess) {
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("ShowBatchAlertSayHi", isSayHiSuccess);
        // NEW_TASK with CLEAR_TOP, together with finish() below, keeps this launch screen out of
        // the back stack, so Back from the next screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onNoBatchHi() {
        Intent intent = new Intent(this,RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onBatchHiFailed() {
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("FromExit", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public CoreEnums.AppVersion getAppVersion() {
        // Besides reporting Version_F, this call sets the application-wide pay way to Google Pay,
        // so any code that reads the pay way afterwards sees that value.
        DatingApplication.getInstance().setPayWay(CoreEnums.PayWay.GooglePay);
        return CoreEnums.AppVersion.Version_F;
    }
}
