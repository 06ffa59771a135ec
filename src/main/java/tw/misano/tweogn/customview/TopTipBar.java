package tw.misano.tweogn.customview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.tweogn.R;

/**
 * App-wide top tip: shows the latest message as a bar over the top of the current screen. A tap
 * or a tab change hides it.
 */
public class TopTipBar {
    private static TopTipBar instance;

    private TextView barView;

    public static TopTipBar getInstance() {
        if (instance == null) {
            instance = new TopTipBar();
        }
        return instance;
    }

    public void onStateChanged(int tabIndex) {
        if (barView != null) {
            barView.setVisibility(View.GONE);
        }
    }

    public void addMessage(TipInfo tip) {
        Activity activity = DatingApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (barView == null || barView.getParent() != content) {
            barView = new TextView(activity);
            barView.setBackgroundResource(R.color.pxjbafygsfjp);
            barView.setTextColor(activity.getResources().getColor(android.R.color.white));
            barView.setGravity(Gravity.CENTER);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.qxcasdshbtnx);
            barView.setPadding(padding, padding, padding, padding);
            barView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            content.addView(barView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        String text = tip.text;
        if (tip.type == CoreEnums.TopMessageBarType.PayFail.val()) {
            // The pay-fail text names the product that failed.
            text = activity.getString(R.string.purchase_failed) + ":" + tip.text;
        }
        barView.setText(text);
        barView.setVisibility(View.VISIBLE);
    }

    public static class TipInfo {
        public int type;
        public boolean flag;
        public String text;

        public TipInfo(int type, boolean flag, String text) {
            this.type = type;
            this.flag = flag;
            this.text = text;
        }
    }
}
