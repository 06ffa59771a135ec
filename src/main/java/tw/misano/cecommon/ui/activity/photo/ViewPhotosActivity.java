/*
 * Shows a swipeable full-screen pager of photos built from three lists handed over through static
 * fields: body show items first, then private photos, then plain urls. onCreate takes over those
 * lists and flattens them into one url list that the adapter pages through. Each page change
 * refreshes the title, caption, love count and action icon for that position. On another member's
 * body show the user can love or unlove it, say hi, or open a report/blacklist dialog whose
 * callbacks come back to this activity. On the user's own photos the action icon deletes the
 * current private photo and rebuilds the pager, and leaving sends back the current index with
 * result code 18.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.server.BodyShowApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.DialogFactory;
import tw.misano.cecommon.utils.StringUtils;

/**
 * The DialogPlus click and dismiss listeners are implemented here so that the options dialog
 * opened from the title bar reports its choices straight back to this activity.
 */
public class ViewPhotosActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnClickListener,
    OnDismissListener {

  private final static String TAG = ViewPhotosActivity.class.getSimpleName();

  // handed over by createIntent and taken over in loadPendingData
  public static List<? extends BasePhotoItem> pendingItems;
  /**
   * These three static lists and startIndex carry data from createIntent into the next onCreate,
   * so only one launch can be pending at a time; a second createIntent before the activity starts
   * overwrites the first.
   */
  public static List<PrivatePhoto> pendingPhotos;
  public static List<String> pendingUrls;

  /**
   * Read once in loadPendingData and then reset to 0, so a later launch that sets nothing opens at
   * the first page.
   */
  public static int startIndex = 0;

  private TitleBarView titleBar;

  private TextView bodyShowText;
  private TextView loveCountText;
  private ImageView loveIcon;

  private Animation loveAnimation;
  private ImageView sayHiIcon;
  private TextView sayHiText;

  private ViewPhotosActivity.PhotoPagerAdapter pagerAdapter;
  private ViewPager viewPager;

  public ListView listView;
  public EditText overlayInput;
  public CalendarView calendarView;
  public EditText messageInput;
  private TextView hintText;
  public Button menuButton;

  /**
   * The pager positions index these lists in order: 0 to items.size()-1 are items, then come the
   * photos, then the urls. photoUrls holds that same order flattened and is the adapter's data.
   */
  private List<BasePhotoItem> items = new ArrayList<BasePhotoItem>();
  private List<PrivatePhoto> photos = new ArrayList<PrivatePhoto>();
  private List<String> urls = new ArrayList<String>();
  private List<String> photoUrls = new ArrayList<String>();
  /**
   * True when the "userId" extra equals the signed-in user's id; it switches the screen between
   * owner mode (delete) and viewer mode (love, say hi, report).
   */
  private boolean isSelf;
  private int initialPosition;
  private long userId = 0;

  /**
   * Defaults for the love and say-hi icons; applyVersionTheme may replace the two love ids through
   * setIconResources.
   */
  private int unlovedIconRes = ResourceIds.DrawableRes.love_icon_off;
  private int lovedIconRes = ResourceIds.DrawableRes.love_icon_on;
  private int sayHiIconRes = ResourceIds.DrawableRes.say_hi_icon;
  private int sayHiDoneIconRes = ResourceIds.DrawableRes.say_hi_icon_done;

  /**
   * Set when "report" is chosen so the report dialog opens only in onDismiss, after the options
   * dialog has closed.
   */
  private boolean reportPending = false;

  /**
   * The returned intent carries no extras, because the lists travel through static fields.
   * onCreate still reads "userId" from the intent, so a caller that does not add it gets userId
   * -1.
   */
  public static Intent createIntent(Context context,
      List<? extends BasePhotoItem> items, List<PrivatePhoto> photos,
      List<String> urls, int startIndex) {
    ViewPhotosActivity.pendingItems = items;
    ViewPhotosActivity.pendingPhotos = photos;
    ViewPhotosActivity.pendingUrls = urls;
    ViewPhotosActivity.startIndex = startIndex;

    return new Intent(context, ViewPhotosActivity.class);
  }

  /**
   * INVISIBLE rather than GONE keeps the icon's layout space, so nearby views do not shift when
   * the icon is hidden.
   */
  private void setSayHiVisible(boolean visible) {
    if (visible) {
      sayHiIcon.setVisibility(View.VISIBLE);
      sayHiText.setVisibility(View.VISIBLE);
    } else {
      sayHiIcon.setVisibility(View.INVISIBLE);
      sayHiText.setVisibility(View.INVISIBLE);
    }
  }

  private void setLoveVisible(boolean visible) {
    if (visible) {
      bodyShowText.setVisibility(View.VISIBLE);
      loveIcon.setVisibility(View.VISIBLE);
      loveCountText.setVisibility(View.VISIBLE);

    } else {
      bodyShowText.setVisibility(View.INVISIBLE);
      loveIcon.setVisibility(View.INVISIBLE);
      loveCountText.setVisibility(View.INVISIBLE);

    }
  }

  /**
   * Positions past the items (private photos and urls) hide the love info and turn the action icon
   * into a delete button in owner mode, tagging it with the drawable shown. With 2 items, position
   * 3 takes that first branch. Item positions fill in the date, caption and love count only when
   * the item is a BodyShow.
   */
  private void showPhoto(int position) {
    if (position >= items.size()) {
      setLoveVisible(false);
      if (isSelf) {
        setSayHiVisible(true);
        sayHiIcon.setImageResource(ResourceIds.DrawableRes.delete_photo_icon);
        sayHiText.setText(ResourceIds.Strings.delete_photo);
        sayHiIcon.setTag(ResourceIds.DrawableRes.delete_photo_icon);
      } else {
        setSayHiVisible(false);
        sayHiIcon.setImageResource(sayHiIconRes);
        sayHiText.setText(ResourceIds.Strings.say_hi);
        sayHiIcon.setTag(sayHiIconRes);
      }
      titleBar.setCenterTitleText(getString(ResourceIds.Strings.photos_title));
      titleBar.setShowRightIcon(false);
    } else {
      BasePhotoItem item = items.get(position);
      bodyShowText.setVisibility(View.VISIBLE);
      if (item instanceof BodyShow) {
        BodyShow photo = (BodyShow) item;
        setLoveVisible(true);
        if (isSelf) {
          setSayHiVisible(false);
        } else {
          setSayHiVisible(true);
          titleBar.setShowRightIcon(true);
        }
        titleBar.setCenterTitleText(DateUtils.formatDateIso(photo.PublishTime));
        int loveCount = photo.LoveCount;
        loveCountText.setText(String.valueOf(loveCount));
        bodyShowText.setText(photo.Content);
      } else {
        loveCountText.setVisibility(View.INVISIBLE);
        bodyShowText.setVisibility(View.INVISIBLE);
      }

      // Love state comes from the local store keyed by BodyShowId, not from the item, so it
      // persists across pages and visits.
      if (LocalDataStore.getInstance().isLoved(item.BodyShowId)) {
        loveIcon.setImageResource(lovedIconRes);
      } else {
        loveIcon.setImageResource(unlovedIconRes);
      }
    }
  }

  // type 1 animates the love icon, type 2 the say-hi icon
  private void animateIcon(final int type) {
    // Loaded once and shared by both icons; the listener is replaced on every call so that the end
    // action matches the latest type.
    if (loveAnimation == null) {
      loveAnimation = AnimationUtils.loadAnimation(this,
          ResourceIds.Anim.icon_animation);
    }

    loveAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // When the animation ends the icon is switched to its final state; a type other than 1 or
        // 2 changes nothing.
        switch (type) {
        case 1:
          loveIcon.setImageResource(lovedIconRes);
          break;
        case 2:
          sayHiIcon.setImageResource(sayHiDoneIconRes);
          break;
        }
      }
    });

    switch (type) {
    case 1:
      loveIcon.startAnimation(loveAnimation);
      break;
    case 2:
      sayHiIcon.startAnimation(loveAnimation);
      break;
    }
  }

  /**
   * In owner mode the love icon is made unclickable and the right title area is hidden. In viewer
   * mode the right icon appears only on item pages, and the right area opens the options dialog
   * with this activity as both click and dismiss listener.
   */
  private void bindActions() {
    if (isSelf) {
      titleBar.setRightTitleText("");
      titleBar.setShowRightIcon(false);
      loveIcon.setClickable(false);
    } else {
      if (viewPager.getCurrentItem() >= items.size()) {
        titleBar.setShowRightIcon(false);
      } else {
        titleBar.setShowRightIcon(true);
      }
      titleBar.getRightAreaView().setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              DialogFactory.showViewDialog(ViewPhotosActivity.this,
                  ViewPhotosActivity.this, ViewPhotosActivity.this);
            }
          });
      loveIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleLove();
        }
      });
    }

    bindNavigationListeners();
    applyVersionTheme();
    updateCalendar();
  }

  /**
   * finishWithResult runs before finish so the caller receives the index of the last viewed page.
   */
  private void bindNavigationListeners() {
    titleBar.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult();
        finish();
      }
    });
    sayHiIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deletion is asked for confirmation first; cancel simply closes the dialog.
        if(isSelf) {
          AlertDialog.Builder builder = new AlertDialog.Builder(ViewPhotosActivity.this);
          builder.setMessage(ResourceIds.Strings.delete_photo_confirm);
          builder.setPositiveButton(
              ResourceIds.Strings.confirm,
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  deletePhoto();
                }
              });
          builder.setNegativeButton(ResourceIds.Strings.cancel, null);
          builder.show();
        } else {
          // say-hi shows only on body show pages, so the page's show names the member
          long toUserId = ((BodyShow) items.get(viewPager.getCurrentItem())).UserId;
          // The server call passes null callbacks, so its outcome is not checked. The icon is
          // switched and disabled at once, which stops repeated greetings from this screen.
          UserApi.sayHi(toUserId, null, null);
          SessionManager.getInstance().sayHiToUser(toUserId);
          sayHiIcon.setImageResource(sayHiDoneIconRes);
          animateIcon(2);
          sayHiIcon.setClickable(false);
        }
      }
    });
  }

  /**
   * Takes over the static lists left by createIntent and nulls them, so a later launch cannot see
   * them. photoUrls must match the pager order: items, then photos, then urls. For example, with 2
   * items, 1 photo and 1 url, there are 4 pages and the url is at position 3.
   */
  private void loadPendingData() {
    if (pendingItems != null) {
      items.addAll(pendingItems);
      pendingItems = null;
    }
    if (pendingPhotos != null) {
      photos.addAll(pendingPhotos);
      pendingPhotos = null;
    }
    if (pendingUrls != null) {
      urls.addAll(pendingUrls);
      pendingUrls = null;
    }
    // Copied out before the static is reset, so the pager can be moved to it after the adapter is
    // set.
    initialPosition = startIndex;
    this.openContextMenus();
    startIndex = 0;
    this.openContextMenus();
    // The fill order must stay items, then photos, then urls, because deletePhoto and
    // instantiateItem map positions back to the lists by those offsets.
    for (BasePhotoItem item : items) {
      photoUrls.add(item.PhotoUrl);
    }
    for (PrivatePhoto photo : photos) {
      photoUrls.add(photo.PhotoUrl);
    }
    photoUrls.addAll(urls);
  }

  /**
   * Acts only on BodyShow pages. Loving updates the UI first, records the id locally, calls the
   * server and then animates; unloving only updates the local store and the UI. For example,
   * LoveCount 5 shows 6 after a love and 5 again after an unlove. The click already runs on the UI
   * thread, so runOnUiThread runs the update immediately.
   */
  private void toggleLove() {
    int currentItem = viewPager.getCurrentItem();
    if (currentItem < items.size()) {
      final BasePhotoItem item = items.get(currentItem);
      if (item instanceof BodyShow) {
        final BodyShow bodyShow = (BodyShow) item;
        if (!LocalDataStore.getInstance().isLoved(item.BodyShowId)) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              loveIcon.setImageResource(lovedIconRes);
              bodyShow.LoveCount++;
              loveCountText.setText(String.valueOf(bodyShow.LoveCount));
            }
          });

          LocalDataStore.getInstance().addLoved(bodyShow.BodyShowId);

          BodyShowApi.getLoveBodyShows(bodyShow.BodyShowId, null, null);
          
          animateIcon(1);
        } else {
          LocalDataStore.getInstance().removeLoved(bodyShow.BodyShowId);
          bodyShow.LoveCount--;
          loveCountText.setText(String.valueOf(bodyShow.LoveCount));
          loveIcon.setImageResource(unlovedIconRes);
        }
      }
    }
  }

  /**
   * Only positions in the private-photo range can be deleted. With 2 items and 1 photo, position 2
   * maps to photos.get(0). A failed request leaves the list and the pager unchanged.
   */
  private void deletePhoto() {
    final int position = viewPager.getCurrentItem();
    this.showInput();
    if (position >= items.size() && position < items.size() + photos.size()) {
      // private photos follow the body show items in the pager
      final PrivatePhoto privatePhoto = photos.get(position - items.size());
      UserApi.deletePrivatePhoto(privatePhoto.PhotoId,
          new ResponseCallback<ServerClient.Placeholder>() {

            @Override
            public void onFailure(Request request,
                Response rawResponse, Exception e) {
            }

            @Override
            public void onSuccess(ServerClient.Placeholder result) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tells the rest of the app that the profile's photo list has changed and
                    // needs reloading.
                    DatingApplication.getInstance().setProfileRefreshNeeded(true);
                    
                    // The pending lists are already null here, so loadPendingData only rebuilds
                    // photoUrls from the remaining items, photos and urls, and the pager count
                    // shrinks by one.
                    photos.remove(privatePhoto);
                    // Cleared first because loadPendingData appends; without the clear every url
                    // would appear twice.
                    photoUrls.clear();
                    loadPendingData();
                    
                    // reset the adapter
                    viewPager.setAdapter(pagerAdapter);
                    
                    if (photoUrls.isEmpty()) {
                      // the last photo was deleted, hide the delete button
                      setSayHiVisible(false);
                    } else {
                      // Returns to the same index; if the deleted photo was the last page,
                      // ViewPager clamps the index to the new last page.
                      viewPager.setCurrentItem(position);
                    }
                  
                }
              });
            }
          }, this);
    }
  }

  /**
   * Blocking applies only when the current page is a BodyShow item, whose UserId names the member;
   * on other pages nothing is blocked.
   */
  private void blacklistUser() {
    final int current = viewPager.getCurrentItem();
    this.hideInput();
    if (current < items.size()) {
      BasePhotoItem item = items.get(current);
      if (item instanceof BodyShow) {
        final BodyShow photo = (BodyShow) item;
        SessionManager.getInstance().blockUser(photo.UserId);
      }
    }

  }

  /**
   * The caller matches result code 18 and reads "resultIndex" to learn which page was open last.
   */
  private void finishWithResult() {
    Intent intent = new Intent();
    this.hideInput();
    intent.putExtra("resultIndex", viewPager.getCurrentItem());
    setResult(18, intent);
    this.showInput();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
  }

  /**
   * The new ids apply from the next showPhoto or love toggle; the image currently shown is not
   * changed here.
   */
  public void setIconResources(int unlovedIcon, int lovedIcon) {
    unlovedIconRes = unlovedIcon;
    lovedIconRes = lovedIcon;
    this.showInput();
  }

  /**
   * Runs after any dismissal, but opens the report dialog only when "report" was the choice that
   * caused it.
   */
  @Override
  public void onDismiss(DialogPlus dialog) {
    if (reportPending) {
      // the report icon shows only on body show pages; their show names the member
      DialogFactory.showPlusDialogForReport(this, ((BodyShow) items.get(viewPager.getCurrentItem())).UserId);
      reportPending = false;
    }
  }

  /**
   * Report defers its work to onDismiss, cancel just closes the dialog, and blacklist blocks the
   * member and finishes at once with "blacklist" set so the caller can react.
   */
  @Override
  public void onClick(DialogPlus dialog, View view) {
    if (view.getId() == ResourceIds.Id.ce_dialog_report_and_blacklist_report) {
      reportPending = true;
      dialog.dismiss();
    } else if (view
        .getId() == ResourceIds.Id.ce_dialog_report_and_blacklist_blacklist) {
      blacklistUser();
      Intent intent = new Intent();
      intent.putExtra("resultIndex", viewPager.getCurrentItem());
      intent.putExtra("blacklist", true);
      setResult(18, intent);
      finish();
      reportPending = false;
    } else if (view
        .getId() == ResourceIds.Id.ce_dialog_report_and_blacklist_cancel) {
      reportPending = false;
      dialog.dismiss();
    }

  }

  /**
   * Keeps the title, caption and icons in step with the page the user has swiped to.
   */
  @Override
  public void onPageSelected(int position) {
    showPhoto(position);
    updateCalendar();
  }

  /**
   * Pages are keyed by their url string rather than by the view, which is why each view is tagged
   * with its url.
   */
  private class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private CoreEnums.Gender gender;

    public PhotoPagerAdapter(Context context, CoreEnums.Gender gender) {
      this.context = context;
      this.gender = gender;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // A new view is inflated for every page; nothing is recycled.
      final View view = View.inflate(context, ResourceIds.Layout.item_view_photo, null);

      ImageView imageView = (ImageView) view
          .findViewById(ResourceIds.Id.f_activity_view_photos_image_imageview);
      View recordingArea = view
          .findViewById(ResourceIds.Id.f_activity_view_photos_recording_area);
      TextView recordingText = (TextView) view
          .findViewById(ResourceIds.Id.f_activity_view_photos_image_recording_text_view);
      AudioPlayerView audioPlayer = (AudioPlayerView) view
          .findViewById(ResourceIds.Id.f_activity_view_photos_image_audio_player);

      ImageLoader.getInstance().displayImage(photoUrls.get(position), imageView,
          DisplayOptions.placeholderOptions);
      // the url tags the page so isViewFromObject can match it
      view.setTag(photoUrls.get(position));
      // The recording area stays visible only for items that have a non-blank RecordingUrl. Photos
      // and urls never have one here.
      if (position < items.size()) {
        if (StringUtils.isBlank(items.get(position).RecordingUrl)) {
          recordingArea.setVisibility(View.INVISIBLE);
        } else {
          audioPlayer.setAudioPath(items.get(position).RecordingUrl);
        }
      } else {
        recordingArea.setVisibility(View.INVISIBLE);
      }
      container.addView(view);
      // The url string itself is the key object that destroyItem and isViewFromObject compare with
      // the view tags.
      return photoUrls.get(position);
    }

    /**
     * The page view is found by the url it is tagged with.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // findViewWithTag compares tags with equals, so the url key finds the page view that
      // instantiateItem tagged.
      container.removeView(container.findViewWithTag(object));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view.getTag().equals(object);
    }

    @Override
    public int getCount() {
      // The count is read from photoUrls, so after that list changes the adapter has to be set
      // again, as deletePhoto does.
      return photoUrls.size();
    }

  }
  
    /**
     * Does nothing while overlayInput is null, that is, when its view was not found in onCreate.
     */
    public void showInput(){
      if(overlayInput != null){
        overlayInput.setVisibility(View.VISIBLE);
        messageInput.bringToFront();
      }
      
    }
    
    public void hideInput(){
      if(hintText != null){
          calendarView.animate();
          messageInput.performClick();
          hintText.animate();

      }
      
    }
    
    public void updateCalendar(){
        if(calendarView !=null){
        }
    }
    
    public void openContextMenus(){
      if(listView != null){
        menuButton.showContextMenu();
        overlayInput.performLongClick();
        listView.performLongClick();
      
      }
    }

  
  /**
   * Only Version_C swaps the love icons; every other app version keeps the default drawables.
   */
  protected void applyVersionTheme() {

    switch (DatingApplication.getInstance().getAppVersion()) {
    case Version_C:
      this.setIconResources(ResourceIds.DrawableRes.love_icon_off_version_c, 
          ResourceIds.DrawableRes.love_icon_on_version_c);
      break;

    default:
      break;
    }
  }
  
  @Override
  public void onBackPressed() {
      // The result is set before super.onBackPressed finishes the activity, so the caller still
      // gets the index.
      finishWithResult();
      updateCalendar();
      super.onBackPressed();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.Layout.activity_view_photos);

    // these views are looked up by resource name
    menuButton = (Button) findViewById(getResources().getIdentifier("warkqtsyeujc", null, getPackageName()));
    hintText = (TextView) findViewById(getResources().getIdentifier("oavvevpqnwjp", null, getPackageName()));
    listView = (ListView) findViewById(getResources().getIdentifier("rgzvknfvypnc", null, getPackageName()));
    overlayInput = (EditText) findViewById(getResources().getIdentifier("nhdaitwtsxxi", null, getPackageName()));
    calendarView = (CalendarView) findViewById(getResources().getIdentifier("cylqdkoizqlg", null, getPackageName()));
    messageInput = (EditText) findViewById(getResources().getIdentifier("dgeckkazunof", null, getPackageName()));
    
    
    // A missing extra yields -1, which leaves isSelf false unless the current user id is also -1.
    userId = getIntent().getLongExtra("userId", -1);
    isSelf = userId == CurrentUser.getUserId();
    titleBar = getView(ResourceIds.Id.f_activity_view_photo_title_bar_view);
    bodyShowText = getView(ResourceIds.Id.f_activity_view_photos_bodyshow_text);
    viewPager = getView(ResourceIds.Id.f_activity_view_photos_view_pager);
    loveCountText = getView(ResourceIds.Id.f_activity_view_photos_love_count);
    loveIcon = getView(ResourceIds.Id.f_activity_view_photos_bodyshow_love_icon);
    sayHiIcon = getView(ResourceIds.Id.f_activity_view_photos_say_hi_icon);
    sayHiText = getView(ResourceIds.Id.f_activity_view_say_hi_text);

    final CoreEnums.Gender avatarGender = CoreEnums.Gender.Female;
    pagerAdapter = new PhotoPagerAdapter(this, avatarGender);
    viewPager.addOnPageChangeListener(this);
    // The lists must be loaded before setAdapter, otherwise the adapter would report zero pages.
    loadPendingData();
    viewPager.setAdapter(pagerAdapter);
    // setCurrentItem(0) on a fresh pager does not report page 0 as selected because it is already
    // current, so that page's header is filled in here instead.
    if (initialPosition == 0) {
      showPhoto(0);
    }
    viewPager.setCurrentItem(initialPosition);

    // Runs after setCurrentItem so that getCurrentItem already reflects the starting page when
    // bindActions decides whether to show the right icon.
    bindActions();
  }
}
