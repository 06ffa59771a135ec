/*
 * Robolectric tests for start-up, sign-up, login, logout and message polling, checked against the
 * stub server and the local stores. `start` launches the launch screen and returns whichever
 * screen it opens next. `register` completes the register screen and returns the home intent
 * without launching it. This lets `signUpAndReceive` queue a message from seed user 1001 before
 * home starts polling. Tests call `restartProcess` to check what `LocalDataStore` and
 * `SessionManager` keep across a restart.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.LoginActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.RegisterActivity;
import tw.misano.tweogn.activity.SettingsMenuActivity;

public class LaunchTest extends AppTest {

    private static Activity start() {
        return follow(launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)));
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Types id and password on the login screen and taps its login button. */
    private static void logIn(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.f_activity_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.f_activity_login_password)).setText(password);
        login.findViewById(R.id.ce_activity_login_login_button).performClick();
    }

    /** Registers a new account on the register screen; returns the intent it starts home with. */
    static Intent register() {
        // Registration requires the terms box to be ticked before the gender button is tapped. It
        // completes asynchronously, so the helper waits for the started intent, held in a
        // one-element array because the lambda can only capture effectively final locals.
        final Activity register = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        ((CheckBox) register.findViewById(R.id.f_cb_register_activity_accept_protocol)).setChecked(true);
        register.findViewById(R.id.activity_register_male).performClick();
        final Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(register).getNextStartedActivity()) != null);
        return home[0];
    }

    /**
     * Signs up; before home opens (and starts the message poll) a seed user sends the new account
     * a text. Returns that message once home's unread badge shows it.
     */
    private static Model.Message signUpAndReceive(String text) {
        Intent home = register();
        // The message is sent before home is launched, so home's first poll must deliver it.
        Model.Message sent = server.sendMessage(1001, LocalDataStore.getInstance().getUserId(), text);
        final TextView badge = (TextView) launch(home).findViewById(R.id.f_bottom_select_bar_layout_message_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
        return sent;
    }

    @Test
    public void freshStartShowsRegister() {
        Activity next = start();
        assertTrue(next instanceof RegisterActivity);
    }

    @Test
    public void untickedTermsShowsToast() {
        Activity register = start();
        // The user count is taken before the tap so the test can show that no account was created
        // without the ticked terms.
        int users = server.users().size();
        register.findViewById(R.id.activity_register_male).performClick();
        assertEquals(text(R.string.cbhtentvfkdf), ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.users().size());
    }

    @Test
    public void signUpOpensHome() {
        assertTrue(signUp(true) instanceof MainActivity);
        Model.User me = server.user(LocalDataStore.getInstance().getUserId());
        // The test expects the account made by sign-up to carry gender 1 and age 20 on the server.
        assertEquals(1, me.Gender);
        assertEquals(20, me.Age);
    }

    @Test
    public void storedAccountLogsInAtStart() throws Exception {
        signUp(false);
        restartProcess();
        assertTrue(start() instanceof MainActivity);
    }

    @Test
    public void wrongStoredPasswordOpensLogin() throws Exception {
        signUp(false);
        // Changing the password on the server only makes the stored credentials fail at the next
        // start, which then opens login with `FromExit` set.
        server.user(LocalDataStore.getInstance().getUserId()).password = "changed";
        restartProcess();
        Activity next = start();
        assertTrue(next instanceof LoginActivity);
        assertTrue(next.getIntent().getBooleanExtra("FromExit", false));
    }

    @Test
    public void loginOpensHome() {
        Activity register = start();
        register.findViewById(R.id.f_activity_register_login).performClick();
        Activity login = follow(register);
        // Seed user 1001 logs in with the password the stub server holds for it, and the local
        // store then holds its id and profile name.
        logIn(login, "1001", server.user(1001).password);
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals(1001L, (long) LocalDataStore.getInstance().getUserId());
        assertEquals(server.user(1001).Name, LocalDataStore.getInstance().getProfile().Name);
    }

    @Test
    public void loginErrorsShowTheirMessages() {
        final Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        logIn(login, "1001", "wrong");
        // A wrong password is reported in a snackbar; a non-numeric id "abc" gives the "Id error"
        // toast, and no user id is stored.
        waitFor(() -> login.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(text(R.string.zzlmcovgcrbu),
                ((TextView) login.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        logIn(login, "abc", "x");
        waitFor(() -> "Id error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LocalDataStore.getInstance().getUserId());
    }

    @Test
    public void otherAccountLoginClearsOldDataAndGetsItsOwnMessages() throws Exception {
        // First account gets "first"; after a restart a second account signs up and gets "hello".
        // Logging back into the first account must clear the second's data and re-deliver "first"
        // on the next poll. After a further restart, only one chat session, holding the single
        // "first" message, remains.
        signUpAndReceive("first");
        long other = LocalDataStore.getInstance().getUserId();
        restartProcess(); // the next home starts its poll anew
        signUpAndReceive("hello");
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        logIn(login, String.valueOf(other), server.user(other).password);
        Activity home = follow(login);
        assertTrue(home instanceof MainActivity);
        assertEquals(other, (long) LocalDataStore.getInstance().getUserId());
        // the account's own earlier message (delivered to it before) comes with the next poll
        final TextView badge = (TextView) home.findViewById(R.id.f_bottom_select_bar_layout_message_count);
        MessagesTest.awaitPoll(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
        restartProcess();
        assertEquals(1, SessionManager.getInstance().getChatSessions().size());
        assertEquals(1, SessionManager.getInstance().getMessages(1001, 1, 100).size());
        assertEquals("first", SessionManager.getInstance().getMessages(1001, 1, 100).get(0).Content);
    }

    @Test
    public void logoutOpensLoginAndNextStartDoesNotLogIn() throws Exception {
        signUp(true);
        Activity settings = launch(new Intent(RuntimeEnvironment.getApplication(), SettingsMenuActivity.class));
        settings.findViewById(R.id.f_activity_setting_exit_login).performClick();
        // Logout waits on a confirm dialog, whose confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_confirm).performClick();
        Activity login = follow(settings);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.getIntent().getBooleanExtra("FromExit", false));
        restartProcess();
        // After logout and a restart, start-up goes to the register screen instead of logging in
        // again.
        assertTrue(start() instanceof RegisterActivity);
    }

    @Test
    public void messagePollStoresReceivedMessages() throws Exception {
        Model.Message sent = signUpAndReceive("hello");
        ChatMessage got = SessionManager.getInstance().getMessages(1001, 1, 100).get(0);
        assertEquals("hello", got.Content);
        // The stored message keeps the server's time, and after a restart the server's message id,
        // in a single chat session.
        assertEquals(sent.Time, got.Time);
        restartProcess();
        assertEquals(sent.MessageId, SessionManager.getInstance().getMessages(1001, 1, 100).get(0).MessageId);
        assertEquals(1, SessionManager.getInstance().getChatSessions().size());
    }
}
