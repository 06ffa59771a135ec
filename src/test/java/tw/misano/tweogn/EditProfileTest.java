/*
 * Robolectric tests of the profile editor: each opens it from the main screen the way a user
 * would, changes fields through their pickers or sub-screens, closes it, then checks the stub
 * server's user record, LocalDataStore and what a reopened editor shows. openEditor follows the
 * started intent into a set-up ActivityController, and close backs out and destroys it, which per
 * its comment is when the pages save. touch and pick drive an OptionPickerView's wheel dialog,
 * collect walks a view tree, field finds a picker by its server parameter and deliver returns a
 * sub-screen's result to the screen that started it. Saved values are checked only after close or
 * deliver has run and, where the save is asynchronous, inside waitFor.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.CacheFiles;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.DatePickerEditText;
import tw.misano.cecommon.customview.OptionPickerView;
import tw.misano.cecommon.customview.ParamEditText;
import tw.misano.cecommon.ui.activity.profile.LabelPickerActivity;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.ProfileTabsActivity;

public class EditProfileTest extends AppTest {

    /** Opens the profile editor from the my-profile tab as a user does. */
    static ActivityController<ProfileTabsActivity> openEditor(MainActivity main) {
        main.findViewById(R.id.f_bottom_select_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.f_fragment_edit_profile).performClick();
        // Under Robolectric the click only records the intent; the editor is then built from it
        // with setup(), which runs it up to resumed, and the looper is idled so its pages finish
        // loading.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileTabsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ProfileTabsActivity> editor = Robolectric.buildActivity(ProfileTabsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Leaves the screen with Back; its pages save as they are destroyed. */
    static void close(ActivityController<?> screen) {
        screen.get().onBackPressed();
        // The later lifecycle callbacks are stepped through the controller in order, since saving
        // hangs on the destroy step.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up again dx, dy further. */
    static void touch(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and the up comes 100 ms later at (10+dx, 10+dy), so
        // touch(v, 0, 0) is a tap and touch(v, 0, 80) an 80 px vertical drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the field, turns its wheel(s) to the given rows and confirms; returns the text shown. */
    static String pick(OptionPickerView field, int... rows) {
        touch(field, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tap must open an AlertDialog; its wheels are gathered from its decor view and must
        // match the rows given, e.g. one for height, two for the partner height range.
        assertTrue(dialog.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        assertEquals(rows.length, wheels.size());
        for (int i = 0; i < rows.length; i++) {
            // setValue places each wheel directly and does not call the value-change listener, so
            // the text checked after confirming comes from the dialog reading the wheels on the
            // positive button.
            wheels.get(i).setValue(rows[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return field.getText().toString();
    }

    /**
     * Depth first and pre-order: a view is added before its children, so the list follows layout
     * order and wheel i in pick is the i-th NumberPicker found; matches nested inside matches are
     * included too.
     */
    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The picker for the server parameter inside the given rows. */
    static OptionPickerView field(View rows, String param) {
        List<OptionPickerView> all = new ArrayList<>();
        collect(rows, OptionPickerView.class, all);
        for (OptionPickerView v : all) {
            if (param.equals(v.getServerParamName())) {
                return v;
            }
        }
        throw new AssertionError("no row " + param);
    }

    /** Hands the started screen's result back to the screen that started it. */
    static void deliver(Activity host, Intent request, Activity started) {
        // The started screen's result code and intent are passed by hand to the host as the result
        // of the request intent, then the looper is idled so the host's handling runs before any
        // assertion.
        shadowOf(host).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String labelClick(GridView grid, int position) {
        // A fresh row view is built from the adapter, not taken from the grid, and clicked at its
        // position; the label is read from that row, which must be a TextView.
        View row = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(row, position, position);
        return ((TextView) row).getText().toString();
    }

    @Test
    public void savingSendsOnlyTheChangedFields() {
        MainActivity main = signUp(true);
        final long id = LocalDataStore.getInstance().getUserId();
        Model.User me = server.user(id);
        // Kept to compare against the date the picker opens on.
        Date birthday = me.Birthday;

        // opened and left unchanged: nothing is sent and the profile is not marked modified
        close(openEditor(main));
        assertFalse(LocalDataStore.getInstance().isModifyProfile());

        ActivityController<ProfileTabsActivity> editor = openEditor(main);
        ProfileTabsActivity tabs = editor.get();
        ParamEditText nickname = (ParamEditText) tabs.findViewById(R.id.f_include_intercept_input_nickname);
        View lines = tabs.findViewById(R.id.f_fragment_edit_personal_lines_layout);
        DatePickerEditText birthdayInput = (DatePickerEditText) tabs.findViewById(R.id.f_include_intercept_input_birthday);
        OptionPickerView area = (OptionPickerView) tabs.findViewById(R.id.f_include_intercept_input_often_local);
        OptionPickerView height = (OptionPickerView) tabs.findViewById(R.id.f_include_intercept_select_height);
        OptionPickerView income = (OptionPickerView) tabs.findViewById(R.id.f_include_intercept_select_income);
        // Current values appear as hints in these fields, not as their text.
        assertEquals(me.Name, nickname.getHint().toString());
        // registered at 20: born on this day 20 years ago
        Calendar twenty = Calendar.getInstance();
        twenty.add(Calendar.YEAR, -20);
        assertEquals(DateUtils.formatDate(twenty.getTime()), birthdayInput.getText().toString());
        assertEquals(me.Area, area.getHint().toString());

        nickname.setText("Neo");
        // a vertical drag over a field scrolls and does not open its picker
        Dialog before = ShadowDialog.getLatestDialog();
        // After the drag the latest dialog must still be the one from before, showing that no
        // picker opened.
        touch(height, 0, 80);
        assertSame(before, ShadowDialog.getLatestDialog());
        // The height wheel at row 20 shows "170CM" and is saved as 170; income at row 5 shows
        // "100K-150K".
        assertEquals("170CM", pick(height, 20));
        assertEquals("100K-150K", pick(income, 5));
        assertEquals("Occasionally", pick(field(lines, "Smoking"), 1));

        // Focusing the birthday field opens a DatePickerDialog set to the stored birthday;
        // updateDate counts months from zero, so 4 is May and the field shows 1990-05-17.
        birthdayInput.requestFocus();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar stored = Calendar.getInstance();
        stored.setTime(birthday);
        assertEquals(stored.get(Calendar.YEAR), dateDialog.getDatePicker().getYear());
        assertEquals(stored.get(Calendar.DAY_OF_MONTH), dateDialog.getDatePicker().getDayOfMonth());
        dateDialog.getDatePicker().updateDate(1990, 4, 17);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-17", birthdayInput.getText().toString());

        close(editor);
        // The save is asynchronous; the server gets a single request naming exactly the changed
        // keys in this order, and the untouched area is absent from it.
        waitFor(() -> LocalDataStore.getInstance().isModifyProfile());
        assertEquals("Neo", LocalDataStore.getInstance().getProfile().Name);
        assertEquals(Collections.singletonList(Arrays.asList("name", "birthday", "height", "income", "Smoking")), me.profileSets);
        assertEquals(170, me.Height);
        assertEquals("1990-05-17", DateUtils.formatDate(me.Birthday));
        assertEquals("100K-150K", me.Income);
        assertEquals("Occasionally", me.Smoking);

        // reopened, the saved option shows as its label and its wheel stands on it
        income = (OptionPickerView) openEditor(main).get().findViewById(R.id.f_include_intercept_select_income);
        assertEquals("100K-150K", income.getHint().toString());
        touch(income, 0, 0);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        // The income wheel opens on row 5, the row picked before saving.
        assertEquals(5, wheels.get(0).getValue());
    }

    @Test
    public void aFailedSaveIsShown() {
        ActivityController<ProfileTabsActivity> editor = openEditor(signUp(true));
        ((ParamEditText) editor.get().findViewById(R.id.f_include_intercept_input_nickname)).setText("Neo");
        // the session has ended: the server refuses the save
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        close(editor);
        // The refused save is shown to the user as the upload-failed toast.
        waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.upload_failed)));
    }

    @Test
    public void voiceIntroductionIsUploadedAsRecording() throws Exception {
        MainActivity main = signUp(false);
        long id = LocalDataStore.getInstance().getUserId();
        final ProfileTabsActivity tabs = openEditor(main).get();
        // Before any recording exists, the record button is shown.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.f_fragment_edit_personal_profile_to_recording_button).getVisibility());

        tabs.findViewById(R.id.f_fragment_edit_personal_profile_to_recording_area).performClick();
        Intent request = shadowOf(tabs).getNextStartedActivity();
        // The recorder request carries fromEditProfile as true, and the audio permission is
        // granted before it is launched.
        assertTrue(request.getBooleanExtra("fromEditProfile", false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity recorder = launch(request);
        View press = recorder.findViewById(R.id.f_recording_press_to_recording);
        long t = SystemClock.uptimeMillis();
        // The press is held across five rounds of a 300 ms real sleep plus 300 ms of looper time,
        // so both clocks move about 1.5 s before the release at t+1300; the play/pause area then
        // shows.
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.f_activity_recording_play_pause_layout).getVisibility());
        // Robolectric's microphone writes nothing: put the clip where the recorder writes it
        byte[] clip = "voice clip".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(recorder.getCacheDir(), "introduction"))) {
            out.write(clip);
        }
        // Confirming ends the recorder, and deliver hands its result to the editor, which uploads
        // the clip.
        recorder.findViewById(R.id.f_recording_confirm_button).performClick();
        deliver(tabs, request, recorder);

        // Once uploaded, the recording icon shows and the button turns INVISIBLE; the server's
        // Recording URL matches the local profile's.
        waitFor(() -> tabs.findViewById(R.id.f_fragment_edit_personal_profile_to_recording_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.f_fragment_edit_personal_profile_to_recording_button).getVisibility());
        String url = server.user(id).Recording;
        assertEquals(url, LocalDataStore.getInstance().getProfile().Recording);
        Model.Upload upload = null;
        // The upload whose url matches is found by a full scan; it must carry object type 3 and
        // exactly the clip's bytes.
        for (Model.Upload u : server.uploads().values()) {
            if (u.url.equals(url)) {
                upload = u;
            }
        }
        assertEquals(3, upload.objectType);
        assertTrue(Arrays.equals(clip, upload.bytes));

        // opened again, the recording downloads; the player can't open it, so the screen stays in record mode
        tabs.findViewById(R.id.f_fragment_edit_personal_profile_to_recording_area).performClick();
        Activity again = launch(shadowOf(tabs).getNextStartedActivity());
        waitFor(() -> CacheFiles.isCached(url));
        // After the download a short real wait and an idle let the player's attempt play out
        // before the record layout is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.f_activity_recording_recording_layout).getVisibility());
    }

    @Test
    public void introductionIsSavedAsDescription() {
        MainActivity main = signUp(true);
        long id = LocalDataStore.getInstance().getUserId();
        ProfileTabsActivity tabs = openEditor(main).get();
        TextView introduction = (TextView) tabs.findViewById(R.id.f_fragment_edit_personal_input_introduction_button);
        introduction.performClick();
        Intent request = shadowOf(tabs).getNextStartedActivity();
        final Activity editor = launch(request);
        View confirm = editor.findViewById(R.id.f_include_intercept_introduction_confirm_button);

        // Confirming with no text shows a toast and leaves the editor open.
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.rujtcxvroaar), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.f_include_intercept_introduction_edit_text)).setText("I like hiking.");
        // With text, the editor finishes, and after deliver the same text shows on the button, on
        // the server as Description and in the local profile.
        confirm.performClick();
        waitFor(editor::isFinishing);
        deliver(tabs, request, editor);
        assertEquals("I like hiking.", introduction.getText().toString());
        assertEquals("I like hiking.", server.user(id).Description);
        assertEquals("I like hiking.", LocalDataStore.getInstance().getProfile().Description);
    }

    @Test
    public void labelsAreChosenUpToTheLimitAndSaved() {
        MainActivity main = signUp(true);
        final long id = LocalDataStore.getInstance().getUserId();
        ActivityController<ProfileTabsActivity> editor = openEditor(main);
        ProfileTabsActivity tabs = editor.get();
        tabs.findViewById(R.id.f_include_intercept_select_label_area).performClick();
        Intent request = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LabelPickerActivity.class.getName(), request.getComponent().getClassName());
        Activity picker = launch(request);
        GridView character = (GridView) picker.findViewById(R.id.f_include_intercept_label_character_list);
        GridView body = (GridView) picker.findViewById(R.id.f_include_intercept_label_body_description_list);
        List<String> chosen = new ArrayList<>();
        // Four character labels and two body labels make six, the most the picker accepts.
        for (int i = 0; i < 4; i++) {
            chosen.add(labelClick(character, i));
        }
        chosen.add(labelClick(body, 0));
        chosen.add(labelClick(body, 1));
        // a seventh label is refused
        labelClick(body, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The refused seventh click shows this toast instead of adding a label.
        assertEquals(picker.getString(R.string.jhnytsdfhhbw), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.f_include_intercept_label_confirm_button).performClick();
        deliver(tabs, request, picker);

        GridView shown = (GridView) tabs.findViewById(R.id.f_include_intercept_select_label_list);
        assertEquals(View.VISIBLE, shown.getVisibility());
        List<String> shownLabels = new ArrayList<>();
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            shownLabels.add((String) shown.getAdapter().getItem(i));
        }
        assertEquals(chosen, shownLabels);
        // The save is asynchronous, so the local count of 6 is awaited; the server keeps the
        // labels in click order, and the first save request carries only "labels".
        waitFor(() -> LocalDataStore.getInstance().getProfile().Labels.length == 6);
        assertEquals(chosen, Arrays.asList(server.user(id).Labels));
        assertEquals(Arrays.asList("labels"), server.user(id).profileSets.get(0));

        // next time the editor shows them and the picker opens with them selected
        close(editor);
        tabs = openEditor(main).get();
        // The reopened editor lists all 6 labels, and the picker request passes them back as
        // "ExtraLabels" in the same order.
        assertEquals(6, ((GridView) tabs.findViewById(R.id.f_include_intercept_select_label_list)).getAdapter().getCount());
        tabs.findViewById(R.id.f_include_intercept_select_label_area).performClick();
        request = shadowOf(tabs).getNextStartedActivity();
        assertEquals(chosen, request.getStringArrayListExtra("ExtraLabels"));
        picker = launch(request);
        character = (GridView) picker.findViewById(R.id.f_include_intercept_label_character_list);
        // Character row 0, chosen before, carries a different colour resource tag than row 5,
        // which was not chosen.
        assertEquals(R.color.bsclbehimkhk, character.getAdapter().getView(0, null, character).getTag());
        assertEquals(R.color.fjuizxmuekqt, character.getAdapter().getView(5, null, character).getTag());
    }

    @Test
    public void partnerConditionsAreKeptAndShownAgain() {
        MainActivity main = signUp(true);
        ActivityController<ProfileTabsActivity> editor = openEditor(main);
        View rows = editor.get().findViewById(R.id.f_fragment_choose_lover_condition_lines_layout);
        // A condition that was never set shows this default hint.
        assertEquals(editor.get().getString(R.string.vnwslbsglawm), field(rows, "Smoking").getHint().toString());
        String province = pick(field(rows, "province"), 1);
        // The height range takes two wheels; rows 10 and 25 give "160-175".
        assertEquals("160-175", pick(field(rows, "height"), 10, 25));
        String smoking = pick(field(rows, "Smoking"), 2);
        close(editor);

        // Closing keeps the conditions in LocalDataStore, keyed by each picker's server parameter
        // name.
        HashMap<String, String> kept = LocalDataStore.getInstance().getChooseLoverCondition();
        assertEquals(province, kept.get("province"));
        assertEquals("160-175", kept.get("height"));
        assertEquals(smoking, kept.get("Smoking"));

        // A reopened editor shows each kept condition as its field's hint.
        rows = openEditor(main).get().findViewById(R.id.f_fragment_choose_lover_condition_lines_layout);
        assertEquals(province, field(rows, "province").getHint().toString());
        assertEquals("160-175", field(rows, "height").getHint().toString());
        assertEquals(smoking, field(rows, "Smoking").getHint().toString());
    }
}
