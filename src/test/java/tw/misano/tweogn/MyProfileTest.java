/*
 * Robolectric tests, with native graphics so views can be drawn and images decoded, of the My
 * profile tab and the screens it opens: completion prompts, head photo, body shows, private
 * photos, the photo viewer and the recorder. start registers through the launcher and returns the
 * home screen. When a screen starts another for a result, open launches it and stores the caller
 * and intent in `callers`; back later waits for it to finish and hands its result back, because
 * Robolectric does not deliver results on its own. So back only works for an activity that open
 * returned.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Model;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.ui.activity.photo.PhotoPagerActivity;
import tw.misano.cecommon.ui.activity.photo.PrivatePhotoUploadActivity;
import tw.misano.cecommon.ui.activity.photo.SinglePhotoResultActivity;
import tw.misano.cecommon.ui.activity.photo.UploadHeadPhotoActivity;
import tw.misano.cecommon.ui.activity.photo.ViewPhotosActivity;
import tw.misano.cecommon.ui.activity.profile.RecordingActivity;
import tw.misano.tweogn.activity.EditProfileActivity;
import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.ProfileBarActivity;
import tw.misano.tweogn.activity.ProfileInfoActivity;
import tw.misano.tweogn.activity.ProfileTabsActivity;
import tw.misano.tweogn.activity.SettingsMenuActivity;
import tw.misano.tweogn.activity.VipActivity;

/** Issue 8: the My profile tab and the screens it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest extends AppTest {

    /** Screen opened for a result -> the screen that asked and the intent it started. */
    private final Map<Activity, Object[]> callers = new HashMap<>();

    @Test
    public void tabShowsCardCountsAndThumbnailsAndRowsOpenTheirScreens() throws Exception {
        start(true);
        // The user id is read from the local store, which registration has filled.
        long me = LocalDataStore.getInstance().getUserId();
        for (int i = 0; i < 4; i++) {
            // Four body shows, so the thumbnail strip below must limit itself to three.
            server.addBodyShow(me, "show " + i, "40a0e0", null);
        }
        server.addPrivatePhoto(me, "e04080");
        server.addPrivatePhoto(me, "80e040");
        // VIP level 2 for one day; restartProcess and the relaunch make the new login see it.
        server.user(me).vipUntil.put(2, new Date(System.currentTimeMillis() + 86400000L));
        restartProcess();
        // The launcher's next screen is the home screen, since the account already exists.
        MainActivity main = (MainActivity) follow(launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)));
        openMeTab(main);

        assertEquals(server.user(me).Name, text(main, R.id.f_fragment_my_profile_user_name));
        assertEquals("yflrseafozoq " + me, text(main, R.id.f_fragment_my_profile_id_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.f_fragment_my_profile_vip_icon).getVisibility());
        assertEquals("ltxcmvmbxgzx 0%", text(main, R.id.f_fragment_my_profile_profile_ration));
        // The count text ends with all four shows even though the strip shows three.
        assertEquals("shwdvuvyvqau 4", text(main, R.id.f_fragment_my_profile_bodyshows_count_text));
        assertEquals("vgdpsardbuat 2", text(main, R.id.f_fragment_my_profile_private_photo_count_text));
        // Four body shows give three thumbnails, while both private photos are shown.
        waitFor(() -> thumbnails(main, R.id.f_fragment_my_profile_bodyshows_list) == 3
                && thumbnails(main, R.id.f_fragment_my_profile_private_photo_list) == 2);

        assertOpens(main, R.id.f_fragment_my_profile_head_icon, UploadHeadPhotoActivity.class);
        assertOpens(main, R.id.f_fragment_my_profile_bodyshows_line, EditProfileActivity.class);
        assertOpens(main, R.id.f_fragment_my_profile_private_photo_line, ProfileInfoActivity.class);
        assertOpens(main, R.id.f_fragment_edit_profile, ProfileTabsActivity.class);
        assertOpens(main, R.id.f_fragment_my_profile_setting_line, SettingsMenuActivity.class);
        assertOpens(main, R.id.f_fragment_profile_buy_vip, VipActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.f_fragment_my_profile_bodyshows_list)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completionPromptsSaveCodesOneAtATimeAndUpdateTheRatio() throws Exception {
        MainActivity main = start(false);
        long me = LocalDataStore.getInstance().getUserId();
        // For a member with an incomplete profile, tapping the Me tab shows the first completion
        // prompt.
        main.findViewById(R.id.f_bottom_select_4).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // income: the wheel starts in the middle; confirm sends the option's code, the server keeps its label
        AlertDialog income = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker wheel = (NumberPicker) income.findViewById(R.id.f_include_intercept_select_wheel_view);
        // The income wheel starts at value 2; value 4 is sent as a code, and the server stores its
        // label "80K-100K".
        assertEquals(2, wheel.getValue());
        wheel.setValue(4);
        income.findViewById(R.id.f_include_intercept_select_weight_confirm_button).performClick();
        waitFor(() -> "80K-100K".equals(server.user(me).Income));
        // Each prompt closes once its answer is saved and the next one is shown.
        assertFalse(income.isShowing());

        // height: skipped
        AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
        // The height wheel starts at 29; skipping leaves the server's height at 0, as checked at
        // the end.
        assertEquals(29, ((NumberPicker) height.findViewById(R.id.f_include_intercept_select_wheel_view)).getValue());
        height.findViewById(R.id.f_include_intercept_profile_skip_button).performClick();

        // education: confirmed at its starting option
        AlertDialog education = ShadowAlertDialog.getLatestAlertDialog();
        // The education prompt is a new dialog, distinct from the height one it replaced.
        assertTrue(education != height && education.isShowing());
        // Education is confirmed through the view with this id, at the wheel's starting option.
        education.findViewById(R.id.f_include_intercept_select_height_confirm_button).performClick();
        waitFor(() -> "Associate degree".equals(server.user(me).Education));
        // With income and education saved the ratio reaches 30%; the skipped height adds nothing.
        waitFor(() -> "ltxcmvmbxgzx 30%".equals(text(main, R.id.f_fragment_my_profile_profile_ration)));

        // work: cancel ends the chain
        AlertDialog work = ShadowAlertDialog.getLatestAlertDialog();
        work.findViewById(R.id.f_include_intercept_profile_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(work.isShowing());
        // Cancel shows no new dialog: the work prompt stays the latest one, and height and work
        // stay unset.
        assertTrue(work == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.user(me).Height);
        assertEquals(null, server.user(me).Work);
    }

    @Test
    public void headPhotoIsPickedCroppedSquareAndUploaded() throws Exception {
        MainActivity main = start(true);
        long me = LocalDataStore.getInstance().getUserId();
        // A 160 by 100 picture, so a square crop has to cut the width.
        putPicture("head.png", 160, 100, Color.rgb(0x20, 0x90, 0xd0));
        openMeTab(main);

        main.findViewById(R.id.f_fragment_my_profile_head_icon).performClick();
        Activity selector = open(main);
        pictureTile(selector).performClick();
        Activity pager = open(selector);
        assertTrue(pager instanceof PhotoPagerActivity);
        ((TitleBarView) pager.findViewById(R.id.ce_activity_view_photo_selected_title_bar)).getRightAreaView().performClick();
        // Results return in reverse order: the crop screen, then the pager, then the selector.
        back(open(pager));
        back(pager);
        back(selector);

        String iconUrl = server.user(me).IconUrl;
        assertNotNull(iconUrl);
        // Uploads are keyed by the last path segment of the icon address.
        Model.Upload upload = server.uploads().get(iconUrl.substring(iconUrl.lastIndexOf('/') + 1));
        assertEquals(0, upload.objectType);
        Bitmap uploaded = BitmapFactory.decodeByteArray(upload.bytes, 0, upload.bytes.length);
        assertEquals(100, uploaded.getWidth());
        // The 160 by 100 picture comes back as 100 by 100: square at the length of the shorter
        // side.
        assertEquals(100, uploaded.getHeight());
        View head = main.findViewById(R.id.f_fragment_my_profile_head_icon);
        // The drawn head's centre pixel must be within 24 of the picture's colour in each channel,
        // which allows for scaling and decoding.
        waitFor(() -> near(centreColour(head), Color.rgb(0x20, 0x90, 0xd0)));
    }

    @Test
    public void bodyShowWithPhotoTextAndVoiceIsAddedListedViewedAndDeleted() throws Exception {
        MainActivity main = start(false);
        long me = LocalDataStore.getInstance().getUserId();
        putPicture("show.png", 120, 90, Color.rgb(0xe0, 0x60, 0x20));
        openMeTab(main);

        main.findViewById(R.id.f_fragment_my_profile_bodyshows_line).performClick();
        Activity list = open(main);
        assertTrue(list instanceof EditProfileActivity);
        ((TitleBarView) list.findViewById(R.id.ce_activity_my_body_show_title_bar)).getRightAreaView().performClick();
        Activity editor = open(list);
        assertTrue(editor instanceof ProfileBarActivity);
        TitleBarView editorBar = (TitleBarView) editor.findViewById(R.id.f_activity_edit_body_show_title_bar);

        // a photo is required
        editorBar.getRightAreaView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with no photo only toasts, and the editor stays open.
        assertEquals(editor.getString(R.string.body_show_photo_required), ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.f_activity_edit_body_show_selected_photo_button).performClick();
        Activity picker = open(editor);
        assertTrue(picker instanceof SinglePhotoResultActivity);
        pickPicture(picker);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.f_activity_edit_body_show_photo_area).getVisibility());

        editor.findViewById(R.id.f_activity_edit_body_show_recording_button).performClick();
        RecordingActivity recorder = (RecordingActivity) open(editor);
        // A 2.2 s recording is shown as "2'", in whole seconds.
        record(recorder, 2200);
        recorder.findViewById(R.id.f_recording_confirm_button).performClick();
        back(recorder);
        assertEquals("2'", text(editor, R.id.f_activity_edit_body_show_recording_duration));

        ((EditText) editor.findViewById(R.id.f_activity_edit_body_show_text)).setText("At the beach");
        editorBar.getRightAreaView().performClick();
        // Saving finishes the editor; its result makes the list reload.
        back(editor);

        ListView shows = (ListView) list.findViewById(R.id.ce_activity_my_body_show_list);
        waitFor(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 1);
        // The server now holds this one show, with its text and a recording address.
        Model.BodyShow added = server.bodyShows(me).get(0);
        assertEquals("At the beach", added.Content);
        assertNotNull(added.RecordingUrl);
        View row = shows.getAdapter().getView(0, null, shows);
        assertEquals("At the beach", text(row, R.id.ce_inflater_my_body_show_content));

        // a body show of mine opens in the viewer
        row.findViewById(R.id.ce_inflater_my_body_show_photo).performClick();
        // The viewer is launched from the queued intent directly, with no result handed back.
        Intent viewer = shadowOf(list).getNextStartedActivity();
        Activity view = launch(viewer);
        assertTrue(view instanceof ViewPhotosActivity);
        assertEquals("At the beach", text(view, R.id.f_activity_view_photos_bodyshow_text));

        // delete
        row.findViewById(R.id.ce_inflater_my_body_show_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server and the list must be empty after the confirmed delete.
        waitFor(() -> server.bodyShows(me).isEmpty() && shows.getAdapter().getCount() == 0);

        // the tab shows what changed
        list.onBackPressed();
        // onBackPressed finishes the list, and back hands its result to the tab so it can refresh
        // its count.
        back(list);
        waitFor(() -> "shwdvuvyvqau 0".equals(text(main, R.id.f_fragment_my_profile_bodyshows_count_text)));
    }

    @Test
    public void privatePhotoIsUploadedListedViewedAndDeleted() throws Exception {
        MainActivity main = start(true);
        long me = LocalDataStore.getInstance().getUserId();
        // A 100 by 140 picture, taller than wide.
        putPicture("private.png", 100, 140, Color.rgb(0x60, 0xc0, 0x60));
        openMeTab(main);

        main.findViewById(R.id.f_fragment_my_profile_private_photo_line).performClick();
        Activity photos = open(main);
        assertTrue(photos instanceof ProfileInfoActivity);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.f_activity_private_photo_list);
        ((TitleBarView) photos.findViewById(R.id.f_activity_private_title_bar)).getRightAreaView().performClick();
        Activity upload = open(photos);
        assertTrue(upload instanceof PrivatePhotoUploadActivity);
        pickPicture(upload);
        // The upload screen's result refreshes the grid to one photo.
        waitFor(() -> grid.getCount() == 1);
        // The server copy must match the grid.
        assertEquals(1, server.privatePhotos(me).size());

        // back on the tab, the count and strip show the new photo
        photos.onBackPressed();
        back(photos);
        waitFor(() -> "vgdpsardbuat 1".equals(text(main, R.id.f_fragment_my_profile_private_photo_count_text))
                && thumbnails(main, R.id.f_fragment_my_profile_private_photo_list) == 1);

        // a tap opens the viewer, where delete removes it
        main.findViewById(R.id.f_fragment_my_profile_private_photo_line).performClick();
        Activity photos2 = open(main);
        AdapterView<?> grid2 = (AdapterView<?>) photos2.findViewById(R.id.f_activity_private_photo_list);
        // The grid reopened from the tab must lay out its one child before a tile is tapped.
        waitFor(() -> grid2.getChildCount() == 1);
        ((ViewGroup) grid2.getChildAt(0)).getChildAt(0).performClick();
        Activity viewer = open(photos2);
        // The viewer opened from the owner's grid labels its greet slot as delete.
        assertEquals(viewer.getString(R.string.delete_photo), text(viewer, R.id.f_activity_view_say_hi_text));
        viewer.findViewById(R.id.f_activity_view_photos_say_hi_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.privatePhotos(me).isEmpty());
        viewer.onBackPressed();
        back(viewer);
        // The viewer's result makes the reopened grid reload without the photo.
        waitFor(() -> grid2.getCount() == 0);
    }

    @Test
    public void bodyShowRowRecycledFromABareShowShowsVoiceTextAndPhoto() throws Exception {
        MainActivity main = start(false);
        long me = LocalDataStore.getInstance().getUserId();
        // A bare show: empty text, no recording, and the photo address replaced with the marker
        // "Not Edit".
        server.addBodyShow(me, "", "40a0e0", null).PhotoUrl = "Not Edit";
        server.addBodyShow(me, "Full show", "40a0e0", "http://cdn.api-host.example/voice.amr");
        main.findViewById(R.id.f_fragment_my_profile_bodyshows_line).performClick();
        Activity list = open(main);
        ListView shows = (ListView) list.findViewById(R.id.ce_activity_my_body_show_list);
        waitFor(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 2);
        // Position 1 is the bare show, whose row hides the photo.
        View row = shows.getAdapter().getView(1, null, shows);
        assertEquals(View.GONE, row.findViewById(R.id.ce_inflater_my_body_show_photo).getVisibility());
        // The bare row is reused as convertView for the full show at position 0, so every part it
        // hid must be shown again.
        row = shows.getAdapter().getView(0, row, shows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ce_inflater_my_body_show_recording_player_area).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ce_inflater_my_body_show_content).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ce_inflater_my_body_show_photo).getVisibility());
    }

    @Test
    public void longPressOnAPrivatePhotoDeletesThatPhotoWithoutOpeningIt() throws Exception {
        MainActivity main = start(true);
        long me = LocalDataStore.getInstance().getUserId();
        for (String rgb : new String[] {"101010", "202020", "303030"}) {
            server.addPrivatePhoto(me, rgb);
        }
        main.findViewById(R.id.f_fragment_my_profile_private_photo_line).performClick();
        Activity photos = open(main);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.f_activity_private_photo_list);
        waitFor(() -> grid.getChildCount() == 3);
        // The third photo's id, which must survive both deletes.
        long kept = ((PrivatePhoto) grid.getItemAtPosition(2)).PhotoId;

        // press the second photo, then delete the first from a second press: the second goes
        shadowOf(photos).clearNextStartedActivities();
        AlertDialog second = longPress(grid, 1);
        // A long press opens a confirm dialog and no viewer.
        assertNull(shadowOf(photos).getNextStartedActivityForResult());
        longPress(grid, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With photos A, B and C, the second press deletes A, leaving B and C on the server and in
        // the grid.
        waitFor(() -> server.privatePhotos(me).size() == 2 && grid.getChildCount() == 2);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.privatePhotos(me).size() == 1);
        // Confirming the first dialog afterwards deletes B, the photo it was opened for, not
        // whatever now sits at index 1, so C is kept.
        assertEquals(kept, server.privatePhotos(me).get(0).PhotoId);
    }

    // ---- error paths ----

    @Test
    public void privatePhotoGridUpdatesWhenTheCachedProfileHasNoList() throws Exception {
        MainActivity main = start(false);
        long me = LocalDataStore.getInstance().getUserId();
        server.addPrivatePhoto(me, "c0c0f0");
        server.addPrivatePhoto(me, "f0c0c0");
        // a profile cached without the photo list, as a reply may leave it out
        LocalDataStore.getInstance().getProfile().PrivatePhotos = null;
        main.findViewById(R.id.f_fragment_my_profile_private_photo_line).performClick();
        Activity photos = open(main);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.f_activity_private_photo_list);
        waitFor(() -> grid.getChildCount() == 2);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Activity viewer = open(photos);
        viewer.findViewById(R.id.f_activity_view_photos_say_hi_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.privatePhotos(me).size() == 1);
        viewer.onBackPressed();
        back(viewer);
        // The grid still reloads after a delete made from the viewer.
        waitFor(() -> grid.getChildCount() == 1);
    }

    @Test
    public void viewerPagerKeepsOnlyThePagesNearTheCurrentOne() throws Exception {
        MainActivity main = start(true);
        long me = LocalDataStore.getInstance().getUserId();
        for (String rgb : new String[] {"101010", "202020", "303030", "404040"}) {
            server.addPrivatePhoto(me, rgb);
        }
        main.findViewById(R.id.f_fragment_my_profile_private_photo_line).performClick();
        Activity photos = open(main);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.f_activity_private_photo_list);
        waitFor(() -> grid.getChildCount() == 4);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Activity viewer = open(photos);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.f_activity_view_photos_view_pager);
        // Steps page by page to the last of four without animation, so pages are created and
        // dropped along the way.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // On the last page the pager keeps only it and its neighbour (pages 2 and 3), as with a
        // one-page offscreen limit.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void recordingShorterThanASecondIsRefusedAndPlaybackEndsOnThePlayButton() throws Exception {
        MainActivity main = start(true);
        openMeTab(main);
        main.findViewById(R.id.f_fragment_my_profile_bodyshows_line).performClick();
        Activity list = open(main);
        ((TitleBarView) list.findViewById(R.id.ce_activity_my_body_show_title_bar)).getRightAreaView().performClick();
        Activity editor = open(list);
        editor.findViewById(R.id.f_activity_edit_body_show_recording_button).performClick();
        RecordingActivity recorder = (RecordingActivity) open(editor);

        // 300 ms is refused with a toast, and the recorder stays on its recording layout.
        record(recorder, 300);
        assertEquals(recorder.getString(R.string.pttcihqkyuko), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.f_activity_recording_recording_layout).getVisibility());

        // a clip of 1.1 s, let go between two ticks of the timer, plays to its end; one tap then plays it again
        record(recorder, 1100);
        // 1.1 s shows as "1'"; record registers the clip at 1100 − 200 = 900 ms.
        assertEquals("1'", text(recorder, R.id.f_recording_audio_duration));
        View play = recorder.findViewById(R.id.f_recording_play_pause);
        play.performClick();
        // The player is read through reflection from the activity's private field.
        MediaPlayer player = field(recorder, "mediaPlayer");
        assertTrue(player.isPlaying());
        // 1000 ms of looper time passes the 900 ms clip, so playback ends by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(player.isPlaying());
        // A single tap after the end starts playback again.
        play.performClick();
        assertTrue(player.isPlaying());

        // a new clip after a reset lets the old player go
        recorder.findViewById(R.id.f_recording_reset_button).performClick();
        record(recorder, 2200);
        // Recording after a reset must release the earlier player, leaving its shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    // ---- helpers ----

    /** Registers from the launcher, as a first start does; returns the home screen. */
    private static MainActivity start(boolean male) {
        // The launcher's next screen for a new install is registration.
        Activity register = follow(launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)));
        ((CheckBox) register.findViewById(R.id.f_cb_register_activity_accept_protocol)).setChecked(true);
        register.findViewById(male ? R.id.activity_register_male : R.id.activity_register_female).performClick();
        // Registration's next screen is the home screen.
        return (MainActivity) follow(register);
    }

    private void openMeTab(MainActivity main) {
        // Tapping the Me tab may show a completion prompt, which is cancelled if showing.
        main.findViewById(R.id.f_bottom_select_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            View cancel = prompt.findViewById(R.id.f_include_intercept_selects_profile_cancel);
            (cancel != null ? cancel : prompt.findViewById(R.id.f_include_intercept_profile_cancel)).performClick();
        }
    }

    /** Holds a finger on the grid's photo past the long-press time and lifts it; returns the dialog. */
    private static AlertDialog longPress(AdapterView<?> grid, int index) {
        // The photo is child 0 of each grid tile.
        View photo = ((ViewGroup) grid.getChildAt(index)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 1000 ms of looper time passes the long-press timeout before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The UP event keeps the DOWN time, so the two form one gesture.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Holds the record text for the given time, with the microphone writing the clip file. */
    private static void record(RecordingActivity recorder, long millis) throws Exception {
        // Mounted storage and the audio permission let the recorder start at the DOWN event.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View press = recorder.findViewById(R.id.f_recording_press_to_recording);
        long down = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The clip file gets one byte per millisecond, so it exists and is not empty when the
        // recorder reads it.
        File clip = new File(recorder.getCacheDir(), "introduction");
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[(int) millis]);
        out.close();
        // The clip's duration is registered 200 ms shorter than the hold: 2200 ms gives 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder, Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo((int) millis - 200, 0));
        // the clip's length is read from the clock, whichever one the app's code sees; the
        // timer ticks first, so the finger lifts between two of its ticks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
        press.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs whatever the lift posted, such as the duration text or the too-short toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture in the device's Pictures directory, where the picker looks. */
    private static void putPicture(String name, int width, int height, int color) throws Exception {
        // The directory is created if it is absent.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The first picture tile of the picker grid (after the camera tile). */
    private static View pictureTile(Activity selector) {
        // The grid's first child is a row; once it has more than one child, child 1 is the first
        // picture.
        final ViewGroup container = (ViewGroup) selector.findViewById(R.id.image_grid);
        waitFor(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 1);
        return ((ViewGroup) container.getChildAt(0)).getChildAt(1);
    }

    /** Waits for the activity to start one for a result, then opens it. */
    /** Picks the first picture in the gallery picker and confirms its crop. */
    private void pickPicture(Activity picker) {
        ((ViewGroup) pictureTile(picker)).getChildAt(1).performClick();
        ((TitleBarView) picker.findViewById(R.id.ce_title_bar_view)).getRightAreaView().performClick();
        // The crop screen returns first, then the picker.
        back(open(picker));
        back(picker);
    }

    /**
     * Waits for the next start for a result, launches it, and records who asked, for back.
     */
    private Activity open(Activity caller) {
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] next =
                new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // The poll pops the queued start and stores it in the one-slot array, since the lambda
        // cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        Activity opened = launch(next[0].intent);
        callers.put(opened, new Object[] {caller, next[0].intent});
        return opened;
    }

    /** Waits for the screen to finish and hands its result to the one that opened it. */
    private void back(Activity opened) {
        // Waits until the opened screen calls finish, which sets its result.
        waitFor(opened::isFinishing);
        Object[] caller = callers.get(opened);
        // The caller receives the exact intent it started, with the opened screen's result.
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        // Runs the work that the caller's result handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpens(Activity main, int viewId, Class<?> screen) {
        main.findViewById(viewId).performClick();
        // getNextStartedActivity pops the start, so each assertOpens sees only its own click.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private static int thumbnails(Activity main, int listId) {
        // Counts the children of the list's first child, the row of thumbnails.
        return ((ViewGroup) ((ViewGroup) main.findViewById(listId)).getChildAt(0)).getChildCount();
    }

    private static int centreColour(View view) {
        // Throws if the view has no size yet, so it is only called once the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        // Each channel must differ by less than 24.
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        // The field is private, so access is opened before it is read.
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
