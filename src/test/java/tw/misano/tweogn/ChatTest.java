/*
 * Robolectric tests of the chat screen against the in-process stub server: each test signs up,
 * seeds visits or messages on the server, then acts through the screen's views and checks both
 * what is shown and what the server and SessionManager recorded. openChat launches the chat for a
 * partner id, list finds its message list, type enters text and presses send, and lastSent reads
 * back the newest message a user sent. awaitPoll from MessagesTest is used where, per the test
 * comments, a change arrives only with the app's next poll, while waitFor covers the asynchronous
 * results of the current action. Every test starts through MessagesTest.newProcess in the @Before
 * hook.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.misano.tweogn.MessagesTest.awaitPoll;
import static tw.misano.tweogn.MessagesTest.messagesTab;
import static tw.misano.tweogn.MessagesTest.row;
import static tw.misano.tweogn.MessagesTest.text;
import static tw.misano.tweogn.MessagesTest.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.ReplyAlertInfo;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.VipActivity;

public class ChatTest extends AppTest {

    @Before
    public void onePoll() {
        MessagesTest.newProcess();
    }

    /**
     * Builds the intent with the partner id in the "ChatUserId" extra and returns only after the
     * message list has an adapter, so callers can read rows and counts at once.
     */
    static Activity openChat(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class);
        intent.putExtra("ChatUserId", userId);
        final Activity chat = launch(intent);
        waitFor(() -> list(chat).getAdapter() != null);
        return chat;
    }

    /**
     * In the assertions below, row 0 of this list is the profile card and the first message
     * follows at row 1.
     */
    static RecyclerView list(Activity chat) {
        return (RecyclerView) chat.findViewById(R.id.ce_activity_chat_v2_message_list_recycle_view);
    }

    /**
     * Sets the input text and then clicks the parent of the send image rather than the image
     * itself; idling the main looper runs the posted work before the caller asserts. A blank text
     * here is still a click on send, which the tests use to toggle the bottom menu.
     */
    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.ce_activity_chat_v2_bottom_input_edit_text_view)).setText(text);
        ((View) chat.findViewById(R.id.ce_activity_chat_v2_bottom_send_button_image).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the whole server log and keeps the last match, so the result is the newest message
     * from that user in log order, or null if none was sent; e.g. after a read notify and then a
     * text it returns the text.
     */
    static Model.Message lastSent(long from) {
        Model.Message last = null;
        for (Model.Message m : server.messages()) {
            if (m.UserId == from) {
                last = m;
            }
        }
        return last;
    }

    @Test
    public void receivedTextShowsAndOpeningTheChatSendsReadNotify() {
        MainActivity home = signUp(true);
        final long me = CurrentUser.getUserId();
        final long amy = user("Amy");
        server.visit(amy, me);
        server.sendMessage(amy, me, "Hello there");
        final RecyclerView tab = messagesTab(home);
        // Amy's conversation sits at tab row 2, the row clicked below; before it is opened its
        // session is stored as NotRead.
        awaitPoll(() -> tab.getAdapter().getItemCount() == 3);
        assertEquals(CoreEnums.DBReaded.NotRead, SessionManager.getInstance().getSession(CoreEnums.MessageBehaviorType.Chat, amy).Readed);

        row(tab, 2).performClick();
        // follow takes up the activity that the row click started.
        Activity chat = follow(home);
        assertEquals("Amy", text(chat.findViewById(R.id.ce_activity_chat_v2_title_bar_view), R.id.ce_title_bar_center_text));
        assertTrue(text(row(list(chat), 0), R.id.ce_inflater_chat_profile_card_profile_text_view).length() > 0);
        assertEquals("Hello there", text(row(list(chat), 1), R.id.ce_inflater_chat_v2_message_content_text));
        // The count of 3 includes the profile card at 0 and Amy's message at 1.
        assertEquals(3, list(chat).getAdapter().getItemCount());
        // Opening the chat sends a ReadNotify to Amy asynchronously, and only after that is the
        // session Readed and the tab's unread dot hidden.
        waitFor(() -> lastSent(me) != null);
        assertEquals(amy, lastSent(me).ToUserId);
        assertEquals(CoreEnums.MessageContentType.ReadNotify.val(), lastSent(me).ContentType);
        assertEquals(CoreEnums.DBReaded.Readed, SessionManager.getInstance().getSession(CoreEnums.MessageBehaviorType.Chat, amy).Readed);
        assertEquals(View.INVISIBLE, row(tab, 2).findViewById(R.id.ce_message_chat_line_unread_dot).getVisibility());
    }

    @Test
    public void messageVipSendsTextAndBlankTextTogglesTheMenu() throws Exception {
        signUp(true);
        final long me = CurrentUser.getUserId();
        // Restarting with MessageVip lets the text below be sent; without that level the next test
        // is sent to VipActivity instead.
        MessagesTest.restartAsVip(me, CoreEnums.VipLevel.MessageVip.val());
        final Activity chat = openChat(user("Beth"));

        // Blank sends do not go out: whitespace opens the bottom menu and an empty send closes it
        // again.
        type(chat, "   ");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ce_activity_chat_v2_bottom_menu_area).getVisibility());
        type(chat, "");
        assertEquals(View.GONE, chat.findViewById(R.id.ce_activity_chat_v2_bottom_menu_area).getVisibility());

        type(chat, "How are you?");
        // The sent text shows at row 1 after the profile card, reaches the server addressed to
        // Beth, and the input is cleared.
        waitFor(() -> list(chat).getAdapter().getItemCount() == 3);
        assertEquals("How are you?", lastSent(me).Content);
        assertEquals(user("Beth"), lastSent(me).ToUserId);
        assertEquals("How are you?", text(row(list(chat), 1), R.id.ce_inflater_chat_v2_message_content_text));
        assertEquals("", ((EditText) chat.findViewById(R.id.ce_activity_chat_v2_bottom_input_edit_text_view)).getText().toString());

        // Beth's reply reaches the open chat on a poll (count 4); after a restart the conversation
        // is listed in the messages tab at row 2 under Beth's name.
        server.sendMessage(user("Beth"), me, "Fine, thanks");
        awaitPoll(() -> list(chat).getAdapter().getItemCount() == 4);
        RecyclerView tab = messagesTab(MessagesTest.restartApp());
        awaitPoll(() -> tab.getAdapter().getItemCount() == 3);
        assertEquals("Beth", text(row(tab, 2), R.id.ce_message_chat_line_username));
    }

    @Test
    public void userBelowMessageVipIsSentToVipOrFirstToTheCommentIntercept() {
        signUp(true);
        final long me = CurrentUser.getUserId();
        Activity chat = openChat(user("Beth"));
        // Below MessageVip the send starts VipActivity and nothing reaches the server.
        type(chat, "Hi Beth");
        assertEquals(VipActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, lastSent(me));

        // With a stored alert whose Alert flag is true, the second menu item leads to the comment
        // intercept dialog; the go button's label is taken from AlertGoButtonText.
        ReplyAlertInfo alert = new ReplyAlertInfo();
        alert.Alert = true;
        alert.AlertTitle = "Reply for free";
        alert.AlertGoButtonText = "Rate";
        LocalDataStore.getInstance().setReplyMsgAlertInfo(alert);
        // A blank send opens the bottom menu so its second item can be clicked.
        type(chat, "");
        chat.findViewById(R.id.ce_activity_chat_v2_bottom_menu_area_item_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.ce_dialog_comment_intercept_goto_google_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View go = ShadowDialog.getLatestDialog().findViewById(R.id.ce_dialog_goto_comment_go);
        assertEquals("Rate", ((android.widget.TextView) go).getText().toString());
        go.performClick();
        // The go button opens a view intent whose URL ends in the store page for this app's
        // package; the server then counts one go click and the local alert's Alert flag is
        // cleared.
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + chat.getPackageName()));
        waitFor(() -> server.user(me).replyGoClicks == 1);
        assertFalse(LocalDataStore.getInstance().getReplyMsgAlertInfo().Alert);
    }

    @Test
    public void emptyChatOutlivesAVisitThenSaysHiAndAMessageSentJustBeforeArrives() {
        // register leaves home unlaunched, so the chat is opened first and only launching home
        // begins the polling.
        Intent home = LaunchTest.register();
        final long me = CurrentUser.getUserId();
        final long beth = user("Beth");
        final Activity chat = openChat(beth);
        // no chat message; the poll starts with home
        server.visit(beth, me);
        launch(home);
        // Once the poll has stored Beth's visit as a Visitor session, the still empty chat must
        // stay open with its 2 rows.
        awaitPoll(() -> SessionManager.getInstance().getSession(CoreEnums.MessageBehaviorType.Visitor, beth) != null);
        assertFalse(chat.isFinishing());
        assertEquals(2, list(chat).getAdapter().getItemCount());
        // sent just before the greeting, delivered by the next poll 25 s on
        server.sendMessage(beth, me, "Are you there?");
        // While nothing has been sent, the profile card at row 0 offers the say-hi button.
        View card = row(list(chat), 0);
        View sayHi = card.findViewById(R.id.chat_say_hi_button);
        assertEquals(View.VISIBLE, sayHi.getVisibility());
        sayHi.performClick();
        // Say hi records Beth as greeted on the server, adds a SayHiChat session and the hasSayHi
        // flag, and grows the list to 3.
        waitFor(() -> server.user(me).greeted.contains(beth) && list(chat).getAdapter().getItemCount() == 3);
        assertTrue(SessionManager.getInstance().hasSayHi(beth));
        assertNotNull(SessionManager.getInstance().getSession(CoreEnums.MessageBehaviorType.SayHiChat, beth));
        // The greeting text is chosen by the app, so it is read back as the last Chat-type message
        // from this user rather than written into the test.
        Model.Message greeting = null;
        for (Model.Message m : server.messages()) {
            if (m.UserId == me && m.BehaviorType == CoreEnums.MessageBehaviorType.Chat.val()) {
                greeting = m;
            }
        }
        assertEquals(beth, greeting.ToUserId);
        assertEquals(greeting.Content, text(row(list(chat), 1), R.id.ce_inflater_chat_v2_message_content_text));
        assertEquals(View.GONE, row(list(chat), 0).findViewById(R.id.chat_say_hi_button).getVisibility());
        // Beth's earlier message arrives with the next poll and is shown at row 2, after the
        // greeting at row 1.
        awaitPoll(() -> list(chat).getAdapter().getItemCount() == 4);
        assertEquals("Are you there?", text(row(list(chat), 2), R.id.ce_inflater_chat_v2_message_content_text));
    }

    @Test
    public void chatWithAMemberTheServerNoLongerHasCloses() {
        signUp(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class);
        // The stub server has no member with this id, so the chat screen finishes itself;
        // isFinishing is polled until it does.
        Activity chat = launch(intent.putExtra("ChatUserId", 987654321L));
        waitFor(chat::isFinishing);
    }

    @Test
    public void reportSendsDiscloseAndBlockClosesChatAndLeavesTheTab() {
        MainActivity home = signUp(true);
        final long me = CurrentUser.getUserId();
        final long amy = user("Amy");
        server.sendMessage(amy, me, "Hello there");
        final RecyclerView tab = messagesTab(home);
        awaitPoll(() -> tab.getAdapter().getItemCount() == 3);
        Activity chat = openChat(amy);
        TitleBarView title = (TitleBarView) chat.findViewById(R.id.ce_activity_chat_v2_title_bar_view);

        // The title bar's right area opens the report-and-blacklist dialog; idling lets it show.
        title.getRightAreaView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.ce_dialog_report_and_blacklist_report).performClick();
        // The reason list is looked up from the window's decor view and waited for until it is
        // attached.
        waitFor(() -> chat.getWindow().getDecorView().findViewById(R.id.dialogplus_list) != null);
        ListView reasons = (ListView) chat.getWindow().getDecorView().findViewById(R.id.dialogplus_list);
        // Here position 2 in the list reaches the server as reasonId 3, with Amy as the reported
        // user and this user as the reporter.
        reasons.performItemClick(null, 2, 2);
        waitFor(() -> server.disclosures().size() == 1);
        assertEquals(amy, server.disclosures().get(0).userId);
        assertEquals(me, server.disclosures().get(0).fromUserId);
        assertEquals(3, server.disclosures().get(0).reasonId);

        title.getRightAreaView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Blacklisting finishes the chat, marks Amy blocked and drops her row from the tab, from 3
        // rows to 2.
        chat.findViewById(R.id.ce_dialog_report_and_blacklist_blacklist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        assertTrue(SessionManager.getInstance().isUserBlocked(amy));
        assertEquals(2, tab.getAdapter().getItemCount());
    }
}
