package tw.misano.tweogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.server.Model;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.CacheFiles;
import tw.misano.cecommon.customview.AudioPlayerView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.customview.VoiceRecordView;
import tw.misano.cecommon.ui.activity.photo.ChatImageResizeActivity;
import tw.misano.cecommon.ui.activity.photo.PhotoViewerActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.VipActivity;

/** Voice and photo messages in the chat, between the app's user and a member on the server stand-in. */
public class ChatMediaTest extends AppTest {
    static final int RECORDING = 1, PHOTO = 2, PRIVATE = 3;

    @Test
    public void voiceClipIsRecordedUploadedAndShown() throws Exception {
        long me = vipUser(3);
        long peer = peerOf(me);
        Activity chat = openChat(peer);
        byte[] clip = record(chat, 1000, 4000);

        Model.Message sent = waitForMessage(me, peer, RECORDING);
        Model.Upload upload = uploadOf(sent);
        assertEquals(6, upload.objectType);
        assertEquals(1, upload.duration);
        assertArrayEquals(clip, upload.bytes);
        waitFor(() -> rows(chat, ResourceIds.Id.ce_inflater_chat_v2_message_content_audio_player).size() == 1);
    }

    @Test
    public void shortOrRefusedVoiceClipIsNotSent() throws Exception {
        long me = vipUser(3);
        long peer = peerOf(me);
        Activity chat = openChat(peer);
        int uploads = server.uploads().size();

        record(chat, 0, 4000);
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.Strings.ce_voice_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, server.uploads().size());

        // A clip larger than the CDN takes: the upload fails and the app says so.
        record(chat, 1000, (2 << 20) + 1);
        String failed = RuntimeEnvironment.getApplication().getString(ResourceIds.Strings.ce_send_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(findMessage(me, peer, RECORDING));
    }

    @Test
    public void receivedVoiceIsDownloadedCachedAndPlayed() throws Exception {
        long me = signedUp();
        long peer = peerOf(me);
        byte[] clip = bytes(3000);
        Model.Message voice = server.sendObject(peer, me, RECORDING, clip);
        String path = CacheFiles.resolvePath(voice.Content);
        playable(path, 2500);
        QuestionTest.arrived(voice);

        Activity chat = openChat(peer);
        TextView duration = (TextView) waitForRow(chat, ResourceIds.Id.ce_inflater_chat_v2_recording_duration);
        waitFor(() -> "2'".equals(duration.getText().toString()));
        assertArrayEquals(clip, Files.readAllBytes(new File(path).toPath()));
        View dot = rows(chat, ResourceIds.Id.ce_inflater_chat_v2_recording_read_statue).get(0);
        assertEquals(View.VISIBLE, dot.getVisibility());

        AudioPlayerView player = (AudioPlayerView) rows(chat, ResourceIds.Id.ce_inflater_chat_v2_message_content_audio_player).get(0);
        player.performClick();
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lastPlayer).getState());
    }

    @Test
    public void failedVoiceDownloadIsNotCached() throws Exception {
        long me = signedUp();
        long peer = peerOf(me);
        Model.Message voice = server.sendMessage(peer, me, RECORDING, "http://cdn.api-host.example/o/missing");
        QuestionTest.arrived(voice);

        Activity chat = openChat(peer);
        TextView duration = (TextView) waitForRow(chat, ResourceIds.Id.ce_inflater_chat_v2_recording_duration);
        settle(1500);
        assertFalse(CacheFiles.isCached(voice.Content));
        assertEquals("", duration.getText().toString());
    }

    @Test
    public void photoAndPrivatePhotoAreUploadedAndSent() throws Exception {
        long me = vipUser(3);
        long peer = peerOf(me);
        Activity chat = openChat(peer);
        picture(0x336699);

        sendPicture(chat, ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_2);
        Model.Upload photo = uploadOf(waitForMessage(me, peer, PHOTO));
        assertEquals(5, photo.objectType);

        sendPicture(chat, ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_1);
        Model.Message sent = waitForMessage(me, peer, PRIVATE);
        assertEquals(2, uploadOf(sent).objectType);
        int blur = drawable("chat_blur_male_" + sent.MessageId % 5);
        waitFor(() -> {
            List<View> photos = rows(chat, ResourceIds.Id.ce_inflater_chat_v2_message_content_photo);
            return !photos.isEmpty() && blur == shadowOf(((ImageView) photos.get(photos.size() - 1)).getDrawable()).getCreatedFromResId();
        });
    }

    @Test
    public void receivedPhotosOpenByVipLevel() throws Exception {
        long me = signedUp();
        long peer = peerOf(me);
        server.sendObject(peer, me, PHOTO, png());
        Thread.sleep(20);
        Model.Message secret = server.sendObject(peer, me, PRIVATE, png());
        QuestionTest.arrived(secret);

        Activity chat = openChat(peer);
        waitFor(() -> rows(chat, ResourceIds.Id.ce_inflater_chat_v2_message_content_photo).size() == 2);
        List<View> photos = rows(chat, ResourceIds.Id.ce_inflater_chat_v2_message_content_photo);
        int blur = drawable("chat_blur_" + secret.MessageId % 5);
        assertEquals(blur, shadowOf(((ImageView) photos.get(1)).getDrawable()).getCreatedFromResId());

        photos.get(1).performClick();
        started(chat, VipActivity.class);
        photos.get(0).performClick();
        launch(started(chat, PhotoViewerActivity.class));

        vip(me, 2);
        Activity again = openChat(peer);
        waitFor(() -> rows(again, ResourceIds.Id.ce_inflater_chat_v2_message_content_photo).size() == 2);
        rows(again, ResourceIds.Id.ce_inflater_chat_v2_message_content_photo).get(1).performClick();
        started(again, PhotoViewerActivity.class);
    }

    // ---- the user's side ----

    static final List<ActivityController<ChatListActivity>> chats = new ArrayList<>();

    /** Closes the chats this test opened, so none listens for messages in the next test. */
    @After
    public void closeChats() {
        closeOpenChats();
    }

    static void closeOpenChats() {
        for (ActivityController<ChatListActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
        chats.clear();
    }

    static android.media.MediaPlayer lastPlayer;

    /** A new account on the register screen; the home screen then loads the question bank and polls. */
    static long signedUp() {
        signUp(true);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
        return CurrentUser.getUserId();
    }

    /** A new account that holds the VIP level on the server; the app learns it when started again. */
    static long vipUser(int level) throws Exception {
        long me = signedUp();
        vip(me, level);
        return me;
    }

    static void vip(long me, int level) throws Exception {
        server.user(me).vipUntil.put(level, new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        restartProcess();
        Activity home = follow(launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)));
        assertTrue(home instanceof MainActivity);
        waitFor(() -> CurrentUser.getVipLevel().val() == level);
    }

    /** A seed member of the other gender. */
    static long peerOf(long me) {
        for (Model.User u : server.users()) {
            if (u.Gender != server.user(me).Gender && u.Id != me && u.Id != 1) {
                return u.Id;
            }
        }
        throw new AssertionError("no peer");
    }

    /** The chat screen as a message-list row opens it; it is ready once the partner profile is in. */
    static Activity openChat(long peer) {
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("ChatUserId", peer)).setup();
        chats.add(controller);
        Activity chat = controller.get();
        View list = chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_message_list_recycle_view);
        waitFor(() -> ((android.support.v7.widget.RecyclerView) list).getAdapter() != null);
        return chat;
    }

    /**
     * Switches to voice mode and holds press-to-talk for at least holdMs; meanwhile the microphone
     * (the test, as the device) writes size bytes into the recorder's file. Returns those bytes.
     */
    static byte[] record(Activity chat, long holdMs, int size) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View talk = chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_bottom_press_to_talk_button);
        if (talk.getVisibility() != View.VISIBLE) {
            chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_bottom_left_icon_view).performClick();
        }
        assertEquals(View.VISIBLE, talk.getVisibility());
        VoiceRecordView voice = (VoiceRecordView) chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_recording_voice_view);
        touch(talk, MotionEvent.ACTION_DOWN);
        byte[] clip = bytes(size);
        try (FileOutputStream out = new FileOutputStream(voice.getRecordingPath())) {
            out.write(clip);
        }
        long end = System.currentTimeMillis() + 10000;
        while (voice.getRecordingLength() < holdMs && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        touch(talk, MotionEvent.ACTION_UP);
        return clip;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** Opens the chat menu, taps the given item and picks the newest picture in the picker. */
    static void sendPicture(Activity chat, int menuItem) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        View menu = chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area);
        if (menu.getVisibility() != View.VISIBLE) {
            ((View) chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_bottom_send_button_image).getParent()).performClick();
        }
        chat.findViewById(menuItem).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChatImageResizeActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = launch(pick);
        settle(100);
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(ResourceIds.Id.image_grid)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
        ((TitleBarView) picker.findViewById(ResourceIds.Id.ce_title_bar_view)).getRightAreaView().performClick();
        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        files(cropIntent.getData(), (Uri) cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        deliver(picker, cropIntent, launch(cropIntent));
        deliver(chat, pick, picker);
    }

    /** The device's content resolver opens file Uris as files. */
    static void files(Uri in, Uri out) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(in, () -> {
            try {
                return new java.io.FileInputStream(in.getPath());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        resolver.registerOutputStreamSupplier(out, () -> {
            try {
                return new FileOutputStream(out.getPath());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The next activity of this class the app started, past others started meanwhile. */
    static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void deliver(Activity to, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A solid-colour picture in the device's Pictures folder, where the picker looks. */
    static void picture(int rgb) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 150, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | rgb);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pick.png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** What the media framework of the device knows of a clip at this path: its length. */
    static void playable(String path, int durationMs) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path), info);
    }

    static int drawable(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    static byte[] bytes(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    // ---- what the screen and the server show ----

    static Model.Message findMessage(long from, long to, int contentType) {
        for (Model.Message m : server.messages()) {
            if (m.UserId == from && m.ToUserId == to && m.ContentType == contentType) {
                return m;
            }
        }
        return null;
    }

    static Model.Message waitForMessage(long from, long to, int contentType) {
        waitFor(() -> findMessage(from, to, contentType) != null);
        return findMessage(from, to, contentType);
    }

    static Model.Upload uploadOf(Model.Message m) {
        for (Model.Upload u : server.uploads().values()) {
            if (u.url.equals(m.Content)) {
                return u;
            }
        }
        throw new AssertionError("no upload for " + m.Content);
    }

    /** Runs the main looper with the clock moving, so layout passes and delayed posts happen. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    static View waitForRow(Activity chat, int id) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !rows(chat, id).isEmpty();
        });
        return rows(chat, id).get(0);
    }

    /** The laid-out views with this id in the chat's message list, top to bottom. */
    static List<View> rows(Activity chat, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<View> found = new ArrayList<>();
        collect(chat.findViewById(ResourceIds.Id.ce_activity_chat_v2_message_list_recycle_view), id, found);
        return found;
    }

    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
