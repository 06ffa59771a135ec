/*
 * Robolectric tests of the Messages tab, the visitor list it opens and the sessions of a closed
 * account. Tests seed messages, visits and heart moves on the `server`, open the tab with
 * messagesTab, and use awaitPoll to wait for the app's own poll to bring them in. row lays a
 * RecyclerView out before reading a holder, because the list creates holders only for rows it has
 * laid out. restartApp and restartAsVip run the launcher again, so server changes such as a VIP
 * level reach the app through a fresh login.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.concurrent.Callable;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.MessageListActivity;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.VipActivity;

public class MessagesTest extends AppTest {

    /** A new process has one message poll and no open chat: stops those left by earlier tests. */
    @Before
    public void onePoll() {
        newProcess();
    }

    static void newProcess() {
        SessionManager.getInstance().removeMessageListener();
    }

    /** A seed user of the stand-in by name. */
    static long user(String name) {
        // A linear scan of the server's users; the AssertionError carries the name, so a missing
        // seed user shows in the failure.
        for (Model.User u : server.users()) {
            if (name.equals(u.Name)) {
                return u.Id;
            }
        }
        throw new AssertionError(name);
    }

    /** Waits for the app's own message poll (first 5 s after the home screen starts, then every 25 s). */
    static void awaitPoll(Callable<Boolean> condition) {
        // 60000 ms covers the first poll at 5 s plus two more 25 s polls (5 + 25 + 25 = 55 s),
        // with some time to spare.
        waitFor(condition, 60000);
    }

    /** The row view at an adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Pending adapter updates are run before layout, so the holder matches the current data.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 8000 layout is tall enough for every row these tests use; a row left
        // outside the bounds has no holder, and findViewHolderForAdapterPosition then returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the Messages tab of the home screen; returns its list. */
    static RecyclerView messagesTab(MainActivity home) {
        // The bottom-bar button is looked up by resource name at run time, in the app's own
        // package.
        home.findViewById(home.getResources().getIdentifier("f_bottom_select_3", "id", home.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) home.findViewById(R.id.ce_fragment_message_v2_content_list);
    }

    /** Gives the user a VIP level on the server; the app learns it from its login on the next start. */
    static MainActivity restartAsVip(long me, int level) throws Exception {
        // Level `level` is made to expire one day ahead (86400000 ms = 24 h).
        server.user(me).vipUntil.put(level, new Date(System.currentTimeMillis() + 86400000L));
        return restartApp();
    }

    /** Starts the app anew from its launcher; it logs in again and opens the home screen. */
    static MainActivity restartApp() throws Exception {
        restartProcess();
        // Drains intents that the earlier process queued on the application, so none of them are
        // taken as screens of the new start.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the earlier process started
        }
        // The launcher's next screen after the new login is expected to be the home screen, hence
        // the cast.
        return (MainActivity) follow(launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class)));
    }

    @Test
    public void messagesTabShowsSessionsAndHeadersAndOpensChat() {
        MainActivity home = signUp(true);
        long me = CurrentUser.getUserId();
        // Amy's message is dated a minute back, so Beth's is newer and sorts above it.
        server.sendMessage(user("Amy"), me, "Hello there").Time = new Date(System.currentTimeMillis() - 60000);
        server.sendMessage(user("Beth"), me, "Hi!");
        server.visit(user("Dana"), me);
        server.heartMove(user("Cora"), me);
        final RecyclerView list = messagesTab(home);
        final long cora = user("Cora");
        // Four items: visitor and heart-move rows at 0 and 1, then Beth's and Amy's sessions;
        // Cora's profile must also be cached before the next line passes it to recordHeartMove.
        awaitPoll(() -> list.getAdapter().getItemCount() == 4
                && SessionManager.getInstance().getCachedUserInfo(cora) != null);
        // her heart move is mutual once the user returns it, as the love button records it
        SessionManager.getInstance().recordHeartMove(SessionManager.getInstance().getCachedUserInfo(cora));
        // Lets the heart-move record reach the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        View visitors = row(list, 0);
        // One visit gives a visitor count of 1.
        assertEquals("1", text(visitors, R.id.ce_message_visitor_or_heart_move_line_count_dot));
        View hearts = row(list, 1);
        assertEquals(View.VISIBLE, hearts.findViewById(R.id.ce_message_visitor_or_heart_move_line_count_dot).getVisibility());
        assertEquals("1", text(hearts, R.id.ce_message_visitor_or_heart_move_line_count_dot));
        View newest = row(list, 2);
        assertEquals("Beth", text(newest, R.id.ce_message_chat_line_username));
        assertTrue(text(newest, R.id.ce_message_chat_line_profile_line).length() > 0);
        assertTrue(text(newest, R.id.ce_message_chat_line_time).length() > 0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ce_message_chat_line_unread_dot).getVisibility());
        // Beth's session shows the VIP icon; Amy's row at 3 keeps its slot as INVISIBLE.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ce_message_chat_line_vip_icon).getVisibility());
        assertEquals("Amy", text(row(list, 3), R.id.ce_message_chat_line_username));
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.ce_message_chat_line_vip_icon).getVisibility());

        row(list, 3).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), chat.getComponent().getClassName());
        // A session row opens the chat for that member, passed as ChatUserId.
        assertEquals(user("Amy"), chat.getLongExtra("ChatUserId", -1));

        row(list, 0).performClick();
        Intent visitorList = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), visitorList.getComponent().getClassName());
        // The visitor row opens the message list with behavior type 1.
        assertEquals(1, visitorList.getIntExtra("MessageBehaviorType", -1));
    }

    @Test
    public void visitorListOpensFirstRowAndAsksDiamondVipForLaterRows() throws Exception {
        MainActivity home = signUp(true);
        long me = CurrentUser.getUserId();
        server.visit(user("Amy"), me);
        server.visit(user("Beth"), me);
        final RecyclerView tab = messagesTab(home);
        // The visitor count reads 2 once both visits have been polled.
        awaitPoll(() -> text(row(tab, 0), R.id.ce_message_visitor_or_heart_move_line_count_dot).equals("2"));
        row(tab, 0).performClick();
        Activity visitors = follow(home);
        RecyclerView list = (RecyclerView) visitors.findViewById(R.id.ce_activity_visitor_hm_recycler_view);
        // Two visitors give three items; positions 0 and 2 hold the visitors, as the checks below
        // show.
        assertEquals(3, list.getAdapter().getItemCount());

        View first = row(list, 0);
        first.performClick();
        Intent detail = shadowOf(visitors).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        long firstId = detail.getLongExtra("MemberId", -1);
        // A RESULT_OK from the detail screen is what marks the first visitor as read.
        shadowOf(visitors).receiveResult(detail, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.ce_message_chat_line_unread_dot).getVisibility());

        row(list, 2).performClick();
        Intent vip = shadowOf(visitors).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // Row 2 is locked for a member without VIP and asks for levels 2 or 3.
        assertArrayEquals(new int[]{2, 3}, vip.getIntArrayExtra("Levels"));

        // After a restart with level 2, the same row opens the member's detail instead.
        home = restartAsVip(me, 2);
        row(messagesTab(home), 0).performClick();
        visitors = follow(home);
        row((RecyclerView) visitors.findViewById(R.id.ce_activity_visitor_hm_recycler_view), 2).performClick();
        detail = shadowOf(visitors).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 must hold whichever of Amy and Beth was not opened from row 0.
        assertEquals(firstId == user("Amy") ? user("Beth") : user("Amy"), detail.getLongExtra("MemberId", -1));
    }

    @Test
    public void sessionsOfAClosedAccountShowWithoutItsProfileAndOpenItsOwnChat() {
        MainActivity home = signUp(true);
        long me = CurrentUser.getUserId();
        long hank = user("Hank");
        server.sendMessage(user("Amy"), me, "Hello there").Time = new Date(System.currentTimeMillis() - 60000);
        final RecyclerView list = messagesTab(home);
        // Three items: the two fixed rows plus Amy's session.
        awaitPoll(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Amy", text(row(list, 2), R.id.ce_message_chat_line_username));
        // Hank writes and visits, and his account is closed before the app asks for his profile
        server.user(hank).closed = true;
        server.sendMessage(hank, me, "Bye");
        server.visit(hank, me);
        // Hank's session is added even though his profile cannot be fetched.
        awaitPoll(() -> list.getAdapter().getItemCount() == 4);
        View newest = row(list, 2);
        // With no profile the session row shows an empty name rather than being dropped.
        assertEquals("", text(newest, R.id.ce_message_chat_line_username));
        newest.performClick();
        // The row still opens the chat with Hank's own id.
        assertEquals(hank, shadowOf(home).getNextStartedActivity().getLongExtra("ChatUserId", -1));

        row(list, 0).performClick();
        Activity visitors = follow(home);
        View visitor = row((RecyclerView) visitors.findViewById(R.id.ce_activity_visitor_hm_recycler_view), 0);
        // The visitor row for Hank shows an empty name as well.
        assertEquals("", text(visitor, R.id.ce_message_chat_line_username));
    }
}
