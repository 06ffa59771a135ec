/*
 * Robolectric tests of VIP purchase and of the features gated behind VIP. They cover the VIP
 * screen's three level pages, an unpaid and a paid purchase through TestBilling, a purchase the
 * server refuses, and gates that open VipActivity with a list of levels. Tests act through view
 * clicks and wait for asynchronous results. They then check the server model's orders, reports,
 * messages and users, plus LocalDataStore flags, toasts, broadcasts and dialogs. assertVipOpened
 * consumes the next started intent, so each gate check must follow exactly one start from that
 * activity.
 */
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.billing.TestBilling;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.MessageListActivity;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.VipLevelQuestionActivity;
import tw.misano.tweogn.activity.VipActivity;

public class VipTest extends AppTest {

    /**
     * Per level the visible texts come in this order: title, tagline, saving, two duration and
     * price pairs, description; a change in layout order breaks the list match.
     */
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
        // Taken before the click so the stored fail time must be at or after it.
        long before = System.currentTimeMillis();
        // Row 1 of list 2 is the product the broadcast names, vip2_month1.
        priceRow(vip, R.id.f_fragment_buy_vip_list_2, 1).performClick();
        waitFor(() -> LocalDataStore.getInstance().getBuyVipFailTopTip());

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("purchase failed:"));
        assertTrue(LocalDataStore.getInstance().getLastBuyVipFailTime() >= before);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is read, so the fail broadcast must be the last one sent.
        Intent fail = sent.get(sent.size() - 1);
        assertEquals("com.tingyisou.buyvipfailbroadcast", fail.getAction());
        assertEquals("vip2_month1", fail.getStringExtra("com.tingyisou.getproductidkey"));
        assertEquals(0, server.user(CurrentUser.getUserId()).vipLevel());

        // A fresh MainActivity must show the fail tip built from the product id.
        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(texts(home.findViewById(android.R.id.content)).contains("purchase failed:vip2_month1"));
    }

    @Test
    public void paidPurchaseRaisesLevelAndLetsChatTextThrough() {
        MainActivity main = signUp(true);
        VipActivity vip = openVipFromProfile(main);
        // This first click is unpaid and fails like the test above, setting the fail tip that the
        // paid purchase must later clear.
        priceRow(vip, R.id.f_fragment_buy_vip_list_1, 1).performClick();
        waitFor(() -> LocalDataStore.getInstance().getBuyVipFailTopTip());
        TestBilling.payNextPurchase();
        priceRow(vip, R.id.f_fragment_buy_vip_list_1, 1).performClick();
        waitFor(() -> isNotice(ShadowAlertDialog.getLatestAlertDialog()));

        long me = CurrentUser.getUserId();
        List<Model.Order> orders = ordersOf(me);
        // Exactly one order: the failed first click must not have created one.
        assertEquals(1, orders.size());
        assertEquals("vip1_month1", orders.get(0).productId);
        assertEquals(1, server.user(me).vipLevel());
        assertEquals(1, LocalDataStore.getInstance().getProfile().VipLevel);
        assertFalse(LocalDataStore.getInstance().getBuyVipFailTopTip());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the "Your VIP is active." notice finishes VipActivity.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(vip::isFinishing);

        MainActivity home = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertFalse(texts(home.findViewById(android.R.id.content)).contains("purchase failed:vip1_month1"));

        // Assumes the server holds user 1001; at level 1 the text must reach the server and no VIP
        // screen may start, unlike at level 0.
        Activity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("ChatUserId", 1001L));
        sendText(chat, "Hello Amy");
        waitFor(() -> !messagesFrom(me).isEmpty());
        assertEquals("Hello Amy", messagesFrom(me).get(0).Content);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseRefusedByServerReportsItsReply() {
        MainActivity main = signUp(true);
        VipActivity vip = openVipFromProfile(main);
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        TestBilling.payNextPurchase();
        priceRow(vip, R.id.f_fragment_buy_vip_list_1, 1).performClick();
        final long me = CurrentUser.getUserId();
        waitFor(() -> !buyFailsOf(me).isEmpty());

        String receipt = buyFailsOf(me).get(0).message;
        // The buy-fail report must end with the server's quoted reply, and no order or local level
        // change may follow.
        assertTrue(receipt, receipt.endsWith("resp:\n\"not logged in\""));
        assertTrue(ordersOf(me).isEmpty());
        assertEquals(0, LocalDataStore.getInstance().getProfile().VipLevel);
    }

    /**
     * At level 0 the send, photo and menu item 1 each start VipActivity with no Levels extra, and
     * no message reaches the server.
     */
    @Test
    public void chatGatesOpenVipWithEveryLevel() {
        signUp(true);
        long me = CurrentUser.getUserId();
        Activity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("ChatUserId", 1001L));
        final View photo = chat.findViewById(R.id.ce_activity_chat_v2_bottom_menu_area_item_2);
        // The photo button gets its listener only after the chat screen has set up, so no click is
        // tried before then.
        waitFor(photo::hasOnClickListeners);
        sendText(chat, "Hello Amy");
        assertVipOpened(chat, null);
        photo.performClick();
        assertVipOpened(chat, null);
        chat.findViewById(R.id.ce_activity_chat_v2_bottom_menu_area_item_1).performClick();
        assertVipOpened(chat, null);
        assertTrue(messagesFrom(me).isEmpty());
    }

    @Test
    public void upperGatesOpenVipWithDiamondAndTop() throws Exception {
        MainActivity main = signUp(true);
        int[] upper = {2, 3};
        long me = CurrentUser.getUserId();
        // Visits from users 1001 and 1002 make the two visitor sessions the poll later brings.
        server.visit(1001, me);
        server.visit(1002, me);

        Activity question = launch(new Intent(RuntimeEnvironment.getApplication(), VipLevelQuestionActivity.class));
        question.findViewById(R.id.c_activity_setting_multi_question_ly_line).performClick();
        // Launching the gated intent itself shows that its Levels extra limits the pages to levels
        // 2 and 3.
        VipActivity vip = waitForPages((VipActivity) launch(assertVipOpened(question, upper)));
        List<String> shown = pageTexts(vip);
        assertTrue(shown.contains("f vip level 2") && shown.contains("f vip level 3"));
        assertFalse(shown.contains("f vip level 1"));

        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("MemberId", 1001L));
        final GridView photos = (GridView) detail.findViewById(R.id.f_activity_user_detail_photos_list);
        waitFor(() -> photos.getAdapter() != null);
        // The grid's last cell is clicked, with a null view and position and id both set to its
        // index.
        int lastPrivate = photos.getAdapter().getCount() - 1;
        photos.performItemClick(null, lastPrivate, lastPrivate);
        assertVipOpened(detail, upper);

        // Visitor sessions arrive only with a poll, so the longer waitForPoll limit is used.
        waitForPoll(() -> SessionManager.getInstance().getVisitorSessions().size() == 2);
        Activity visitors = launch(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        final RecyclerView rows = (RecyclerView) visitors.findViewById(R.id.ce_activity_visitor_hm_recycler_view);
        // Position 2 must be bound before its itemView can be clicked; until then
        // findViewHolderForAdapterPosition returns null.
        waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertVipOpened(visitors, upper);

        // The filter's age parameter is the fourth gate checked for levels 2 and 3.
        main.findViewById(R.id.f_main_fragment_filter_button).performClick();
        Activity filter = follow(main);
        filter.findViewById(R.id.ce_inflater_search_filter_server_param_age).performClick();
        assertVipOpened(filter, upper);
    }

    // ---- helpers ----

    private static List<Model.Order> ordersOf(long userId) {
        // Filters the server's orders to one user, keeping their order; the next two helpers do
        // the same for buy-fail reports and for messages by sender.
        return server.orders().stream().filter(o -> o.userId == userId).collect(Collectors.toList());
    }

    private static List<Model.Report> buyFailsOf(long userId) {
        return server.buyFailReports().stream().filter(r -> r.userId == userId).collect(Collectors.toList());
    }

    private static List<Model.Message> messagesFrom(long userId) {
        return server.messages().stream().filter(m -> m.UserId == userId).collect(Collectors.toList());
    }

    /** The app polls MyReceived 5 seconds after start, then every 25 seconds. */
    private static void waitForPoll(Callable<Boolean> condition) throws Exception {
        // 40 s covers the 5 s first poll plus one 25 s period with 10 s to spare; the condition is
        // checked on the test thread every 100 ms.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static Intent assertVipOpened(Activity from, int[] levels) {
        // getNextStartedActivity removes the oldest started intent; if none was started, next is
        // null and getComponent throws NullPointerException instead of an assertion failure.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        // assertArrayEquals treats two nulls as equal, so a null levels argument requires the
        // Levels extra to be absent.
        assertArrayEquals(levels, next.getIntArrayExtra("Levels"));
        return next;
    }

    private static boolean isNotice(AlertDialog dialog) {
        // String.valueOf turns a null message into "null", so a dialog without a message simply
        // fails the match.
        return dialog != null && dialog.isShowing() && "Your VIP is active.".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static VipActivity openVipFromProfile(MainActivity main) {
        main.findViewById(R.id.f_bottom_select_4).performClick();
        // The buy-VIP button exists only once the profile tab is shown, so it is awaited before
        // the click.
        waitFor(() -> main.findViewById(R.id.f_fragment_profile_buy_vip) != null);
        main.findViewById(R.id.f_fragment_profile_buy_vip).performClick();
        return waitForPages((VipActivity) follow(main));
    }

    private static VipActivity waitForPages(final VipActivity vip) {
        final ViewPager pager = (ViewPager) vip.findViewById(R.id.f_vp_vip_activity);
        // Ready once the adapter is set, list 3 exists inside the pager, and some visible text is
        // present.
        waitFor(() -> pager.getAdapter() != null && pager.findViewById(R.id.f_fragment_buy_vip_list_3) != null
                && !texts(pager).isEmpty());
        return vip;
    }

    private static List<String> pageTexts(VipActivity vip) {
        return texts(vip.findViewById(R.id.f_vp_vip_activity));
    }

    private static View priceRow(VipActivity vip, int listId, int row) {
        // getChildAt indexes laid-out children, so row counts from the first visible row and gives
        // null if that child is not there.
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

    /**
     * Unlike StartApp's printTexts, empty texts are kept too, so positions in the list stay fixed;
     * a view that is not VISIBLE hides its whole subtree.
     */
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
