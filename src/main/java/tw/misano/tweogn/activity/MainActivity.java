/*
 * Hosts the four bottom tabs of the home screen as fragments that are added once and then shown or
 * hidden. initData builds a TabHolder for each tab from drawables and views named by tab number,
 * attaches a fragment to each, and adds every fragment hidden. Tapping a tab's view calls
 * selectTab and then onTap. selectTab swaps visibility in one transaction and publishes the new
 * index to DatingApplication and TopTipBar. onResume adds a payment-failure tip to the top bar
 * while LocalDataStore reports that flag.
 */
package tw.misano.tweogn.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.ui.activity.HomeActivity;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.fragment.DefaultHelperFactory;
import tw.misano.tweogn.activity.fragment.LoveFragment;
import tw.misano.tweogn.activity.fragment.MainFragment;
import tw.misano.tweogn.activity.fragment.MyProfileFragment;
import tw.misano.tweogn.customview.TopTipBar;

public class MainActivity extends HomeActivity {
    @Override
    protected synchronized void selectTab(int tabIndex) {
        // currentTab is read before it changes, so onLeaveTab runs only when leaving tab 0 or tab
        // 2.
        if (currentTab == 0 || currentTab == 2) {
            onLeaveTab();
        }

        // Hide the old tab and show the new one in a single transaction, committed only after the
        // application and top tip bar are told the new index.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        tabs[currentTab].bindUnselected(transaction);
        tabs[tabIndex].bindSelected(transaction);
        currentTab = tabIndex;
        DatingApplication.getInstance().setCurrentTab(currentTab);
        TopTipBar.getInstance().onStateChanged(currentTab);
        transaction.commit();
    }

    // Leaving a tab needs no clean-up; the tab fragments stay added.
    private void onLeaveTab() {
    }

    @Override
    protected int getTabColorRes(boolean isSelected) {
        return isSelected ?
                R.color.ukpvwlwfgjrr :
                R.color.kvivpwuyrfoi;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip is added on every resume for as long as getBuyVipFailTopTip returns true. Its
        // product id also comes from LocalDataStore.
        boolean result = LocalDataStore.getInstance().getBuyVipFailTopTip();
        if (result) {
            TopTipBar.TipInfo topTip = new TopTipBar.TipInfo(
                    CoreEnums.TopMessageBarType.PayFail.val(),
                    false, LocalDataStore.getInstance().getProductId());
            TopTipBar.getInstance().addMessage(topTip);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pgickfgqubmd;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected TextView createBadgeView() {
        return getTextView(R.id.f_bottom_select_bar_layout_message_count);
    }

    /**
     * Holds one TabHolder per tab, indexed 0 to 3. It stays null until initData runs, and
     * selectTab and onDoubleTap index into it, so initData must run first.
     */
    private HomeActivity.TabHolder[] tabs = null;
    /**
     * Index of the visible tab. As an int field it starts at 0, the MainFragment tab.
     */
    private int currentTab;


    @Override
    protected void initData() {
        tabs = new HomeActivity.TabHolder[4];
        //Bind selected and unselected images.
        for (int i = 0; i <= 3; i++) {
            int tabNumber = i + 1;
            tabs[i] = new HomeActivity.TabHolder(
                    getDrawableByName("f_select_" + tabNumber),
                    getDrawableByName("f_un_select_" + tabNumber));
            tabs[i].iconView = (ImageView) getViewByName("f_bottom_select_image_" + tabNumber);
            tabs[i].labelView = (TextView) getViewByName("f_bottom_select_text_" + tabNumber);
            // The view named "f_bottom_select_" plus the tab number receives the click. Because
            // tabNumber is declared inside the loop, each listener keeps its own value, so tapping
            // the fourth view calls selectTab(3).
            tabs[i].divider = getViewByName("f_bottom_select_" + (i + 1));
            tabs[i].divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabNumber - 1);//Button's number minus one.
                    onTap();
                }
            });
        }

        tabs[0].tabView = new MainFragment();
        tabs[1].tabView = new LoveFragment();
        tabs[2].tabView = new DefaultHelperFactory();
        tabs[3].tabView = new MyProfileFragment();


        for (TabHolder tab : tabs) {
            if (tab.tabView != null) {
                // Each fragment is added and then hidden in two separate transactions, so all four
                // start attached and hidden, and selectTab reveals them one at a time.
                getSupportFragmentManager().beginTransaction().add(R.id.f_main_content_id, tab.tabView).commit();
                getSupportFragmentManager().beginTransaction().hide(tab.tabView).commit();  // hide fragment
            }
        }
    }

    @Override
    protected void onDoubleTap() {
        // Only the first tab reacts to a double tap, by refreshing MainFragment. The cast holds
        // because initData places a MainFragment at index 0.
        switch (currentTab) {
            case 0:
                ((MainFragment) tabs[0].tabView).refreshCurrentTab();
                break;
            default:
                break;
        }
    }

    public void showMessagesTab() {
        // Switches to tab 2, the messages tab.
        selectTab(2);
    }

    /**
     * showBatchAlert is not declared in this class; this method only exposes the inherited value.
     */
    public boolean shouldShowBatchAlert() {
        return showBatchAlert;
    }
}
