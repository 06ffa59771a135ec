/*
 * Robolectric tests for the heart-move tab, checked against the stub server through the shared
 * `server` model. Each test registers members with body shows first and signs the viewer up last,
 * because `memberWithShows` itself signs up and leaves `CurrentUser` on that member. `openTab`
 * then waits for the card pager to fill, and `card` reaches each card's fragment view through the
 * pager adapter. From there the tests tap the love button and the heart count, or drive
 * pull-to-refresh with `pull`. They check the results in the views, in `SessionManager` and on the
 * server.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.misano.tweogn.MemberDetailTest.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.MemberClickActivity;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.fragment.LoveFragment;

public class HeartMoveTest extends AppTest {

    @Before
    public void startFromLauncher() {
        MemberDetailTest.startApp();
    }

    @Test
    public void tabShowsCardsAndLoveIsRecorded() {
        // The member with four shows registers after the single-show one, so as the newest she is
        // expected at card 0 and the single-show member at card 1.
        long single = memberWithShows(1);
        final long four = memberWithShows(4);
        MainActivity home = signUp(true);
        final long me = CurrentUser.getUserId();
        final View tab = openTab(home);

        // newest first: four thumbnails, then a single photo
        View first = card(tab, 0);
        assertEquals(server.user(four).Name, text(first, R.id.f_love_fragment_profile_username));
        assertNotNull(first.findViewById(R.id.f_love_fragment_picture_4));
        assertTrue(text(first, R.id.f_love_fragment_profile_basic_info)
                .startsWith(home.getString(R.string.xrxnhpotoasy, server.user(four).Age)));
        View second = card(tab, 1);
        assertEquals(server.user(single).Name, text(second, R.id.f_love_fragment_profile_username));
        assertNotNull(second.findViewById(R.id.f_love_fragment_picture_single));

        // Tapping the card body opens the member's detail screen, which gets her id as the
        // `MemberId` extra.
        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(four, detail.getLongExtra("MemberId", 0));

        // The love request completes asynchronously, so the test polls until the tab's heart count
        // reads "1" before checking the server and the button's new label.
        first.findViewById(R.id.heart_move_frg_love_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(tab, R.id.f_love_fragment_heart_count));
            }
        });
        assertTrue(server.user(me).heartMoved.contains(four));
        assertEquals(home.getString(R.string.qwmtmhfxybdq), text(first, R.id.heart_move_frg_love_btn));
    }

    @Test
    public void pullEndsOnEmptyPage() {
        final PullToRefreshViewPager refresh = atLastCard();

        // the next page is empty: the pull ends
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        // nothing more: the app says so and the pull ends at once
        pull(refresh);
        assertEquals(refresh.getContext().getString(R.string.pzjmdlxcodxy), ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void pullEndsOnFailure() {
        final PullToRefreshViewPager refresh = atLastCard();

        // the session has ended: the server refuses the next page
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
    }

    @Test
    public void heartListOpensMemberAndRecountsOnReturn() {
        final long her = memberWithShows(1);
        MainActivity home = signUp(true);
        final View tab = openTab(home);
        card(tab, 0).findViewById(R.id.heart_move_frg_love_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(tab, R.id.f_love_fragment_heart_count));
            }
        });

        tab.findViewById(R.id.f_love_fragment_heart_count).performClick();
        // `peek` leaves the intent queued for `follow` to take, and keeps it so a result can later
        // be delivered against it.
        Intent open = shadowOf(home).peekNextStartedActivity();
        Activity list = follow(home);
        assertTrue(list instanceof MemberClickActivity);
        ListView rows = (ListView) list.findViewById(tw.misano.cecommon.R.id.ce_activity_heart_move_list_view);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(server.user(her).Name, text(row, tw.misano.cecommon.R.id.ce_inflater_activity_heart_move_user_name));
        rows.performItemClick(row, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(her, detail.getLongExtra("MemberId", 0));

        // removing the row drops the session; back on the tab the count follows
        row.findViewById(tw.misano.cecommon.R.id.ce_inflater_activity_heart_move_delete).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(SessionManager.getInstance().isHeartMoved(her));
        list.finish();
        // Delivering `RESULT_CANCELED` for the list's request stands in for coming back to the
        // tab, which must then recount to "0".
        shadowOf(home).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals("0", text(tab, R.id.f_love_fragment_heart_count));
    }

    @Test
    public void heartListRowSpacesTheProfileAndShowsTheVipIconWhenRecycled() {
        memberWithShows(1);
        // The second member is the VIP; her profile fields are set on the server before the viewer
        // signs up and loads her.
        long vip = memberWithShows(1);
        Model.User v = server.user(vip);
        // The VIP expiry lies one day (86400000 ms) after now.
        v.vipUntil.put(2, new Date(System.currentTimeMillis() + 86400000L));
        v.Age = 33;
        v.Area = "Taipei";
        v.Height = 160;
        v.Weight = 48;
        MainActivity home = signUp(true);
        final View tab = openTab(home);
        // The members are loved one at a time, and each round waits for the count to reach `i + 1`
        // so the requests do not overlap.
        for (int i = 0; i < 2; i++) {
            final String count = String.valueOf(i + 1);
            card(tab, i).findViewById(R.id.heart_move_frg_love_btn).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return count.equals(text(tab, R.id.f_love_fragment_heart_count));
                }
            });
        }

        tab.findViewById(R.id.f_love_fragment_heart_count).performClick();
        ListView rows = (ListView) follow(home).findViewById(tw.misano.cecommon.R.id.ce_activity_heart_move_list_view);
        // The list order is not assumed, so the VIP's position is found from the first item's id:
        // `at` is 0 if it matches, else 1.
        int at = ((MemberProfile) rows.getAdapter().getItem(0)).Id == vip ? 0 : 1;
        // The non-VIP row is built first with no view to reuse, then handed back as `convertView`
        // for the VIP row, so the icon must turn visible on a recycled view.
        View row = rows.getAdapter().getView(1 - at, null, rows);
        assertEquals(View.INVISIBLE, row.findViewById(tw.misano.cecommon.R.id.ce_inflater_activity_heart_move_user_vip_level).getVisibility());
        row = rows.getAdapter().getView(at, row, rows);
        assertEquals(View.VISIBLE, row.findViewById(tw.misano.cecommon.R.id.ce_inflater_activity_heart_move_user_vip_level).getVisibility());
        // With the values set above, the description joins age, area, height and weight as "33
        // years Taipei 160CM 48KG".
        assertEquals("33 years Taipei 160CM 48KG", text(row, tw.misano.cecommon.R.id.ce_inflater_activity_heart_move_profile_description));
    }

    @Test
    public void likeFromOtherIsMutualOnlyWhenReturned() throws Exception {
        MainActivity home = signUp(true);
        final long me = CurrentUser.getUserId();
        // The server records Amy loving the current user; the app learns of it only through a
        // message fetch.
        server.heartMove(MemberDetailTest.AMY, me);
        // one tick of the app's message polling brings her heart move
        MessageApi.getReceivedMessages(SessionManager.getInstance().getMaxMessageId(), new ResponseCallback<List<ChatMessage>>() {
            public void onSuccess(List<ChatMessage> messages) {
                SessionManager.getInstance().addMessages(messages);
            }

            public void onFailure(Request request, Response response, Exception e) {
            }
        }, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SessionManager.getInstance().getHeartMoveSessions().size() == 1;
            }
        });
        // A heart move received but not returned is not mutual.
        assertTrue(SessionManager.getInstance().getMutualHeartMoveSessions().isEmpty());

        View tab = openTab(home);
        ViewPager pager = ((PullToRefreshViewPager) tab.findViewById(R.id.f_vp_love_fragment_item)).getRefreshableView();
        int i = 0;
        // The loop pages forward until a card shows "Amy", settling after each jump so the new
        // card's view exists.
        while (!"Amy".equals(text(card(tab, i), R.id.f_love_fragment_profile_username))) {
            pager.setCurrentItem(++i, false);
            settle();
        }
        card(tab, i).findViewById(R.id.heart_move_frg_love_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.user(me).heartMoved.contains(MemberDetailTest.AMY);
            }
        });
        // Once the server has the heart move, `settle` lets the app handle the response before the
        // mutual count is read.
        settle();
        assertEquals(1, SessionManager.getInstance().getMutualHeartMoveSessions().size());
        // kept across a restart of the app
        restartProcess();
        assertEquals(1, SessionManager.getInstance().getMutualHeartMoveSessions().size());
    }

    // ---- helpers ----

    /** The heart-move tab of a new user, at its last card. */
    static PullToRefreshViewPager atLastCard() {
        // One member is enough to give the tab a single page of cards.
        memberWithShows(1);
        View tab = openTab(signUp(true));
        PullToRefreshViewPager refresh = (PullToRefreshViewPager) tab.findViewById(R.id.f_vp_love_fragment_item);
        ViewPager pager = refresh.getRefreshableView();
        // The jump to the last card is made without animation (`false`), and `settle` lets the
        // pager lay it out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle();
        return refresh;
    }

    /** Registers a woman with the given number of body shows; returns her id. */
    static long memberWithShows(int shows) {
        // `signUp(false)` makes the new member the current user, so her id is read right away.
        signUp(false);
        long id = CurrentUser.getUserId();
        for (int i = 0; i < shows; i++) {
            server.addBodyShow(id, "Show " + i, "4fc3f7", null);
        }
        return id;
    }

    /** Shows the heart-move tab and waits for its first page of cards. */
    static View openTab(MainActivity home) {
        // The tab is opened by clicking the second bottom selector, and `settle` lets the fragment
        // transaction run.
        home.findViewById(R.id.f_bottom_select_2).performClick();
        settle();
        LoveFragment love = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoveFragment) {
                love = (LoveFragment) f;
            }
        }
        final View tab = love.getView();
        final ViewPager pager = ((PullToRefreshViewPager) tab.findViewById(R.id.f_vp_love_fragment_item)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Cards load asynchronously, so the method returns only once the adapter holds at
                // least one.
                return pager.getAdapter().getCount() > 0;
            }
        });
        settle();
        return tab;
    }

    /** The view of the card at the position (the pager keeps two on either side). */
    static View card(View tab, int position) {
        ViewPager pager = ((PullToRefreshViewPager) tab.findViewById(R.id.f_vp_love_fragment_item)).getRefreshableView();
        // For a position the pager keeps, `instantiateItem` returns its existing fragment, whose
        // view is the card.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Drags the last card on to the left and lets go. */
    static void pull(View refresh) {
        // The gesture starts 10 px inside the right edge at mid height, then moves 40 px left at
        // each 10 ms step. After ten steps it has moved 400 px, and it lifts at x − 400 after 120
        // ms.
        long t = SystemClock.uptimeMillis();
        float y = refresh.getHeight() / 2f;
        float x = refresh.getWidth() - 10f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    /**
     * The view under `id` must be a `TextView`, or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
