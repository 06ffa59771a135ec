/*
 * Reuses the shared search filter screen, recoloring the title bar's right text and showing this
 * app's square VIP icon. It returns VipActivity as the class for the VIP screen.
 */
package tw.misano.tweogn.activity;

import android.widget.ImageView;

import tw.misano.cecommon.activity.SearchFilterActivity;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.tweogn.R;

public class VipHintActivity extends SearchFilterActivity {
    @Override
    protected void setupTitleBar(TitleBarView titleBarView) {
        titleBarView.setRightTextColorRes(R.color.ukpvwlwfgjrr);
        ImageView vipIcon = getView(R.id.ce_inflater_search_vip_icon_view);
        vipIcon.setImageResource(R.drawable.f_vip_icon_square_2);
    }

    @Override
    protected Class<?> getVipActivityClass() {
        return VipActivity.class;
    }
}
