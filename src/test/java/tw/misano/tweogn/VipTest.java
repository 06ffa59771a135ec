package tw.misano.tweogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.billing.TestBilling;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.VipActivity;

public class VipTest extends AppTest {

    @Test
    public void vipScreenShowsEveryLevelFromProfileTab() {
        VipActivity vip = openVipFromProfile(signUp(true));
        assertEquals(Arrays.asList(
                "f vip level 1", "Send and read messages", "Save 20%", "1 month", "9.99", "3 months", "20%", "23.99",
                "Message VIP: send and read all messages.",
                "f vip level 2", "Messages plus advanced search", "Save 25%", "1 month", "19.99", "3 months", "25%", "44.99",
                "Diamond VIP: messages and every search filter.",
                "f vip level 3", "Everything, shown on top", "Save 30%", "1 month", "29.99", "3 months", "30%", "62.99",
                "Top VIP: all Diamond features, and your profile is shown first."), pageTexts(vip));
    }

    @Test
    public void unpaidPurchaseShowsFailureAndMainTopTip() {
        MainActivity main = signUp(true);
        VipActivity vip = openVipFromProfile(main);
        long before = System.currentTimeMillis();
        priceRow(vip, R.id.f_fragment_buy_vip_list_2, 1).performClick();
        waitFor(() -> LocalDataStore.getInstance().getBuyVipFailTopTip());

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("purchase failed:"));
        assertTrue(LocalDataStore.getInstance().getLastBuyVipFailTime() >= before);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent fail = sent.get(sent.size() - 1);
        assertEquals("com.tingyisou.buyvipfailbroadcast", fail.getAction());
        assertEquals("vip2_month1", fail.getStringExtra("com.tingyisou.getproductidkey"));
        assertEquals(0, server.user(CurrentUser.getUserId()).vipLevel());

        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(texts(home.findViewById(android.R.id.content)).contains("purchase failed:vip2_month1"));
    }

    @Test
    public void paidPurchaseRaisesLevelAndLetsChatTextThrough() {
        MainActivity main = signUp(true);
        LocalDataStore.getInstance().setBuyVipFailTopTip(true);
        VipActivity vip = openVipFromProfile(main);
        TestBilling.payNextPurchase();
        priceRow(vip, R.id.f_fragment_buy_vip_list_1, 1).performClick();
        waitFor(() -> isNotice(ShadowAlertDialog.getLatestAlertDialog()));

        long me = CurrentUser.getUserId();
        Model.Order order = server.orders().get(0);
        assertEquals("vip1_month1", order.productId);
        assertEquals(me, order.userId);
        assertEquals(1, server.user(me).vipLevel());
        assertEquals(1, LocalDataStore.getInstance().getProfile().VipLevel);
        assertFalse(LocalDataStore.getInstance().getBuyVipFailTopTip());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(vip::isFinishing);

        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertFalse(texts(home.findViewById(android.R.id.content)).contains("purchase failed:vip1_month1"));

        Activity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("ChatUserId", 1001L));
        sendText(chat, "Hello Amy");
        waitFor(() -> !server.messages().isEmpty());
        assertEquals("Hello Amy", server.messages().get(0).Content);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    // ---- helpers ----

    private static boolean isNotice(AlertDialog dialog) {
        return dialog != null && dialog.isShowing() && "Your VIP is active.".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static VipActivity openVipFromProfile(MainActivity main) {
        main.findViewById(R.id.f_bottom_select_4).performClick();
        waitFor(() -> main.findViewById(R.id.f_fragment_profile_buy_vip) != null);
        main.findViewById(R.id.f_fragment_profile_buy_vip).performClick();
        return waitForPages((VipActivity) follow(main));
    }

    private static VipActivity waitForPages(final VipActivity vip) {
        final ViewPager pager = (ViewPager) vip.findViewById(R.id.f_vp_vip_activity);
        waitFor(() -> pager.getAdapter() != null && pager.findViewById(R.id.f_fragment_buy_vip_list_3) != null
                && !texts(pager).isEmpty());
        return vip;
    }

    private static List<String> pageTexts(VipActivity vip) {
        return texts(vip.findViewById(R.id.f_vp_vip_activity));
    }

    private static View priceRow(VipActivity vip, int listId, int row) {
        return ((ListView) vip.findViewById(listId)).getChildAt(row);
    }

    private static void sendText(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.ce_activity_chat_v2_bottom_input_edit_text_view)).setText(text);
        ((View) chat.findViewById(R.id.ce_activity_chat_v2_bottom_send_button_image).getParent()).performClick();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
