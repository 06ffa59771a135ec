/*
 * Shows a user's photos in a swipeable pager. Callers fill the static pending fields before
 * starting it; loadPhotoLists moves them into instance lists and joins one URL list that the inner
 * PhotoPagerAdapter pages over: body shows first, then private photos, then plain URLs. On each
 * page change showPhoto fills in the title, caption, love count and any recording for body show
 * pages, and hides that content on the other pages. On the viewer's own photos the right icon
 * deletes the current item. For other users the left icon toggles a love, the right icon sends a
 * hi or calls onRightIconClicked, and the title bar opens a report and blacklist dialog answered
 * by onClick and onDismiss.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.AudioPlayerView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.BasePhotoItem;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.server.BodyShowApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.BlockUtils;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.DialogFactory;
import tw.misano.cecommon.utils.SoundUtils;
import tw.misano.cecommon.utils.StringUtils;

public class ViewPhotosActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener, OnClickListener, OnDismissListener {

    /**
     * Handoff from the launching code, set before the activity starts. loadPhotoLists copies these
     * into the instance lists and resets them to null and 0, so each set of values feeds one
     * launch only.
     */
    public static List<PrivatePhoto> pendingPhotos;
    public static List<String> pendingPhotoUrls;
    public static List<BodyShow> pendingBodyShows;
    public static int pendingStartIndex = 0;
    /**
     * The three sources, in the order they are joined into photoUrls; that order fixes what each
     * pager position means.
     */
    private List<BodyShow> bodyShows = new ArrayList<BodyShow>();
    private List<PrivatePhoto> photos = new ArrayList<PrivatePhoto>();
    private List<String> urls = new ArrayList<String>();
    /**
     * Every page URL: body shows first, then private photos, then plain URLs. With 2 body shows, 3
     * photos and 1 URL, positions 0-1 are body shows, 2-4 private photos and 5 the URL.
     */
    private List<String> photoUrls = new ArrayList<String>();
    /**
     * Icon URLs for body shows only, so its size equals bodyShows.size() and the adapter treats a
     * position below that size as a body show page.
     */
    private List<String> photoUrlIcons = new ArrayList<String>();
    /**
     * Stays -1 when the intent has no "UserId" extra; blacklisting then skips the block call but
     * still finishes.
     */
    private long userId = -1;
    /**
     * True when viewing the current user's own photos; switches the title bar, bottom bar and
     * click actions between delete and love/say-hi behaviour.
     */
    private boolean isSelf;
    private View recordingArea;
    private AudioPlayerView audioPlayerView;
    private TextView recordingDurationText;
    private int startIndex;
    private PhotoPagerAdapter pagerAdapter;
    private int unlovedIconRes = ResourceIds.DrawableRes.ygiqrezwqzzi;
    private int lovedIconRes = ResourceIds.DrawableRes.zsmaqvczixbf;
    private int unlovedTextColorRes = ResourceIds.Colors.white;
    private int lovedTextColorRes = ResourceIds.Colors.white;
    private int defaultRightIconRes = ResourceIds.DrawableRes.avzmyjvbhlks;
    private int sayHiIconRes = ResourceIds.DrawableRes.hndlqdiljqdu;
    private int selfRightIconRes = ResourceIds.DrawableRes.aqsijlnswruu;
    /**
     * Set when Report is picked in the menu dialog; the report dialog is opened from onDismiss
     * once that menu has closed.
     */
    private boolean reportPending = false;
    /**
     * Loaded on first use and shared by both bottom icons; playIconAnimation replaces its listener
     * each time.
     */
    private Animation fadeAnimation;
    private TitleBarView titleBarView;
    private ViewPager viewPager;
    private TextView contentTextView;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView leftTextView;
    private TextView rightTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ce_activity_view_photos2);

        userId = getIntent().getLongExtra("UserId", -1);
        Log.d("ViewPhotosActivity2", "id = " + userId);
        isSelf = userId == CurrentUser.getUserId();

        titleBarView = getView(ResourceIds.Id.ce_activity_view_photos_title_bar);
        viewPager = getView(ResourceIds.Id.ce_activity_view_photos_view_pager);
        contentTextView = getView(ResourceIds.Id.ce_activity_view_photos_content_text_view);
        leftIconView = getView(ResourceIds.Id.ce_activity_view_photos_bottom_left_icon_view);
        leftTextView = getView(ResourceIds.Id.ce_activity_view_photos_bottom_left_text_view);
        rightIconView = getView(ResourceIds.Id.ce_activity_view_photos_bottom_right_icon_view);
        rightTextView = getView(ResourceIds.Id.ce_activity_view_photos_bottom_right_text_view);
        recordingArea = getView(ResourceIds.Id.ce_activity_view_photos_recording_area);
        audioPlayerView = getView(ResourceIds.Id.ce_activity_view_photos_audio_player_view);
        recordingDurationText = getView(ResourceIds.Id.ce_activity_view_photos_item_recording_duration_view);

        // Order matters: the lists must be loaded before the pager is set up, because the adapter
        // count and the first showPhoto call read photoUrls and bodyShows.
        setupTitleBar();
        loadPhotoLists();
        setupPager();
        setupActions();
    }

    /**
     * Type 1 fades the left (love) icon and shows the loved state when the animation ends. Type 2
     * fades the right icon and swaps in the say-hi icon. Any other type does nothing.
     */
    private void playIconAnimation(final int type) {
        if (fadeAnimation == null) {
            fadeAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.utkixnexlpdp);
        }
        // The listener is replaced on every call so the end action matches the type just
        // requested.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (type) {
                    case 1:
                        showLovedState();
                        break;
                    case 2:
                        rightIconView.setImageResource(sayHiIconRes);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        switch (type) {
            case 1:
                leftIconView.startAnimation(fadeAnimation);
                break;
            case 2:
                rightIconView.startAnimation(fadeAnimation);
                break;
        }
    }

    private void setupTitleBar() {
        titleBarView.legacyHook();
        titleBarView.onAttachedHook();
        // -100 and -200 are the defaults for missing extras and leave the title bar's colour and
        // icon unchanged.
        int titleColorRes = getIntent().getIntExtra("TitleColor", -100);
        if (titleColorRes != -100) {
            titleBarView.setCenterTextColorRes(titleColorRes);
        }
        int rightIcon = getIntent().getIntExtra("RightIcon", -200);
        if (rightIcon != -200) {
            titleBarView.setRightIcon(rightIcon);
        }
        // Only other users' pages get the menu dialog; this activity is its click and dismiss
        // listener, handled in onClick and onDismiss below.
        if (isSelf) {
            titleBarView.setShowRightIcon(false);
        } else {
            titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.showViewDialog(ViewPhotosActivity2.this, ViewPhotosActivity2.this, ViewPhotosActivity2.this);
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called when the pager settles on a different page; the first page shown at start is handled
     * in setupPager.
     */
    @Override
    public void onPageSelected(int position) {
        showPhoto(position);
    }

    /**
     * Positions at or beyond bodyShows.size() are private photos or plain URLs, which carry no
     * caption, love count or recording, so the bottom content is hidden and a fixed title is used.
     * On the viewer's own pages the right icon and text are shown again with the delete icon, so
     * those items can still be deleted.
     */
    private void showPhoto(int position) {
        if (position >= bodyShows.size()) {
            hideContent();
            titleBarView.setCenterTitleText(getString(ResourceIds.Strings.nosuoflktnxg));
            if (isSelf) {
                rightIconView.setImageResource(selfRightIconRes);
                rightTextView.setText("");
                rightIconView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
            }
            hideRecording();
        } else {
            showContent();
            // This body show is also stored below as the left icon's tag, which the love click
            // handler reads.
            BodyShow bodyShow = bodyShows.get(position);
            contentTextView.setVisibility(View.VISIBLE);
            titleBarView.setCenterTitleText(DateUtils.formatDateIso(bodyShow.PublishTime));
            contentTextView.setText(bodyShow.Content);

            // Bottom Bar
            leftIconView.setTag(bodyShow);
            // Own pages show the stored count with no love toggle, and the delete icon on the
            // right.
            if (isSelf) {
                showLovedState();
                leftTextView.setText(String.valueOf(bodyShow.LoveCount));
                rightIconView.setImageResource(selfRightIconRes);
                rightTextView.setText("");
            } else {
                // A love kept in LocalDataStore adds one to the shown count; a LoveCount of 4
                // shows 5 once loved.
                if (LocalDataStore.getInstance().isLoved(bodyShow.BodyShowId)) {
                    showLovedState();
                    leftTextView.setText(String.valueOf(bodyShow.LoveCount + 1));
                } else {
                    showUnlovedState();
                    leftTextView.setText(String.valueOf(bodyShow.LoveCount));
                }
                // The gold version shows its own right icon and text; otherwise the icon shows
                // whether a hi was already sent to this user.
                if (isGoldVersion()) {
                    rightTextView.setText(ResourceIds.Strings.dikuqmhtgkxd);
                    rightIconView.setImageResource(ResourceIds.DrawableRes.anhpequyglkn);
                } else if (SessionManager.getInstance().hasSayHi(userId)) {
                    rightIconView.setImageResource(sayHiIconRes);
                } else {
                    rightIconView.setImageResource(defaultRightIconRes);
                }
            }

            String recordingUrl = bodyShows.get(position).RecordingUrl;
            // The recording is downloaded to measure its length. The area is shown only for
            // recordings over 1000 ms, labelled in whole seconds, so 3500 ms shows 3'. The player
            // itself is given the remote URL.
            if (!StringUtils.isBlank(recordingUrl)) {
                // Recording Area
                ServerClient.downloadFile(recordingUrl, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception ex) {
                        hideRecording();
                    }

                    @Override
                    public void onSuccess(final String path) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long duration = SoundUtils.getAudioDuration(ViewPhotosActivity2.this, path);
                                if (duration > 1000) {
                                    recordingDurationText.setText(duration / 1000 + "\'");
                                    recordingArea.setVisibility(View.VISIBLE);
                                } else {
                                    hideRecording();
                                }

                            }
                        });
                    }
                }, null);
                audioPlayerView.setAudioPath(recordingUrl);
                audioPlayerView.setPlayAnimation(true);
                audioPlayerView.setAudioAnimBackgroundRes(ResourceIds.DrawableRes.nmudcicbbjfy);
            } else {
                hideRecording();
            }
        }
    }

    /**
     * Clears and rebuilds photoUrls and photoUrlIcons, but appends to the source lists, so pending
     * values are taken once. After a delete the statics are already null and only the rebuild
     * happens.
     */
    private void loadPhotoLists() {
        photoUrls.clear();
        photoUrlIcons.clear();

        if (pendingBodyShows != null) {
            bodyShows.addAll(pendingBodyShows);
            pendingBodyShows = null;
        }

        if (pendingPhotos != null) {
            photos.addAll(pendingPhotos);
            pendingPhotos = null;
        }

        if (pendingPhotoUrls != null) {
            urls.addAll(pendingPhotoUrls);
            pendingPhotoUrls = null;
        }
        startIndex = pendingStartIndex;
        pendingStartIndex = 0;

        // Body shows are read through their BasePhotoItem fields, giving one icon entry per body
        // show.
        for (BasePhotoItem item : bodyShows) {
            photoUrls.add(item.PhotoUrl);
            photoUrlIcons.add(item.PhotoUrlIcon);
        }
        for (PrivatePhoto item : photos) {
            photoUrls.add(item.PhotoUrl);
        }
        photoUrls.addAll(urls);
    }

    private void setupPager() {
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new PhotoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // A fresh adapter leaves the pager at 0, so setCurrentItem(0) selects nothing new and
        // onPageSelected would not fire; page 0 is shown directly. Any other start index triggers
        // onPageSelected.
        if (startIndex == 0) {
            showPhoto(0);
        }
        viewPager.setCurrentItem(startIndex);
    }

    /**
     * On own photos the love icon is inert and the right icon asks before deleting the current
     * page. The page is treated as a body show when its index is below bodyShows.size() and as a
     * private photo otherwise. Any exception from the delete calls is caught and logged, leaving
     * the pager as it was.
     */
    private void setupActions() {
        if (isSelf) {
            leftIconView.setClickable(false);
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(ViewPhotosActivity2.this)
                            .content(ResourceIds.Strings.pciostzvmosd)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    int currentIndex = viewPager.getCurrentItem();
                                    try {
                                        if (currentIndex < bodyShows.size()) {
                                            deleteBodyShow(currentIndex);
                                        } else {
                                            deletePhoto(currentIndex);
                                        }
                                    } catch (Exception e) {
                                        Log.e("ViewPhotosActivity2", "delete photo has an exception");
                                    }
                                }
                            })
                            .title(ResourceIds.Strings.mjsmuwofwiab)
                            .positiveText(ResourceIds.Strings.qwhxyvojigzq)
                            .negativeText(ResourceIds.Strings.vhhaplppnzgn)
                            .show();
                }
            });
        } else {
            // Toggles a love on the body show tagged by showPhoto. Removing a love is only local;
            // adding one also calls BodyShowApi.getLoveBodyShows with the id, records it locally
            // and plays the fade on the love icon.
            leftIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BodyShow bodyShow = (BodyShow) leftIconView.getTag();
                    if (bodyShow != null) {
                        if (LocalDataStore.getInstance().isLoved(bodyShow.BodyShowId)) {
                            // Remove Love
                            showUnlovedState();
                            leftTextView.setText(String.valueOf(bodyShow.LoveCount));
                            LocalDataStore.getInstance().removeLoved(bodyShow.BodyShowId);
                        } else {
                            // Add Love
                            BodyShowApi.getLoveBodyShows(bodyShow.BodyShowId, null, null);
                            showLovedState();
                            leftTextView.setText(String.valueOf(bodyShow.LoveCount + 1));
                            LocalDataStore.getInstance().addLoved(bodyShow.BodyShowId);
                            playIconAnimation(1);
                        }
                    }
                }
            });
            // In the gold version a tap goes to onRightIconClicked. If a hi was already sent, the
            // icon does nothing. Otherwise one tap sends a hi, records it in SessionManager, swaps
            // the icon and disables further taps.
            if (isGoldVersion()) {
                rightIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightIconClicked(userId);
                    }
                });
            } else if (SessionManager.getInstance().hasSayHi(userId)) {
                rightIconView.setClickable(false);
            } else {
                rightIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserApi.sayHi(userId, null, null);
                        SessionManager.getInstance().sayHiToUser(userId);
                        playIconAnimation(2);
                        rightIconView.setClickable(false);
                        rightIconView.setImageResource(sayHiIconRes);
                    }
                });
            }
        }
    }

    /**
     * The item is removed locally only after the server reports success; a failure leaves
     * everything unchanged.
     */
    private void deletePhoto(final int position) {
        // pager positions list the body shows before the private photos
        final PrivatePhoto photo = photos.get(position - bodyShows.size());
        // For example, with 2 body shows, pager position 3 deletes photos index 1.
        UserApi.deletePrivatePhoto(
                photo.PhotoId,
                new ResponseCallback<ServerClient.Placeholder>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception ex) {

                    }

                    @Override
                    public void onSuccess(ServerClient.Placeholder placeholder) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After removal the lists are rebuilt and the adapter is
                                        // set again so the page count refreshes. Staying at the
                                        // same index shows the item that followed the deleted one,
                                        // and ViewPager clamps an index past the end to the last
                                        // page. An empty list finishes the activity.
                                        photos.remove(photo);
                                        loadPhotoLists();
                                        viewPager.setAdapter(pagerAdapter);
                                        if (photoUrls.isEmpty()) {
                                            finish();
                                        } else {
                                            viewPager.setCurrentItem(position);
                                        }
                                    }
                                });
                            }
                        });
                    }
                },
                this);
    }

    private void deleteBodyShow(final int position) {
        // Body shows come first in the pager, so the position indexes bodyShows directly.
        final BodyShow bodyShow = bodyShows.get(position);
        BodyShowApi.deleteBodyShow(
                bodyShow.BodyShowId,
                new ResponseCallback<ServerClient.Placeholder>() {

                    @Override
                    public void onFailure(Request request, Response response, Exception ex) {

                    }

                    @Override
                    public void onSuccess(ServerClient.Placeholder placeholder) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bodyShows.remove(bodyShow);
                                loadPhotoLists();
                                viewPager.setAdapter(pagerAdapter);
                                if (photoUrls.isEmpty()) {
                                    finish();
                                } else {
                                    viewPager.setCurrentItem(position);
                                    // setAdapter put the pager at 0, so landing on 0 selects no
                                    // page and the page is shown by hand
                                    if (viewPager.getCurrentItem() == 0) {
                                        showPhoto(0);
                                    }
                                }
                            }
                        });
                    }
                },
                this);
    }

    /**
     * Switches the left icon and count colour to the unloved look; showLovedState below is its
     * counterpart.
     */
    private void showUnlovedState() {
        leftIconView.setImageResource(unlovedIconRes);
        leftTextView.setTextColor(getResources().getColor(unlovedTextColorRes));
    }

    private void showLovedState() {
        leftIconView.setImageResource(lovedIconRes);
        leftTextView.setTextColor(getResources().getColor(lovedTextColorRes));
    }

    /**
     * INVISIBLE keeps the area's space in the layout while hidden.
     */
    private void hideRecording() {
        recordingArea.setVisibility(ViewGroup.INVISIBLE);
    }

    /**
     * The five bottom views are hidden and shown together; showPhoto picks one or the other for
     * each page.
     */
    private void hideContent() {
        contentTextView.setVisibility(View.INVISIBLE);
        leftTextView.setVisibility(View.INVISIBLE);
        leftIconView.setVisibility(View.INVISIBLE);
        rightIconView.setVisibility(View.INVISIBLE);
        rightTextView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        contentTextView.setVisibility(View.VISIBLE);
        leftTextView.setVisibility(View.VISIBLE);
        leftIconView.setVisibility(View.VISIBLE);
        rightIconView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Read both when drawing the right icon in showPhoto and when wiring its click in
     * setupActions.
     */
    private boolean isGoldVersion() {
        return DatingApplication.getInstance().getAppVersion() == CoreEnums.AppVersion.Version_G;
    }

    /**
     * Hook for subclasses, called with the viewed user's id when the right icon is tapped in the
     * gold version; it does nothing here.
     */
    protected void onRightIconClicked(long targetUserId) {
        // empty by default
    }

    /**
     * Runs whenever the menu dialog closes. The report dialog opens only if Report set the flag,
     * which is then cleared.
     */
    @Override
    public void onDismiss(DialogPlus dialog) {
        if (reportPending) {
            DialogFactory.showPlusDialogForReport(this, userId);
            reportPending = false;
        }
    }

    /**
     * Report sets the flag and closes the menu, which leads to onDismiss. Blacklist blocks the
     * user when the id is known, then finishes with result -16870 and the BlockUtils intent for
     * the caller. Cancel clears the flag and closes the menu.
     */
    @Override
    public void onClick(DialogPlus dialog, View view) {
        if (view.getId() == ResourceIds.Id.ce_dialog_report_and_blacklist_report) {
            reportPending = true;
            dialog.dismiss();
        } else if (view.getId() == ResourceIds.Id.ce_dialog_report_and_blacklist_blacklist) {
            if (userId != -1) {
                SessionManager.getInstance().blockUser(userId);
            }
            setResult(-16870, BlockUtils.createBlockIntent(userId));
            finish();
            reportPending = false;
        } else if (view.getId() == ResourceIds.Id.ce_dialog_report_and_blacklist_cancel) {
            reportPending = false;
            dialog.dismiss();
        }
    }

    /**
     * Pages are keyed by their URL string: the inflated view carries the same string as its tag,
     * isViewFromObject compares the two, and destroyItem finds the view by that tag. Two pages
     * with equal URLs share a key, and destroyItem removes the first view found with it.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view.getTag().equals(obj);
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below.
            View root = View.inflate(context, ResourceIds.Layout.ukfyibanxufw, null);
            ImageView image = (ImageView) root.findViewById(ResourceIds.Id.ce_activity_view_photos_item_image_view);

            ImageLoader.getInstance()
                    .displayImage(photoUrls.get(position), image, DisplayOptions.placeholderOptions);
            root.setTag(photoUrls.get(position));
            // body show photos use their icon url in the display options
            if (position < photoUrlIcons.size()) {
                ImageLoader.getInstance()
                        .displayImage(photoUrls.get(position), image,
                                DisplayOptions.getOptionsForUrl(photoUrlIcons.get(position)));
            } else {
                ImageLoader.getInstance()
                        .displayImage(photoUrls.get(position), image, DisplayOptions.placeholderOptions);
            }

            container.addView(root);
            // The URL returned here is the key passed back to isViewFromObject and destroyItem.
            return photoUrls.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(container.findViewWithTag(object));
        }
    }
}
