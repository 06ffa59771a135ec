/*
 * Robolectric tests for the screens reached from the settings entry on the my-profile tab:
 * changing the password, the terms page and the blacklist, plus a title check on the user detail
 * screen. Each test signs up, then clicks views and idles the main looper so posted work runs
 * before it asserts. The asserts read view texts, the server model's user records, and
 * LocalDataStore and SessionManager state.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.Model;
import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.ui.activity.setting.TermActivity;
import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.SettingActivity;
import tw.misano.tweogn.activity.UserDetailActivity;

public class SettingsTest extends AppTest {

    /** Opens the settings from the my-profile tab as a user does. */
    static Activity openSettings(MainActivity main) {
        // Idling between the tab click and the lookup runs the posted tab switch, so the setting
        // line is in the hierarchy before findViewById looks for it.
        main.findViewById(R.id.f_bottom_select_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.f_fragment_my_profile_setting_line).performClick();
        return follow(main);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no such view exists.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets both new-password fields, taps confirm, then idles so the validation and any error tip
     * it posts are in place before the caller reads them.
     */
    static void submit(Activity modify, String password, String again) {
        ((EditText) modify.findViewById(R.id.modify_act_input_new_pwd)).setText(password);
        ((EditText) modify.findViewById(R.id.modify_act_confirm_new_pwd)).setText(again);
        modify.findViewById(R.id.modify_act_pwd_config_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The form shows the user id and current password, rejects "abc12" with one error and a
     * mismatched pair with another, and accepts a matching pair.
     */
    @Test
    public void changedPasswordLogsIn() throws Exception {
        MainActivity main = signUp(true);
        long id = LocalDataStore.getInstance().getUserId();
        String old = LocalDataStore.getInstance().getPassword();
        Activity settings = openSettings(main);
        settings.findViewById(R.id.f_activity_setting_modify_password).performClick();
        final Activity modify = follow(settings);
        assertTrue(modify instanceof SettingActivity);
        assertEquals(String.valueOf(id), text(modify, R.id.f_activity_modify_password_user_id));
        assertEquals(old, text(modify, R.id.f_activity_modify_password_current_password));

        submit(modify, "abc12", "abc12");
        assertEquals(modify.getString(R.string.xgzzzjmbnvbv), text(modify, R.id.modify_act_pwd_error_tip));
        submit(modify, "secret1", "secret2");
        assertEquals(modify.getString(R.string.qjbclmdfezzj), text(modify, R.id.modify_act_pwd_error_tip));
        // Neither rejected submit may reach the server: the stored password is still the one from
        // sign-up.
        assertEquals(old, server.user(id).password);

        submit(modify, "secret1", "secret1");
        // The finish comes some time after the click, so waitFor polls for it instead of a single
        // idle.
        waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.pcdnyyobxpsv), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", server.user(id).password);

        // the next start logs in with the new password
        restartProcess();
        Activity launch = launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        // MainActivity, not a login screen, means the restarted app logged in with the password it
        // now holds.
        assertTrue(follow(launch) instanceof MainActivity);
    }

    @Test
    public void aboutShowsTheTerms() {
        Activity settings = openSettings(signUp(false));
        settings.findViewById(R.id.f_activity_setting_about).performClick();
        Activity terms = follow(settings);
        assertTrue(terms instanceof TermActivity);
        WebView page = (WebView) terms.findViewById(R.id.ce_activity_term_content);
        // getLastLoadedUrl is Robolectric's record of the last loadUrl call, so only the requested
        // URL is checked, not page content.
        assertEquals(CEConfig.termsUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void unblockedUserReturnsToMessages() {
        MainActivity main = signUp(true);
        long id = LocalDataStore.getInstance().getUserId();
        // Keeps the first user with Gender 0; the null check stops later matches from replacing
        // it. If no user matches, other stays null and the next line throws NullPointerException.
        Model.User other = null;
        for (Model.User u : server.users()) {
            if (u.Gender == 0 && other == null) {
                other = u;
            }
        }
        final long otherId = other.Id;
        server.sendMessage(otherId, id, "Hello");
        main.findViewById(R.id.f_bottom_select_3).performClick();
        final RecyclerView sessions = (RecyclerView) main.findViewById(R.id.ce_fragment_message_v2_content_list);
        // the poll brings the chat; the list has two header rows
        waitFor(() -> sessions.getAdapter().getItemCount() == 3);
        // blocked as the chat screen's blacklist action does
        SessionManager.getInstance().blockUser(otherId);
        // Blocking drops that chat from the session list, leaving only the two header rows.
        waitFor(() -> sessions.getAdapter().getItemCount() == 2);

        Activity settings = openSettings(main);
        settings.findViewById(R.id.f_activity_setting_block_line).performClick();
        Activity blocked = follow(settings);
        final RecyclerView rows = (RecyclerView) blocked.findViewById(R.id.ce_activity_blacklist_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // idleFor advances the paused looper's clock by 100 ms, running delayed posts too, so row
        // 0 is bound; findViewHolderForAdapterPosition returns null for a position not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals(other.Name, ((TextView) row.itemView.findViewById(R.id.ce_inflater_blacklist_item_nickname)).getText().toString());
        // age, height, weight and area, each once
        assertEquals(blocked.getString(R.string.age_format, other.Age) + " " + other.Height + "CM " + other.Weight + "KG " + other.Area,
                ((TextView) row.itemView.findViewById(R.id.ce_inflater_blacklist_item_profile_view)).getText().toString());

        // Delete must empty the blacklist after one idle, unblock the user in SessionManager, and
        // bring the chat back to the message list.
        row.itemView.findViewById(R.id.ce_inflater_blacklist_item_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(SessionManager.getInstance().isUserBlocked(otherId));
        waitFor(() -> sessions.getAdapter().getItemCount() == 3);
    }

    /**
     * The detail screen fills its title bar text with the member's name after loading; the test
     * also requires the view to be VISIBLE, not only filled.
     */
    @Test
    public void titleSetLaterShowsWhereTheLayoutLeftItBlank() {
        signUp(true);
        // get(0) assumes the server holds at least one user.
        Model.User other = server.users().get(0);
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("MemberId", other.Id));
        final TextView title = (TextView) detail.findViewById(R.id.ce_title_bar_center_text);
        waitFor(() -> other.Name.equals(title.getText().toString()));
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
