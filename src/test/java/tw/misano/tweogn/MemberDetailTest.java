/*
 * Robolectric tests that drive the member-detail screen, the photo viewer it opens and the owner's
 * own private-photo viewer against the inherited `server` model. Each test calls signUp, opens a
 * screen, clicks views and then polls with waitFor until the app's replies have been bound. Checks
 * read either view text or what the server recorded, through sent and reported. The @Before hook
 * runs startApp, so every test begins only after the launcher has queued its next screen. A test
 * that calls signUp(false) and then signUp(true) first creates a member and then looks at her as a
 * second, signed-up user.
 */
package tw.misano.tweogn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.Model;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.tweogn.activity.ChatListActivity;
import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.ProfileInfoActivity;
import tw.misano.tweogn.activity.UserDetailActivity;
import tw.misano.tweogn.activity.VipActivity;

public class MemberDetailTest extends AppTest {
    /**
     * Member id of a seeded profile. The first test expects it to show the name Amy, the area
     * Taipei, age 24, two body shows and one locked private photo.
     */
    static final long AMY = 1001;

    /** The app starts from its launcher, which sets the app version the viewer reads. */
    @Before
    public void startFromLauncher() {
        startApp();
    }

    /**
     * Returns once the launcher has queued the activity it starts next. getNextStartedActivity
     * pops that intent and it is never launched, so each test launches the screens it needs
     * itself.
     */
    static void startApp() {
        final Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polled by waitFor; stays false until the launcher's own start-up work has run
                // and started something.
                return shadowOf(launcher).getNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void detailShowsMemberAndLocksPrivatePhotos() {
        // Each test signs up its own viewer, so no state from another test's account is relied on.
        signUp(true);
        Activity detail = openDetail(AMY);
        assertEquals("Amy", text(detail, ResourceIds.Id.ce_title_bar_center_text));
        assertEquals("Taipei", text(detail, R.id.f_activity_user_detail_area));
        // The expected text is built from the same format resource with 24 as its argument, so
        // only the age value is checked and not the wording.
        assertEquals(detail.getString(R.string.bcseyszslsxd, 24), text(detail, R.id.f_activity_user_detail_age));
        // Only the leading number is pinned; whatever the screen appends after the height is not
        // checked.
        assertTrue(text(detail, R.id.f_activity_user_detail_height).startsWith("163"));
        String profileLine = text(detail, R.id.f_activity_user_detail_profile_introduction);
        // The middle of the profile line is left unchecked; only its first and last fields are
        // fixed.
        assertTrue(profileLine.startsWith("40K-60K, ") && profileLine.endsWith(", Education, Bachelor's degree, Leo, Slim"));
        assertEquals("Coffee and long walks.", text(detail, R.id.f_activity_user_detail_personal_introduction));
        GridView labels = (GridView) detail.findViewById(R.id.f_activity_user_detail_my_label);
        // Position 1 of the label adapter; the test does not depend on what sits at position 0.
        assertEquals("Reader", labels.getAdapter().getItem(1));

        // two body shows, then Amy's private photo behind a lock for a member below DiamondVip
        GridView photos = (GridView) detail.findViewById(R.id.f_activity_user_detail_photos_list);
        // Three tiles, so position 2 below is the private photo that follows the two body shows.
        assertEquals(3, photos.getAdapter().getCount());
        View locked = photos.getAdapter().getView(2, null, photos);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.f_inflater_private_photo_lock).getVisibility());
        // Clicking the locked tile starts the VIP screen instead of a viewer; position and id are
        // both 2.
        photos.performItemClick(locked, 2, 2);
        Intent vip = shadowOf(detail).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen is asked to offer levels 2 and 3 only.
        assertArrayEquals(new int[]{2, 3}, vip.getIntArrayExtra("Levels"));
    }

    @Test
    public void detailFromNearbyListAtItsIndex() {
        MainActivity home = signUp(true);
        final ListView nearby = (ListView) home.findViewById(R.id.f_fragment_nearby_list_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A ListView with headers or footers wraps its adapter, and the wrapper's count
                // includes them; the count exceeds headers plus footers only once at least one
                // data row has arrived.
                return nearby.getAdapter().getCount() > nearby.getHeaderViewsCount() + nearby.getFooterViewsCount();
            }
        });
        // The first data row sits at the header count, not at 0, because of that wrapping.
        View row = nearby.getAdapter().getView(nearby.getHeaderViewsCount(), null, nearby);
        row.findViewById(R.id.ce_user_head_icon_2).performClick();
        // The name is read from the same row that was clicked, so the test holds whichever member
        // the nearby list puts first.
        String name = ((TextView) row.findViewById(R.id.ce_user_head_icon_2).findViewById(R.id.ce_user_head_icon_text)).getText().toString();
        // The screen that follow returns for home is the one the head-icon click started.
        Activity detail = follow(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The title stays empty until the profile reply is bound, so a non-empty title
                // marks the load as done.
                return !text(detail, ResourceIds.Id.ce_title_bar_center_text).isEmpty();
            }
        });
        assertEquals(name, text(detail, ResourceIds.Id.ce_title_bar_center_text));
    }

    @Test
    public void detailActionsReachTheServer() {
        signUp(true);
        // The viewer's own id, read after signUp, is the sender expected in the server's message
        // records.
        final long me = CurrentUser.getUserId();
        Activity detail = openDetail(AMY);

        // no recording: the text invites one
        TextView recording = (TextView) detail.findViewById(R.id.f_activity_user_detail_recording_text);
        // Before any recording exists the text shows the invitation string; after a tap it must
        // produce a toast and a message.
        assertEquals(detail.getString(R.string.seratcpbvwtf), recording.getText().toString());
        recording.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getString(R.string.iiwimnvprdov).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Behavior type -4 is the code the server records for this tap.
        assertTrue(sent(me, AMY, -4));

        // The bottom bar's buttons are reached by child index: 0 greets, 1 opens the chat, 2 sends
        // a heart move.
        ViewGroup bar = (ViewGroup) detail.findViewById(R.id.f_activity_user_detail_bottom);
        bar.getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The greeting must reach both the server (behavior -1) and the session cache
                // before the next button is tried.
                return sent(me, AMY, -1) && SessionManager.getInstance().hasSayHi(AMY);
            }
        });
        bar.getChildAt(2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SessionManager.getInstance().isHeartMoved(AMY);
            }
        });
        // After the cache reports the heart move, the server's record for the viewer must hold Amy
        // as well.
        assertTrue(server.user(me).heartMoved.contains(AMY));
        // The heart button's label changes once the move is made.
        assertEquals(detail.getString(R.string.qwmtmhfxybdq), ((TextView) bar.getChildAt(2)).getText().toString());
        bar.getChildAt(1).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is opened for Amy through the ChatUserId extra; 0 is the fallback when
        // it is missing.
        assertEquals(AMY, chat.getLongExtra("ChatUserId", 0));
    }

    @Test
    public void detailReportsAndBlacklists() {
        signUp(true);
        final long me = CurrentUser.getUserId();
        Activity detail = openDetail(AMY);
        // Row 2 of the reason list; the server is expected to record reason id 3, and the viewer
        // test expects 1 for row 0, so ids run one above the row.
        reportWithReason(detail, titleRight(detail), 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reported(me, AMY, 3);
            }
        });

        // The report/blacklist dialog is opened a second time; settle lets it show before its
        // blacklist entry is clicked.
        titleRight(detail).performClick();
        settle();
        detail.findViewById(ResourceIds.Id.ce_dialog_report_and_blacklist_blacklist).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SessionManager.getInstance().isUserBlocked(AMY);
            }
        });
        // Blacklisting ends with the detail screen finishing, not just with a state change.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void viewerPagesLovesGreetsAndPlays() {
        // a member whose newest body show has a recording
        signUp(false);
        final long her = CurrentUser.getUserId();
        // The recording address ends with the member id, so it differs for each signed-up member.
        String voice = "http://cdn.api-host.example/o/voice-" + her;
        server.addBodyShow(her, "Older show", "4fc3f7", null);
        // Added second, this show is the newest; the viewer opens on it at page 0 and "Older show"
        // follows at page 1.
        final Model.BodyShow show = server.addBodyShow(her, "With my voice", "ffb74d", voice);
        // Registers the clip with a 2000 ms duration and no preparation delay, so the shadow
        // player can prepare and play this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A one-slot array lets the anonymous listener hand out the player, since a captured local
        // must stay effectively final.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
                player[0] = mp;
            }
        });

        // The second sign-up becomes the viewer; `her` still holds the first member's id.
        signUp(true);
        final long me = CurrentUser.getUserId();
        Activity detail = openDetail(her);
        GridView photos = (GridView) detail.findViewById(R.id.f_activity_user_detail_photos_list);
        // Tile 0 of the photo grid is the newest body show, which opens the viewer.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        final Activity viewer = follow(detail);
        settle();
        assertEquals("With my voice", text(viewer, R.id.f_activity_view_photos_bodyshow_text));
        assertEquals("0", text(viewer, R.id.f_activity_view_photos_love_count));

        // the page's recording plays
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.f_activity_view_photos_view_pager);
        // Each pager page is tagged with its show's PhotoUrl, so the recording button is found on
        // that exact page rather than on a neighbouring one.
        pager.findViewWithTag(show.PhotoUrl).findViewById(R.id.f_activity_view_photos_image_audio_player).performClick();
        settle();
        // The player created by the tap must hold the recording's address as its data source and
        // be playing.
        assertEquals(DataSource.toDataSource(voice), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());

        viewer.findViewById(R.id.f_activity_view_photos_bodyshow_love_icon).performClick();
        // The love count rises at once, with no wait for the server.
        assertEquals("1", text(viewer, R.id.f_activity_view_photos_love_count));
        viewer.findViewById(R.id.f_activity_view_photos_say_hi_icon).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server must record both the love on the show and a greeting (behavior -1)
                // from the viewer to her.
                return show.lovers.contains(me) && sent(me, her, -1);
            }
        });

        pager.setCurrentItem(1);
        settle();
        assertEquals("Older show", text(viewer, R.id.f_activity_view_photos_bodyshow_text));
        // After paging to the older show the greet icon is still visible.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.f_activity_view_photos_say_hi_icon).getVisibility());
        // Reporting from the viewer's title bar at row 0 is expected to arrive as reason id 1.
        reportWithReason(viewer, titleRight(viewer), 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reported(me, her, 1);
            }
        });
    }

    @Test
    public void ownPrivatePhotoIsDeleted() {
        signUp(true);
        long me = CurrentUser.getUserId();
        // Two private photos seeded for the owner, so one is left after the delete.
        server.addPrivatePhoto(me, "ba68c8");
        server.addPrivatePhoto(me, "9575cd");
        // The owner's private-photo screen is launched directly instead of through the profile
        // tab.
        final Activity mine = launch(new Intent(RuntimeEnvironment.getApplication(), ProfileInfoActivity.class));
        final GridView grid = (GridView) mine.findViewById(R.id.f_activity_private_photo_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        View tile = grid.getAdapter().getView(0, null, grid);
        tile.findViewById(R.id.f_inflater_my_body_show_photo).performClick();
        // peek leaves the intent queued so follow can still launch it; the same intent is needed
        // later to deliver the viewer's result.
        Intent open = shadowOf(mine).peekNextStartedActivity();
        Activity viewer = follow(mine);
        settle();
        // On an owner's own photo the greet slot turns into a delete action, and its label says
        // so.
        assertEquals(viewer.getString(R.string.delete_photo), text(viewer, R.id.f_activity_view_say_hi_text));
        viewer.findViewById(R.id.f_activity_view_photos_say_hi_icon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.f_activity_view_photos_view_pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager drops the deleted page once the server has confirmed the delete.
                return pager.getAdapter().getCount() == 1;
            }
        });

        viewer.onBackPressed();
        // Robolectric does not route a result between activities launched on their own, so the
        // viewer's result code and intent are handed back to the grid screen by hand.
        shadowOf(mine).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only after the result is received does the grid reload down to one tile.
                return grid.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void detailOfSparseProfileAndPlayback() {
        // a member at the age bound with no birthday or labels, and a recording
        signUp(false);
        long her = CurrentUser.getUserId();
        Model.User u = server.user(her);
        u.Age = 18;
        u.Birthday = null;
        // With no labels the label section must hide entirely (GONE, not just empty).
        u.Labels = null;
        u.Ethnicity = "Asian";
        // The recording address is made unique by the member id, and its clip is registered with
        // the media shadow on the next line.
        u.Recording = "http://cdn.api-host.example/o/intro-" + her;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u.Recording), new ShadowMediaPlayer.MediaInfo(2000, 0));

        signUp(true);
        Activity detail = openDetail(her);
        assertEquals(detail.getString(R.string.bcseyszslsxd, 18), text(detail, R.id.f_activity_user_detail_age));
        // With income, education and the other fields unset, the profile line shrinks to the
        // ethnicity alone.
        assertEquals("Asian", text(detail, R.id.f_activity_user_detail_profile_introduction));
        assertEquals(View.GONE, detail.findViewById(R.id.f_activity_user_my_label_layout).getVisibility());

        detail.findViewById(R.id.f_activity_user_detail_recording_view).performClick();
        settle();
        // After the tap the recording text switches to a different string than the invitation.
        assertEquals(detail.getString(R.string.vzljoxwsfygb), text(detail, R.id.f_activity_user_detail_recording_text));
    }

    @Test
    public void detailWithoutMemberIdCloses() {
        signUp(true);
        // The dialog count is taken first, so the test checks that nothing new is shown rather
        // than that none exist.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class));
        // With no MemberId extra the screen finishes during its launch.
        assertTrue(detail.isFinishing());
        // no profile request, so no progress dialog
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // ---- helpers ----

    static Activity openDetail(long memberId) {
        // Launches the detail screen for memberId and returns only once the title shows a name, so
        // callers can read every field without waiting again.
        final Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("MemberId", memberId));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(detail, ResourceIds.Id.ce_title_bar_center_text).isEmpty();
            }
        });
        return detail;
    }

    static View titleRight(Activity activity) {
        // Walks up from the title text to the TitleBarView holding it; this assumes the text sits
        // inside one.
        View v = activity.findViewById(ResourceIds.Id.ce_title_bar_center_text);
        while (!(v instanceof TitleBarView)) {
            v = (View) v.getParent();
        }
        // The right area holds the menu that opens the report/blacklist dialog.
        return ((TitleBarView) v).getRightAreaView();
    }

    /** Opens the report/blacklist dialog, picks report, then the reason at the given row. */
    static void reportWithReason(Activity activity, View right, int row) {
        right.performClick();
        settle();
        activity.findViewById(ResourceIds.Id.ce_dialog_report_and_blacklist_report).performClick();
        settle();
        // The reason list is taken as the first shown ListView under the window's decor view.
        ListView reasons = find(activity.getWindow().getDecorView(), ListView.class);
        // The position is offset by any header rows so that `row` counts data rows only; the id
        // passed is the bare row.
        reasons.performItemClick(null, row + reasons.getHeaderViewsCount(), row);
        settle();
    }

    static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, parent before children; a matching view that is not shown is passed over,
        // but its children are still searched.
        if (cls.isInstance(root) && root.isShown()) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither this view nor any descendant is a shown instance of cls.
        return null;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets posted work, animations and server replies run. */
    static void settle() {
        // Ten rounds of 100 ms of main-looper time plus 30 ms of real sleep: 1 s on the looper
        // clock and about 300 ms of wall time, so work on other threads can post back between
        // rounds.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static boolean sent(long from, long to, int behavior) {
        // A linear scan of every recorded message; true as soon as one matches sender, receiver
        // and behavior code exactly.
        for (Model.Message m : server.messages()) {
            if (m.UserId == from && m.ToUserId == to && m.BehaviorType == behavior) {
                return true;
            }
        }
        return false;
    }

    static boolean reported(long from, long user, int reason) {
        // The same scan over the server's reports, matching reporter, reported user and reason id.
        for (Model.Report r : server.disclosures()) {
            if (r.fromUserId == from && r.userId == user && r.reasonId == reason) {
                return true;
            }
        }
        return false;
    }
}
