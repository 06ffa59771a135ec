/*
 * Shows VIP purchase tiers as tabs and completes Weixin payments. onCreate picks the tier levels
 * (from the Levels extra or three defaults), creates the payment helper, starts loadVipLevels and
 * registers a receiver for Weixin pay broadcasts. loadVipLevels fetches prices, then the user's
 * VIP status, fills levelInfos in level order and installs the tab pager. A success broadcast
 * leads to verifyOrder, which checks the saved order and, when it is confirmed, reports the
 * purchase through requestWeixinPay. That call's result updates the stored profile and may show a
 * notice dialog.
 */
package tw.misano.tweogn.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Map;

import me.xiaopan.psts.PagerSlidingTabStrip;

import tw.misano.cecommon.base.BillingActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.OrderStatus;
import tw.misano.cecommon.data.PricingInfo;
import tw.misano.cecommon.payment.PaymentHelper;
import tw.misano.cecommon.payment.impl.DefaultPaymentHelper;
import tw.misano.cecommon.server.OrderApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.server.VipApi;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.cecommon.utils.billing.Purchase;
import tw.misano.tweogn.R;
import tw.misano.tweogn.adapter.TabPagerAdapter;

public class VipActivity extends BillingActivity {
  private static final String TAG20 = VipActivity.class.getSimpleName();

  private PagerSlidingTabStrip tabStrip;
  private ViewPager viewPager;
  private PayResultReceiver payResultReceiver;
  private PaymentHelper paymentHelper;

  /**
   * levels and levelInfos are parallel arrays: levelInfos[i] holds the price for levels[i], or
   * null when the server sent none for it.
   */
  private int[] levels;
  private PricingInfo[] levelInfos;

  /**
   * The confirm dialog passes itself to the button as the view tag, so the click handler dismisses
   * it by casting the tag back to AlertDialog.
   */
  private void showErrorDialog(int errorBodyId) {
    UiUtils.showConfirmDialogById(this,
            R.string.qwhxyvojigzq,
            errorBodyId,
            R.string.pciostzvmosd,
            R.string.mjsmuwofwiab,
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                ((AlertDialog) v.getTag()).dismiss();
              }
            }
    );
  }


  /**
   * Reports a paid order to the server under the "weixin" channel. The server answers with the
   * updated member, which replaces the stored profile before any notice is shown.
   */
  private void requestWeixinPay(final String orderNo, final String productDetail) {
    VipApi.buyIabProduct(productDetail, orderNo, "weixin", new ResponseCallback<MemberProfile.MemberWithNotice>() {
      @Override
      public void onSuccess(MemberProfile.MemberWithNotice member) {
        LocalDataStore.getInstance().setProfile(member);
        showNotice(member);
      }

      @Override
      public void onFailure(Request request, Response response, Exception exception) {
        Log.d(TAG20, "IabBuyProduct(server) fail, error=\n" + StringUtils.stackTraceOf(exception));
        String resp = "";
        // With a null response, response.body() throws. The catch keeps resp empty, so the failure
        // report below is still sent.
        try {
          resp = response.body().string();
          Log.d(TAG20, resp);
        } catch (Exception exp) {
          Log.d(TAG20, "fail to retrive response body");
        }
        Log.d(TAG20, "IabBuyProduct(server) fail, resp=\n" + resp);
        UserApi.reportBuyFail(CurrentUser.getUserId(), StringUtils.stackTraceOf(exception) + "\nresp:\n" + resp, null, null);
      }
    }, null);
  }

  private void loadVipLevels() {
    // The two requests run in sequence: the VIP status request is sent only after prices arrive,
    // and the pager is built only when both succeed.
    VipApi.getVipPrices(new ResponseCallback<Map<String, PricingInfo>>() {
      @Override
      public void onSuccess(final Map<String, PricingInfo> priceMap) {
        UserApi.getMyVipInfo(new ResponseCallback<AccountStatus>() {
          @Override
          public void onSuccess(final AccountStatus info) {
            // Top VIP pricing is looked up on its own, whether or not it is among levels, and is
            // handed to the adapter.
            final PricingInfo topVipInfo = priceMap.get(String.valueOf(CoreEnums.VipLevel.TopVip.val()));

            for (int i = 0; i < levels.length; i++) {
              // Prices are keyed by the level number as a string, so level 3 reads key "3". A
              // missing key stores null in that slot.
              PricingInfo levelInfo = priceMap.get(levels[i] + "");
              levelInfos[i] = levelInfo;
            }

            VipActivity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Runs on the UI thread because it replaces the pager adapter and binds the tab
                // strip to it.
                viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), levelInfos, info, topVipInfo, paymentHelper));
                tabStrip.setViewPager(viewPager);
              }
            });
          }

          @Override
          public void onFailure(Request request, Response response, Exception exception) {

          }
        }, null, true);

      }

      @Override
      public void onFailure(Request request, Response response, Exception exception) {

      }
    }, this);
    // Runs right after the price request is sent, without waiting for its result.
    showGrid();
  }

  private void verifyOrder() {
    // With no saved order number, the method returns before any status request is sent.
    final String orderNo = LocalDataStore.getInstance().getWXOrderNo();
    hideVideo();
    final String productDetail = LocalDataStore.getInstance().getProductId();
    showGrid();
    if (StringUtils.isBlank(orderNo)) {
      return;
    }
    OrderApi.getOrderStatus(orderNo, new ResponseCallback<OrderStatus>() {
      @Override
      public void onSuccess(OrderStatus orderStatus) {
        Log.d(TAG20, "OrderStatus:" + orderStatus);
        // Only status 1 leads to the purchase report. Any other status ends here with no feedback.
        if (orderStatus.status == 1) {
          requestWeixinPay(orderNo, productDetail);
        }
      }

      @Override
      public void onFailure(Request request, Response response, Exception exception) {
        // A failed status lookup still sends the purchase report for the same order and product.
        requestWeixinPay(orderNo, productDetail);
      }
    }, this);
  }

  /**
   * Posts to the UI thread and shows a dialog only when the notice text is not blank. The click
   * handler just dismisses it.
   */
  protected void showNotice(final MemberProfile.MemberWithNotice member) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!StringUtils.isBlank(member.Notice)) {
          UiUtils.showConfirmDialog(VipActivity.this,
                  getString(R.string.qwhxyvojigzq), member.Notice,
                  getString(R.string.pciostzvmosd),
                  getString(R.string.mjsmuwofwiab),
                  new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      ((AlertDialog) v.getTag()).dismiss();
                    }
                  });
        }
      }
    });
  }

  /**
   * After the base class handles the purchase, a non-blank notice is shown in a dialog whose
   * button closes this activity. With no notice, the activity stays open.
   */
  @Override
  protected void onPurchaseSuccess(MemberProfile.MemberWithNotice member, Purchase purchases) {
    super.onPurchaseSuccess(member, purchases);
    updateCalendar();
    Log.d(TAG20, "buyVipSuccess: " + member.Notice);
    showCalendar();
    if (!StringUtils.isBlank(member.Notice)) {
      showConfirmDialog(member.Notice, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              }, null
      );
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    updateTitle();
  }

  public VideoView videoView;
  public TextView titleText;
  public CalendarView calendarView;
  public ImageButton closeButton;

  public EditText inputText;
  public void updateCalendar() {
    if (calendarView != null) {
    }
  }

  public void updateTitle() {
    if (titleText != null) {
    }
  }

  /**
   * When inputText was found, hides videoView (4 is View.INVISIBLE), triggers closeButton's
   * long-click handling and marks scrollView as hovered.
   */
  public void hideVideo() {
    if (inputText != null) {
      videoView.setVisibility(4);
      closeButton.performLongClick();
      scrollView.onHoverChanged(true);
    }
  }
  private ScrollView scrollView;
  private GridView gridView;

  /**
   * The seven views below are looked up by resource name, and getIdentifier returns 0 when no
   * resource matches. The helper methods each check one of these fields for null before running.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.evppuxfnndml);

    inputText=(EditText)findViewById(this.getResources().getIdentifier("qoxhjyczkpnl", null, this.getPackageName()));

    scrollView=(ScrollView)findViewById(this.getResources().getIdentifier("ayjwgmrpyoqf", null, this.getPackageName()));

    gridView=(GridView)findViewById(this.getResources().getIdentifier("xozpttreziwu", null, this.getPackageName()));

    videoView=(VideoView)findViewById(this.getResources().getIdentifier("erlhonzcmizu", null, this.getPackageName()));

    titleText=(TextView)findViewById(this.getResources().getIdentifier("zgftdeextwst", null, this.getPackageName()));

    calendarView=(CalendarView)findViewById(this.getResources().getIdentifier("tahphjueidak", null, this.getPackageName()));

    closeButton=(ImageButton)findViewById(this.getResources().getIdentifier("ajagmcpwcbyq", null, this.getPackageName()));

    tabStrip = (PagerSlidingTabStrip) findViewById(R.id.f_vip_activity_tabs_title);
    viewPager = (ViewPager) findViewById(R.id.f_vp_vip_activity);
    // A missing or empty Levels extra falls back to message, diamond and top VIP, in that order.
    levels = getIntent().getIntArrayExtra("Levels");
    if(levels == null || levels.length == 0){
      levels = new int[] {
              CoreEnums.VipLevel.MessageVip.val(),
              CoreEnums.VipLevel.DiamondVip.val(),
              CoreEnums.VipLevel.TopVip.val()
      };
    }
    // Sized before loadVipLevels runs, so its callback can fill each slot by index.
    levelInfos = new PricingInfo[levels.length];
    paymentHelper = new DefaultPaymentHelper(this);

    loadVipLevels();

    // Registered here and unregistered in onDestroy. Pay results arrive as the three broadcast
    // actions added below.
    payResultReceiver = new PayResultReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("tw.misano.tweogn.WXPaySuccess");
    intentFilter.addAction("tw.misano.tweogn.WXPayFail");
    intentFilter.addAction("tw.misano.tweogn.WXPayCancel");
    registerReceiver(payResultReceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    hideVideo();
    // Pairs with registerReceiver in onCreate. Without it, the receiver would leak when the
    // activity is destroyed.
    unregisterReceiver(payResultReceiver);
    updateTitle();
  }

  /**
   * Maps Weixin pay broadcasts to actions: success checks the saved order, while cancel and
   * failure show different error dialogs.
   */
  class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "tw.misano.tweogn.WXPaySuccess":
          verifyOrder();
          break;
        case "tw.misano.tweogn.WXPayCancel":
          showErrorDialog(R.string.ybtbskrlrdfm);
          break;
        case "tw.misano.tweogn.WXPayNotUse":
        case "tw.misano.tweogn.WXPayFail":
          showErrorDialog(R.string.mfxlfigmsvsy);
          break;
      }
    }

  }

  /**
   * When closeButton was found, shows gridView (0 is View.VISIBLE), clears titleText's activated
   * state and triggers inputText's long-click handling.
   */
  public void showGrid() {
    if (closeButton != null) {
      gridView.setVisibility(0);
      titleText.setActivated(false);
      inputText.performLongClick();
    }
  }
  /**
   * When closeButton was found, opens scrollView's context menu and shows calendarView in a
   * non-activated state.
   */
  public void showCalendar() {
    if (closeButton != null) {
      scrollView.showContextMenu();
      calendarView.setActivated(false);
      calendarView.setVisibility(0);
    }
  }
}
