/*
 * When the base question screen calls for an upgrade prompt, opens VipActivity with a "Levels"
 * extra that holds the diamond and top VIP levels as int values, in that order.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;

import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.ui.activity.question.MultiQuestionActivity;

public class VipLevelQuestionActivity extends MultiQuestionActivity {

    @Override
    protected void showUpgradePrompt() {
        Intent intent = new Intent(this, VipActivity.class);
        int[] levels = new int[] { CoreEnums.VipLevel.DiamondVip.val(), CoreEnums.VipLevel.TopVip.val() };
        intent.putExtra("Levels", levels);
        startActivity(intent);
    }
}
