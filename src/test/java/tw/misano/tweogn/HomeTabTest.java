package tw.misano.tweogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import me.maxwin.view.XListView;
import stubs.server.Model;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.customview.SelectorView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.utils.BillingPriceUtils;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.VipActivity;
import tw.misano.tweogn.activity.VipHintActivity;
import tw.misano.tweogn.activity.fragment.ContentListFragment;
import tw.misano.tweogn.activity.fragment.DefaultHelperFactory;
import tw.misano.tweogn.activity.fragment.LoveFragment;
import tw.misano.tweogn.activity.fragment.MyProfileFragment;
import tw.misano.tweogn.activity.fragment.MainFragment;
import tw.misano.tweogn.activity.fragment.NearbyFragment;
import tw.misano.tweogn.adapter.HeadIconLineAdapter;

/** Home screen (MainActivity) and its first tab: body-show square, nearby, batch say-hi, area filter. */
public class HomeTabTest extends AppTest {

    @Test
    public void shellSwitchesTabsShowsUnreadBadgeAndAsksBeforeLeaving() throws Exception {
        final MainActivity home = signUp(true);
        final long me = LocalDataStore.getInstance().getUserId();
        assertFalse(fragment(home, MainFragment.class).isHidden());
        assertTrue(fragment(home, DefaultHelperFactory.class).isHidden());

        home.findViewById(R.id.f_bottom_select_3).performClick();
        settle();
        assertTrue(fragment(home, MainFragment.class).isHidden());
        assertFalse(fragment(home, DefaultHelperFactory.class).isHidden());
        assertEquals(R.drawable.f_select_3, iconRes(home, R.id.f_bottom_select_image_3));
        assertEquals(R.drawable.f_un_select_1, iconRes(home, R.id.f_bottom_select_image_1));
        assertEquals(home.getResources().getColor(R.color.ukpvwlwfgjrr), text(home, R.id.f_bottom_select_text_3).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.kvivpwuyrfoi), text(home, R.id.f_bottom_select_text_1).getCurrentTextColor());
        // Two tabs are tapped before settling. The last tap wins, so the profile shows and the
        // love tab stays hidden.
        home.findViewById(R.id.f_bottom_select_2).performClick();
        home.findViewById(R.id.f_bottom_select_4).performClick();
        settle();
        assertFalse(fragment(home, MyProfileFragment.class).isHidden());
        assertTrue(fragment(home, LoveFragment.class).isHidden());

        // A message from another member arrives by a poll (as DatingApplication's runs it) and shows in the badge.
        final TextView badge = text(home, R.id.f_bottom_select_bar_layout_message_count);
        // The badge stays invisible until an unread message arrives, and one message shows "1".
        assertEquals(View.INVISIBLE, badge.getVisibility());
        server.sendMessage(firstOther(me), me, "Hello");
        MessageApi.getReceivedMessages(SessionManager.getInstance().getMaxMessageId(), new ResponseCallback<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> messages) {
                SessionManager.getInstance().addMessages(messages);
            }

            @Override
            public void onFailure(Request request, Response response, Exception e) {
            }
        }, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", badge.getText().toString());

        // The startup fetches store what they got when nothing was stored before.
        home.getSharedPreferences("ce_app_config_data", Context.MODE_PRIVATE).edit().clear().commit();
        home.getSharedPreferences("cedata", Context.MODE_PRIVATE).edit().remove("ReplyMsgAlertInfo").commit();
        BillingPriceUtils.cachedPrices = null;
        launch(new Intent(home, MainActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BillingPriceUtils.cachedPrices != null
                        && LocalDataStore.getInstance().getAppConfig().EmojiConfig.Emojis.size() == 4
                        && LocalDataStore.getInstance().getReplyMsgAlertInfo().FreeMessageCount == 3
                        && QuestionCache.getLatestVersion() > 0;
            }
        });
        assertFalse(LocalDataStore.getInstance().getAppConfig().ShowAllMessage);

        // Back asks first; cancel keeps the home screen, confirm ends the app.
        home.onBackPressed();
        Dialog exit = dialogWith(R.id.dialog_exit_confirm);
        assertEquals(home.getString(R.string.dialog_exit_hint), text(exit, R.id.dialog_exit_hint_content).getText().toString());
        exit.findViewById(R.id.dialog_exit_cancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel must not kill the process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        home.onBackPressed();
        dialogWith(R.id.dialog_exit_confirm).findViewById(R.id.dialog_exit_confirm).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Later tests share this pid, so the killed record is cleared.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void bodyShowSquarePagesRefreshesAndOpensTheMember() throws Exception {
        long poster = posterWithManyShows();
        MainActivity home = signUp(true);
        XListView list = list(fragment(home, ContentListFragment.class), R.id.f_fragment_register_list_content);
        waitForRows(list, 10);
        // Shows are listed newest first, so the poster's last one, "Show 22", leads the square.
        assertEquals("Show 22", texts(list, R.id.c_bodyshow_item_bodyshow_text).get(0));
        assertEquals(server.user(poster).Name, texts(list, R.id.c_bodyshow_item_name_text).get(0));

        loadMore(list);
        // Two pages of at most 20 shows each, two shows per row. With 25 female shows, (25 + 1) /
        // 2 = 13 rows; with 50, `min` caps the count at 40 and gives 20 rows.
        waitForRows(list, (Math.min(40, femaleBodyShows()) + 1) / 2);
        pull(list);
        waitForRows(list, 10);
        assertEquals("Show 22", texts(list, R.id.c_bodyshow_item_bodyshow_text).get(0));

        // two taps on the first tab within 300 ms bring back page 1 as well
        loadMore(list);
        waitForRows(list, (Math.min(40, femaleBodyShows()) + 1) / 2);
        home.findViewById(R.id.f_bottom_select_1).performClick();
        home.findViewById(R.id.f_bottom_select_1).performClick();
        waitForRows(list, 10);
        assertEquals("Show 22", texts(list, R.id.c_bodyshow_item_bodyshow_text).get(0));

        clickFirst(list, R.id.c_bodyshow_line_1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(poster, detail.getLongExtra("MemberId", 0));
    }

    @Test
    public void bodyShowSquareSurvivesAnEmptyReplyAndFailedLoads() throws Exception {
        posterWithManyShows();
        MainActivity home = signUp(true);
        XListView list = list(fragment(home, ContentListFragment.class), R.id.f_fragment_register_list_content);
        waitForRows(list, 10);
        // Requests go through the proxy port in this system property. Swapping it points the app
        // at a test socket, and each block puts the saved port back before it settles.
        String port = System.getProperty("http.proxyPort");

        // A reply without a body ends paging without losing the rows; pulling starts again.
        System.setProperty("http.proxyPort", String.valueOf(emptyReplyPort()));
        loadMore(list);
        waitFor(idle(list));
        System.setProperty("http.proxyPort", port);
        settle();
        assertEquals(10, rows(list));

        // A failed refresh keeps the rows on the screen.
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        pull(list);
        waitFor(idle(list));
        System.setProperty("http.proxyPort", port);
        settle();
        assertEquals(10, rows(list));
        assertEquals("Show 22", texts(list, R.id.c_bodyshow_item_bodyshow_text).get(0));
        pull(list);
        waitForRows(list, 10);

        // A failed load-more does not skip its page: the next one brings page 2.
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        loadMore(list);
        waitFor(idle(list));
        System.setProperty("http.proxyPort", port);
        settle();
        assertEquals(10, rows(list));
        loadMore(list);
        waitForRows(list, (Math.min(40, femaleBodyShows()) + 1) / 2);
    }

    @Test
    public void nearbyListsMembersRefreshesAndOpensTheMember() throws Exception {
        MainActivity home = signUp(true);
        long me = LocalDataStore.getInstance().getUserId();
        final XListView list = list(fragment(home, NearbyFragment.class), R.id.f_fragment_nearby_list_content);
        final int members = others(me).size();
        // Three members per row, rounded up: 7 members give (7 + 2) / 3 = 3 rows.
        waitForRows(list, (members + 2) / 3);
        assertEquals(others(me).get(0).Name, texts(list, R.id.ce_user_head_icon_text).get(0));

        loadMore(list);
        waitFor(idle(list));
        // Page 2 is empty, so load-more adds no rows.
        assertEquals((members + 2) / 3, rows(list));
        pull(list);
        waitForRows(list, (members + 2) / 3);
        // on this page of the first tab too, two taps reload page 1 (after the empty page 2)
        loadMore(list);
        waitFor(idle(list));
        ((ViewPager) fragment(home, MainFragment.class).getView().findViewById(R.id.f_vp_fragment_main)).setCurrentItem(1, false);
        home.findViewById(R.id.f_bottom_select_1).performClick();
        home.findViewById(R.id.f_bottom_select_1).performClick();
        waitForRows(list, (members + 2) / 3);

        clickFirst(list, R.id.ce_user_head_icon_2);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Head icon 2 is the second member of the first row, so the detail starts at index 1 of
        // the shared list.
        assertEquals(1, detail.getIntExtra("MemberListStartIndex", -1));
        assertEquals(others(me).get(1).Id, HeadIconLineAdapter.sharedMembers.get(1).Id);
    }

    @Test
    public void batchSayHiGreetsTheRecommendedMembers() {
        MainActivity home = signUp(true);
        long me = LocalDataStore.getInstance().getUserId();
        // At most nine members are recommended.
        int recommended = Math.min(9, others(me).size());
        Dialog dialog = waitForDialog(R.id.f_include_batch_hi_alert_bottom_button);
        assertEquals(recommended, ((ListAdapter) ((android.widget.GridView) dialog.findViewById(R.id.f_include_batch_hi_alert_member_list)).getAdapter()).getCount());

        dialog.findViewById(R.id.f_include_batch_hi_alert_bottom_button).performClick();
        waitFor(toastShown(home.getString(R.string.mmcauvwlqhjj)));
        assertFalse(dialog.isShowing());
        assertTrue(server.user(me).batchHiDone);
        int greeted = 0;
        // Counts every message sent by this user, which should be one per recommended member.
        for (Model.Message m : server.messages()) {
            if (m.UserId == me) {
                greeted++;
            }
        }
        assertEquals(recommended, greeted);
    }

    @Test
    public void batchSayHiCloseDismisses() {
        signUp(true);
        long me = LocalDataStore.getInstance().getUserId();
        Dialog dialog = waitForDialog(R.id.f_include_batch_hi_alert_close_button);
        dialog.findViewById(R.id.f_include_batch_hi_alert_close_button).performClick();
        assertFalse(dialog.isShowing());
        // Closing does not mark the batch greeting as done.
        assertFalse(server.user(me).batchHiDone);
    }

    @Test
    public void areaFilterReloadsBothListsAndGatesOtherPickers() throws Exception {
        MainActivity home = signUp(true);
        long me = LocalDataStore.getInstance().getUserId();
        TextView button = (TextView) fragment(home, MainFragment.class).getView().findViewById(R.id.f_main_fragment_filter_button);
        assertEquals("Taipei", button.getText().toString());

        Activity filter = openFilter(home, button, "Taipei");
        SelectorView area = (SelectorView) filter.findViewById(R.id.ce_activity_search_filter_search_area);
        area.performClick();
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Picks the second choice in the area list.
        choices.performItemClick(null, 1, 1);
        assertEquals("Taichung", area.getText().toString());

        // Pickers other than the area need Diamond VIP: they open the VIP screen for levels 2 and 3.
        filter.findViewById(R.id.ce_inflater_search_filter_server_param_age).performClick();
        Intent vip = shadowOf(filter).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertArrayEquals(new int[]{2, 3}, vip.getIntArrayExtra("Levels"));

        ((TitleBarView) filter.findViewById(R.id.ce_activity_search_filter_title_bar)).getRightAreaView().performClick();
        assertTrue(filter.isFinishing());
        Intent opened = shadowOf(home).peekNextStartedActivity();
        // The filter's result is handed to home by hand, for the request home actually started.
        shadowOf(home).receiveResult(opened, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals("TXG", button.getText().toString());
        settle();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search province is saved on the server in the background.
                return "2".equals(server.searchProvince(LocalDataStore.getInstance().getUserId()));
            }
        });
        final XListView nearby = list(fragment(home, NearbyFragment.class), R.id.f_fragment_nearby_list_content);
        waitForRows(nearby, (others(me).size() + 2) / 3);
        assertEquals("Beth", texts(nearby, R.id.ce_user_head_icon_text).get(0));

        // The next opening starts on the chosen area.
        shadowOf(home).getNextStartedActivity();
        openFilter(home, button, "Taichung");
    }

    @Test
    public void payFailShowsTheTopTip() {
        MainActivity home = signUp(true);
        // The stored product id and flag are read at launch, so home is relaunched to show the
        // tip.
        LocalDataStore.getInstance().setProductId("vip_diamond_1");
        LocalDataStore.getInstance().setBuyVipFailTopTip(true);
        home = (MainActivity) launch(new Intent(home, MainActivity.class));
        TextView tip = findText(home.getWindow().getDecorView(), home.getString(R.string.purchase_failed) + ":vip_diamond_1");
        assertNotNull(tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void leavingHomeWhileItsListsLoadDoesNotCrash() throws Exception {
        MainActivity first = signUp(true);
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads are collected here instead of ending the run. The old
        // handler is restored at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        String port = System.getProperty("http.proxyPort");
        // the first pages wait on a server that does not answer, the user leaves, then they fail
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        home.pause().stop().destroy();
        silent.close();
        // Gives the failing requests time to return. `settle` then runs whatever they posted to
        // the main thread.
        Thread.sleep(1000);
        settle();
        System.setProperty("http.proxyPort", port);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    // ---- helpers ----

    private static Activity openFilter(MainActivity home, TextView button, String area) {
        button.performClick();
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(VipHintActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(area, intent.getStringExtra("area"));
        Activity filter = launch(intent);
        assertEquals(area, ((TextView) filter.findViewById(R.id.ce_activity_search_filter_search_area)).getText().toString());
        return filter;
    }

    private static <T extends Fragment> T fragment(MainActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // No fragment of that class means the tab was never created.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static int iconRes(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static TextView text(Dialog d, int id) {
        return (TextView) d.findViewById(id);
    }

    private static XListView list(Fragment f, int id) {
        return (XListView) f.getView().findViewById(id);
    }

    /** Rows of the list's own adapter (without the pull header and load-more footer). */
    private static int rows(XListView list) {
        // `XListView` wraps the adapter to add a header and footer, so the wrapped adapter counts
        // only the data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void waitForRows(final XListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row count alone could match the old list before the reload finishes. Also
                // waiting for the progress dialog to close takes only the settled result.
                return rows(list) == rows && noProgress();
            }
        });
        settle();
    }

    /** Lets the screen lay out (frames are due a little later than now). */
    private static void settle() {
        // Runs main-looper tasks due within the next 100 ms, including frames scheduled slightly
        // ahead.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static boolean noProgress() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private static Callable<Boolean> idle(final XListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noProgress();
            }
        };
    }

    /** Texts of the views with this id in the rows laid out on the screen, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Hidden subtrees are skipped, so views on hidden fragments or pages add no texts.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static void clickFirst(XListView list, int id) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to click");
    }

    /** Taps the list's load-more footer. */
    private static void loadMore(XListView list) {
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Nine moves of 50 px, from y 60 to 460, then release at 460. This drags 450 px from the
        // top over 500 ms.
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
        settle();
    }

    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static Dialog waitForDialog(final int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogWith(id) != null;
            }
        });
        return dialogWith(id);
    }

    private static Callable<Boolean> toastShown(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    /** The members of the other gender that the server lists for this user, as HomeUserList orders them. */
    private static List<Model.User> others(long me) {
        Model.User self = server.user(me);
        String area = null;
        String province = server.searchProvince(me);
        // Province "0" means no area filter. Codes 1 to 5 index the area names, so "2" is
        // Taichung.
        if (!"0".equals(province)) {
            area = new String[]{null, "Taipei", "Taichung", "Tainan", "Kaohsiung", "Hsinchu"}[Integer.parseInt(province)];
        }
        List<Model.User> out = new ArrayList<>();
        for (Model.User u : server.users()) {
            if (u.Id != me && u.Gender != self.Gender && (area == null || area.equals(u.Area))) {
                // Inserting at the front reverses the server order, so the newest user comes
                // first.
                out.add(0, u);
            }
        }
        return out;
    }

    private static long firstOther(long me) {
        return others(me).get(0).Id;
    }

    private static int femaleBodyShows() {
        int n = 0;
        for (Model.User u : server.users()) {
            if (u.Gender == 0) {
                n += server.bodyShows(u.Id).size();
            }
        }
        return n;
    }

    private static long poster;

    /** A female member with 22 body shows, enough for a second page of the square. */
    private static long posterWithManyShows() {
        // The poster is made once per run and reused, since the static field keeps her id.
        if (poster == 0) {
            signUp(false);
            poster = LocalDataStore.getInstance().getUserId();
            for (int i = 1; i <= 22; i++) {
                server.addBodyShow(poster, "Show " + i, "90caf9", null);
            }
        }
        return poster;
    }

    /** A port where one request gets an empty 200 reply. */
    private static int emptyReplyPort() throws Exception {
        // Port 0 lets the system pick a free port.
        final ServerSocket s = new ServerSocket(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket c = s.accept();
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream()));
                    String line;
                    // Reads the request head up to its blank line before answering, so the client
                    // has finished sending.
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // request head
                    }
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                    c.close();
                    // Serves one request and then closes, so later requests to this port are
                    // refused.
                    s.close();
                } catch (java.io.IOException e) {
                    // test over
                }
            }
        }).start();
        return s.getLocalPort();
    }

    /**
     * Bound and released at once, so connections to the port are refused.
     */
    private static int deadPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }
}
