/*
 * Drives the chat's question games end to end under Robolectric against a stub server: each test
 * signs up a user, opens a chat with a peer through the ChatMediaTest helpers, taps through the
 * question dialogs and screens, then checks both the JSON the server receives and what the screens
 * show. Partner messages are injected with server.sendMessage and appear only once the app's poll
 * fetches them, so tests wait with arrived or waitLong rather than waitFor. The static helpers
 * open the bottom menu and find chat rows, and closeChats runs after each test so no chat stays
 * open into the next.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.misano.tweogn.ChatMediaTest.deliver;
import static tw.misano.tweogn.ChatMediaTest.openChat;
import static tw.misano.tweogn.ChatMediaTest.peerOf;
import static tw.misano.tweogn.ChatMediaTest.rows;
import static tw.misano.tweogn.ChatMediaTest.settle;
import static tw.misano.tweogn.ChatMediaTest.signedUp;
import static tw.misano.tweogn.ChatMediaTest.started;
import static tw.misano.tweogn.ChatMediaTest.vipUser;
import static tw.misano.tweogn.ChatMediaTest.waitForMessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Model;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.ui.activity.profile.LeaveWordsActivity;
import tw.misano.cecommon.ui.activity.question.AnswerMultiQuestionActivity;
import tw.misano.cecommon.ui.activity.question.MatchRateActivity;
import tw.misano.cecommon.ui.activity.question.ViewAnswerActivity;
import tw.misano.tweogn.activity.VipActivity;
import tw.misano.tweogn.activity.VipLevelQuestionActivity;

/** The chat's question games: a single question, and a question set with its answers and match rate. */
public class QuestionTest extends AppTest {
    /**
     * Message type codes passed to server.sendMessage and waitForMessage: plain text, single
     * question, question set, and answer to a set.
     */
    static final int TXT = 0, SINGLE = 11, MULTI = 12, ANSWER = 13;

    @After
    public void closeChats() {
        ChatMediaTest.closeOpenChats();
    }

    @Test
    public void singleQuestionIsPickedAndSent() throws Exception {
        long me = signedUp();
        long peer = peerOf(me);
        // Waits until the question bank has a version, so the dialog opened below has questions to
        // list.
        waitFor(() -> QuestionCache.getLatestVersion() > 0);
        Activity chat = openChat(peer);

        menu(chat, ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_3);
        View root = chat.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(ResourceIds.Id.ce_inflater_single_question_dialog_list_vew);
        // Gives the list time to lay out its rows, since getChildAt returns only laid-out
        // children.
        settle(100);
        assertEquals("Cats or dogs?", ((TextView) list.getChildAt(0).findViewById(ResourceIds.Id.ce_inflater_single_question_item_content)).getText().toString());
        // Picking row 1 and tapping the foot button sends a SINGLE message listing question 2, the
        // one the chat then shows as "Tea or coffee?".
        list.getChildAt(1).performClick();
        root.findViewById(ResourceIds.Id.ce_inflater_single_question_dialog_foot_button).performClick();

        assertEquals("{\"1\":\"\",\"2\":[{\"1\":2,\"2\":0}]}", waitForMessage(me, peer, SINGLE).Content);
        waitFor(() -> texts(chat).contains("Tea or coffee?"));
        // After sending, the chat shows its area for waiting on the partner's pick.
        assertEquals(View.VISIBLE, chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_wait_for_single_question_area).getVisibility());
    }

    @Test
    public void receivedSingleQuestionIsAnsweredByAChoice() {
        long me = signedUp();
        long peer = peerOf(me);
        // Injects the same content the first test sends, as if from the partner, and waits for the
        // poll to fetch it before the chat opens.
        arrived(server.sendMessage(peer, me, SINGLE, "{\"1\":\"\",\"2\":[{\"1\":2,\"2\":0}]}"));

        Activity chat = openChat(peer);
        waitFor(() -> texts(chat).contains("Tea or coffee?"));
        assertEquals(View.VISIBLE, chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_question_choice_area).getVisibility());
        ListView choices = (ListView) chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_question_choice_list_view);
        assertEquals(2, choices.getAdapter().getCount());
        // Picking the second of the two choices answers with that choice's text as a plain TXT
        // message, not as a question type.
        choices.performItemClick(null, 1, 1);
        assertEquals("Coffee, please", waitForMessage(me, peer, TXT).Content);
    }

    @Test
    public void questionSetIsEditedSavedSentAndItsAnswersViewed() throws Exception {
        // A VIP user, since for a plain signed-up user the leave-words line leads to the VIP
        // screen instead (see questionSetTextNeedsDiamondVip).
        long me = vipUser(2);
        long peer = peerOf(me);
        Activity chat = openChat(peer);

        menu(chat, ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_4);
        // The menu item starts the set editor for a result; launch builds it from the recorded
        // intent, and deliver later hands its result back to the chat.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        Activity editor = launch(picker.intent);
        assertTrue(editor instanceof VipLevelQuestionActivity);
        settle(100);
        AdapterView<?> categories = (AdapterView<?>) editor.findViewById(ResourceIds.Id.c_activity_setting_multi_question_categories);
        assertEquals(2, categories.getCount());
        // ExpandableListView item clicks take flat positions, which count group headers and the
        // children of expanded groups, so each group is expanded before its row is clicked.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ExpandableListView questions = (ExpandableListView) editor.findViewById(ResourceIds.Id.c_activity_setting_multi_question_list);
        questions.expandGroup(0);
        questions.performItemClick(null, 2, 0);
        questions.expandGroup(1);
        questions.performItemClick(null, 5, 0);
        // Two questions are picked out of a limit of ten.
        assertTrue(((TextView) editor.findViewById(ResourceIds.Id.c_activity_setting_multi_question_selected_choice_count)).getText().toString().endsWith("(2/10)"));

        // Opens the leave-words screen for a result; its text is typed there, confirmed with the
        // title bar button, and returned to the editor through deliver.
        editor.findViewById(ResourceIds.Id.c_activity_setting_multi_question_ly_line).performClick();
        ShadowActivity.IntentForResult words = shadowOf(editor).getNextStartedActivityForResult();
        Activity leave = launch(words.intent);
        assertTrue(leave instanceof LeaveWordsActivity);
        ((EditText) leave.findViewById(tw.misano.cecommon.R.id.ce_activity_input_txt_edit_text)).setText("Know me better");
        ((TitleBarView) leave.findViewById(tw.misano.cecommon.R.id.ce_activity_input_txt_title_bar)).getRightAreaView().performClick();
        deliver(editor, words.intent, leave);
        // The leave-words text reaches the server's user record before the set itself is saved.
        waitFor(() -> "Know me better".equals(server.user(me).QuestionContent));

        ((TitleBarView) editor.findViewById(ResourceIds.Id.c_activity_setting_multi_question_title_bar)).getRightAreaView().performClick();
        waitFor(editor::isFinishing);
        // Each entry pairs a question id ("1") with this user's choice ("2"), counted from 1, so
        // question 102 holds its first choice.
        assertEquals("[{\"1\":101,\"2\":2},{\"1\":102,\"2\":1}]", server.user(me).Questions);
        deliver(chat, picker.intent, editor);
        // The chat sends the set as MULTI once the editor's result arrives: the leave-words text
        // under "1" and the saved questions under "2".
        Model.Message set = waitForMessage(me, peer, MULTI);
        assertEquals("{\"1\":\"Know me better\",\"2\":[{\"1\":101,\"2\":2},{\"1\":102,\"2\":1}]}", set.Content);

        // The partner answers (one match of two); the reply row leads to the rate and the answers.
        server.sendMessage(peer, me, ANSWER, "{\"1\":" + set.MessageId + ",\"2\":[{\"1\":101,\"2\":2},{\"1\":102,\"2\":2}],\"3\":50}");
        // The answer shows only after a later poll, hence waitLong; its "1" points at the set's
        // message id and "3" carries the rate, 50 for one match of two (101 agrees at 2, while 102
        // has 1 against 2).
        waitLong(() -> !rows(chat, ResourceIds.Id.ce_inflater_chat_v2_hint_text_view).isEmpty() && hasReply(chat));
        replyHint(chat).performClick();
        // started returns the intent the tap recorded, and launch builds that screen.
        Activity rate = launch(started(chat, MatchRateActivity.class));
        assertTrue(rate instanceof MatchRateActivity);
        assertEquals("50%", ((TextView) rate.findViewById(ResourceIds.Id.ce_activity_match_rate_view)).getText().toString());
        rate.findViewById(ResourceIds.Id.ce_activity_match_rate_view_answer).performClick();
        Activity answers = launch(started(rate, ViewAnswerActivity.class));
        assertTrue(answers instanceof ViewAnswerActivity);
        ViewGroup lines = (ViewGroup) answers.findViewById(ResourceIds.Id.ce_activity_view_answer_lines_layout);
        assertEquals("1.How do you spend a weekend?", ((TextView) lines.getChildAt(0)).getText().toString());
        // Both sides chose the same answer for question 101, so both heads show on one row.
        assertEquals(View.VISIBLE, lines.getChildAt(3).findViewById(ResourceIds.Id.ce_inflater_view_answer_content_my_head).getVisibility());
        assertEquals(View.VISIBLE, lines.getChildAt(3).findViewById(ResourceIds.Id.ce_inflater_view_answer_content_other_head).getVisibility());
        // the second question: the set (this user's) has its first choice, the partner's answer its second
        assertEquals(View.VISIBLE, lines.getChildAt(8).findViewById(ResourceIds.Id.ce_inflater_view_answer_content_my_head).getVisibility());
        assertEquals(View.VISIBLE, lines.getChildAt(10).findViewById(ResourceIds.Id.ce_inflater_view_answer_content_other_head).getVisibility());
    }

    @Test
    public void receivedQuestionSetIsAnsweredWithItsMatchRate() {
        long me = signedUp();
        long peer = peerOf(me);
        // A set from the partner with choice 1 for question 101 and choice 3 for question 201.
        Model.Message set = server.sendMessage(peer, me, MULTI, "{\"1\":\"About me\",\"2\":[{\"1\":101,\"2\":1},{\"1\":201,\"2\":3}]}");
        arrived(set);
        waitFor(() -> QuestionCache.getLatestVersion() > 0);

        Activity chat = openChat(peer);
        waitFor(() -> texts(chat).contains("About me"));
        // The hint under the set row opens the answer screen for a result.
        questionHint(chat).performClick();
        ShadowActivity.IntentForResult answer = shadowOf(chat).getNextStartedActivityForResult();
        Activity answering = launch(answer.intent);
        assertTrue(answering instanceof AnswerMultiQuestionActivity);
        ListView choices = (ListView) answering.findViewById(ResourceIds.Id.ce_activity_answer_multi_question_choice);
        TextView next = (TextView) answering.findViewById(ResourceIds.Id.ce_activity_answer_multi_question_button);
        // For each question: pick a choice, tap next to reveal the partner's pick, then tap next
        // again to go on; the last of these taps sends the answer.
        choices.performItemClick(null, 0, 0);
        next.performClick();
        assertEquals("Out in the open air", ((TextView) answering.findViewById(ResourceIds.Id.ce_activity_answer_multi_question_other_answer_content)).getText().toString());
        next.performClick();
        choices.performItemClick(null, 1, 1);
        next.performClick();
        next.performClick();

        Model.Message sent = waitForMessage(me, peer, ANSWER);
        // 101 matches at 1 while 201 differs (2 against 3), so one match of two gives a rate of
        // 50.
        assertEquals("{\"1\":" + set.MessageId + ",\"2\":[{\"1\":101,\"2\":1},{\"1\":201,\"2\":2}],\"3\":50}", sent.Content);
        Activity rate = launch(started(answering, MatchRateActivity.class));
        assertTrue(rate instanceof MatchRateActivity);
        assertEquals("50%", ((TextView) rate.findViewById(ResourceIds.Id.ce_activity_match_rate_view)).getText().toString());
        assertEquals(View.GONE, rate.findViewById(ResourceIds.Id.ce_activity_match_rate_bottom_layout).getVisibility());
    }

    @Test
    public void questionSetTextNeedsDiamondVip() {
        long me = signedUp();
        Activity chat = openChat(peerOf(me));
        menu(chat, ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_4);
        Activity editor = launch(shadowOf(chat).getNextStartedActivityForResult().intent);
        editor.findViewById(ResourceIds.Id.c_activity_setting_multi_question_ly_line).performClick();
        Intent vip = started(editor, VipActivity.class);
        // A user without VIP is sent to the VIP screen with the levels that unlock the leave-words
        // line, 2 and 3.
        assertArrayEquals(new int[] {2, 3}, vip.getIntArrayExtra("Levels"));
    }

    @Test
    public void unknownQuestionAndUnreadableReplyRowsStayUsable() throws Exception {
        long me = signedUp();
        long peer = peerOf(me);
        // Question 999 is unknown to the bank, and the answer that follows has content that isn't
        // JSON.
        server.sendMessage(peer, me, SINGLE, "{\"1\":\"\",\"2\":[{\"1\":999,\"2\":0}]}");
        Thread.sleep(20);
        // Only the later message is awaited; arrived compares the session's highest id against its
        // id.
        arrived(server.sendMessage(peer, me, ANSWER, "not an answer"));

        Activity chat = openChat(peer);
        waitFor(() -> hasReply(chat));
        replyHint(chat).performClick();
        // The unreadable reply row can still be found and tapped, and it starts no screen.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());

        // A read question whose answer is not loaded: the answers screen shows the partner's only,
        // and leaves out a question the bank doesn't know.
        Intent view = new Intent(chat, ViewAnswerActivity.class).putExtra("ChatUserHead", "")
                .putExtra("QuestionMessage", "{\"1\":\"About me\",\"2\":[{\"1\":999,\"2\":1},{\"1\":101,\"2\":1}]}").putExtra("AnswerMessageJson", "");
        // With 999 left out, question 101 is numbered 1, and its first choice, the partner's pick,
        // is the row at index 1.
        Activity answers = launch(view);
        ViewGroup lines = (ViewGroup) answers.findViewById(ResourceIds.Id.ce_activity_view_answer_lines_layout);
        assertEquals("1.How do you spend a weekend?", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(ResourceIds.Id.ce_inflater_view_answer_content_other_head).getVisibility());
    }

    // ---- helpers ----

    /** Opens the chat's bottom menu (the send button with empty input) and taps an item. */
    static void menu(Activity chat, int item) {
        View menu = chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area);
        // Taps the send button's parent only when the menu is hidden, so an open menu is used as
        // it is.
        if (menu.getVisibility() != View.VISIBLE) {
            ((View) chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_bottom_send_button_image).getParent()).performClick();
        }
        chat.findViewById(item).performClick();
    }

    /** Waits for the poll to bring the partner's messages up to this one. */
    static void arrived(Model.Message last) {
        // Polls until the session's highest message id reaches that of the given message, within
        // waitLong's limit.
        waitLong(() -> SessionManager.getInstance().getMaxMessageId() >= last.MessageId);
    }

    /** Like waitFor, for a message the poll brings on its next round (up to 25 s apart). */
    static void waitLong(Callable<Boolean> condition) {
        // 45 s covers one full 25 s poll gap with room to spare.
        long end = System.currentTimeMillis() + 45000;
        try {
            while (!condition.call()) {
                // The condition is tried before the deadline, so a condition that already holds
                // returns without settling. The timeout's AssertionError is an Error, not an
                // Exception, so the catch below lets it pass unchanged and wraps only what the
                // condition throws.
                assertTrue("timed out", System.currentTimeMillis() < end);
                settle(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the text of each message content view across the chat's rows, so tests can look for
     * a question's text.
     */
    static List<String> texts(Activity chat) {
        List<String> texts = new ArrayList<>();
        for (View v : rows(chat, ResourceIds.Id.ce_inflater_chat_v2_message_content_text)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The reply row (an answer to a question set) is the only row with a hint but no content text. */
    static boolean hasReply(Activity chat) {
        return replyHint(chat) != null;
    }

    static View replyHint(Activity chat) {
        for (View hint : rows(chat, ResourceIds.Id.ce_inflater_chat_v2_hint_text_view)) {
            View row = (View) hint.getParent();
            // Three checks single out the reply row: it is a received row (it has the come-time
            // view), it has no content text, and the hint's parent has exactly two children.
            // Returns the first such hint, or null so hasReply can be polled.
            if (row.findViewById(ResourceIds.Id.ce_inflater_chat_v2_come_time) != null
                    && row.findViewById(ResourceIds.Id.ce_inflater_chat_v2_message_content_text) == null
                    && ((ViewGroup) row).getChildCount() == 2) {
                return hint;
            }
        }
        return null;
    }

    /** The hint under a received question set, which opens the answer screen. */
    static View questionHint(Activity chat) {
        for (View hint : rows(chat, ResourceIds.Id.ce_inflater_chat_v2_hint_text_view)) {
            // A question row has both a hint and content text; unlike replyHint, this throws when
            // no row matches, because callers tap the result at once.
            if (((View) hint.getParent()).findViewById(ResourceIds.Id.ce_inflater_chat_v2_message_content_text) != null) {
                return hint;
            }
        }
        throw new AssertionError("no question row");
    }
}
