/*
 * Shows one member's detail page: name, voice recording, photos, area, age, body stats, VIP badge,
 * a joined list of profile facts, description and labels. onCreate binds the views and calls
 * loadMember. loadMember takes the member id either from the head-icon adapter's shared list plus
 * a start index, or from a MemberId extra, then fetches the full profile with body shows. The
 * fetch callback stores the result in memberList and profile and calls onProfileLoaded, which
 * wires the blacklist button and renders through showMemberData on the UI thread. Scrolling fades
 * in the title bar background.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Arrays;
import java.util.List;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.AudioPlayerView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.customview.ExpandableGridView;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.data.MemberDetail;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.utils.DialogFactory;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.adapter.BodyShowAdapter2;
import tw.misano.tweogn.adapter.DetailItemAdapter;
import tw.misano.tweogn.adapter.HeadIconLineAdapter;
import tw.misano.tweogn.customview.BottomActionBar;

public class UserDetailActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener {
  private static final String TAG = UserDetailActivity.class.getSimpleName();

  private TitleBarView titleBar;
  private ListView listView;
  private ScrollView scrollView;
  private BottomActionBar bottomBar;
  private AudioPlayerView audioPlayer;
  private TextView recordingText;
  private ImageView headImage;
  private TextView areaText;
  private TextView ageText;
  private TextView heightText;
  private ImageView vipIcon;
  private TextView profileIntroText;
  private TextView personalIntroText;
  private ExpandableGridView myLabelList;
  private View myLabelLayout;
  private ExpandableGridView photosList;
  public CheckBox checkBox;
  private CheckBox toggleCheckBox;
  public Button actionButton;

  /**
   * Id of the member being shown, set in loadMember before the fetch and reused by
   * requestRecording.
   */
  private long memberId;
  /**
   * Starts as the adapter's shared list when the screen is opened from the head-icon line, then is
   * replaced by the fetched member. showMemberData reads entry memberIndex of it.
   */
  private List<MemberProfile> memberList;
  /**
   * Null until the profile fetch succeeds. showMemberData reads its BodyShows and PrivatePhotos,
   * so it may run only after that.
   */
  private MemberDetail profile = null;
  private int memberIndex = 0;

  private void loadMember() {
    Intent intent = getIntent();
    // Both extras default to false when absent, which gives the MemberId path with the bottom bar
    // visible.
    boolean openedFromHeadIconLine = intent.getBooleanExtra("HeadIconLineAdapter", false);
    boolean openedFromChat = intent.getBooleanExtra("FromChat", false);

    long _memberId;
    resetLayout();
    resetListAnimation();
    if (openedFromHeadIconLine) {
      // Reads the adapter's static list, so that list must be filled before this activity starts.
      // memberIndex picks the start entry and defaults to 0.
      memberList = HeadIconLineAdapter.sharedMembers;
      Log.d(TAG, "memberList = " + memberList);

      memberIndex = intent.getIntExtra("MemberListStartIndex", 0);
      _memberId = memberList.get(memberIndex).Id;
    } else {
      _memberId = intent.getLongExtra("MemberId", 0);
      Log.d(TAG, "RecommendId = " + _memberId);
    }

    // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
    if (openedFromChat) {
      bottomBar.setVisibility(View.INVISIBLE);
    } else {
      bottomBar.setVisibility(View.VISIBLE);
    }

    // A missing MemberId extra, or a list entry whose Id is 0, ends the activity before any
    // request is sent.
    if (_memberId == 0) {
      finish();
      return;
    }

    memberId = _memberId;
    resetLayout();
    UserApi.getProfileWithBodyShows(_memberId, new ResponseCallback<MemberDetail>() {
      @Override
      public void onSuccess(MemberDetail memberWithBodyShows) {
        // The list that came from the adapter is replaced here and memberIndex goes back to 0, so
        // the member rendered and the member blacklisted are both the fetched one.
        memberList = Arrays.asList(memberWithBodyShows.Member);
        Log.d(TAG, "ViewProfileWithBodyShows success memberList " + memberList);

        memberIndex = 0;
        profile = memberWithBodyShows;
        onProfileLoaded();
      }

      @Override
      public void onFailure(Request request, Response response, Exception exception) {
        // A failed fetch closes the screen instead of leaving an empty page.
        finish();
      }
    }, this);
    resetLayout();
  }

  private void onProfileLoaded() {
    // The blacklist action targets list entry 0, which after a successful fetch is the same entry
    // that showMemberData renders.
    titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogFactory.showBlacklistDialog(UserDetailActivity.this, memberList.get(0));
      }
    });

    // Posted with runOnUiThread so the view updates happen on the UI thread, whichever thread the
    // callback runs on.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showMemberData();
      }
    });
  }

  /**
   * Keeps the recording label in step with playback: one text while playing, another when paused
   * or stopped.
   */
  private AudioPlayerView.AudioStatusListener audioStatusListener = new AudioPlayerView.AudioStatusListener() {

    @Override
    public void onPlayStart() {
      recordingText.setText(R.string.vzljoxwsfygb);
    }

    @Override
    public void onPlayPause() {
      recordingText.setText(R.string.nprhmkpqfcgl);
    }

    @Override
    public void onPlayStop() {
      recordingText.setText(R.string.nprhmkpqfcgl);
    }
  };

  /**
   * Asks the server to invite this member to record. On success the member is recorded as visited
   * in LocalDataStore and a toast confirms the invite.
   */
  private void requestRecording() {
    UserApi.inviteRecording(memberId, new ResponseCallback<ServerClient.Placeholder>() {
      @Override
      public void onSuccess(ServerClient.Placeholder placeholder) {
        LocalDataStore.getInstance().addVisited(memberId);
        UserDetailActivity.this.showToastResId(R.string.iiwimnvprdov);
      }

      @Override
      public void onFailure(Request request, Response response, Exception exception) {

      }
    }, null);
  }

  private void showMemberData() {
    // Needs loadMember's fetch to have succeeded, because memberList and profile both come from
    // that callback.
    MemberProfile member = memberList.get(memberIndex);
    resetListAnimation();
    Log.d(TAG, "setWithCurrentMemberData member.name: " + member.Name);

    titleBar.setCenterTitleText(member.Name);
    bottomBar.setUserId(member.Id);
    resetListAnimation();

    // With no recording, the player shows a placeholder image and tapping the label sends an
    // invite instead of playing audio.
    if (StringUtils.isBlank(member.Recording)) {
      recordingText.setText(R.string.seratcpbvwtf);
      audioPlayer.setImageRes(R.drawable.kbbkzxsgjtsw);
      recordingText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          requestRecording();
        }
      });
    } else {
      recordingText.setText(R.string.nprhmkpqfcgl);
      audioPlayer.setAudioPath(member.Recording);
      audioPlayer.setAudioStatusListener(audioStatusListener);
    }

    // Public body shows and private photo URLs go into one grid adapter, which is also given the
    // member's gender.
    BodyShowAdapter2 adapter = new BodyShowAdapter2(this, photosList, member.Gender);
    adapter.addBodyShows(profile.BodyShows);
    adapter.addPrivateShows(PrivatePhoto.getUrlsList(profile.PrivatePhotos));
    showCheckBox();
    photosList.setAdapter(adapter);

    areaText.setText(member.Area);

    // Ages outside 18 to 60 inclusive leave ageText untouched, so a member aged 17 or 61 shows
    // whatever the view already holds.
    if (member.Age >= 18 && member.Age <= 60) {
      ageText.setText(String.format(getString(R.string.bcseyszslsxd).replace("lkrtngroizwh", "")
              .replace("owvrejagdika", "")
              .replace("ilmqplcdpddz", ""), member.Age));
    }
    // Shown in the form "<height> / <weight or bust>".
    String heightString = ProfileOptions.formatHeight(member);
    String weightOrBust = ProfileOptions.formatBodyOrWeight(member);
    heightText.setText(heightString + " / " + weightOrBust);

    if (member.isVip()) {
      // The badge drawable is chosen by name from the level truncated to int, so VipLevel 2 loads
      // f_vip_icon_square_2.
      vipIcon.setImageResource(getDrawableByName("f_vip_icon_square_" + (int) member.VipLevel));
      vipIcon.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the badge's space, so the row does not shift between VIP and non-VIP
      // members.
      vipIcon.setVisibility(View.INVISIBLE);
    }

    // Each fact that is not placeholder text is appended followed by ", ". Birthday is skipped
    // only when null and is otherwise formatted as an ISO date.
    StringBuilder sb = new StringBuilder();

    showCheckBox();
    sb.append(StringUtils.isPlaceholderText(member.Income) ? "" : member.Income + ", ");
    resetListAnimation();
    sb.append(member.Birthday == null ? "" : DateUtils.formatDateIso(member.Birthday) + ", ");
    sb.append(StringUtils.isPlaceholderText(member.Work) ? "" : member.Work + ", ");
    resetFocus();
    sb.append(StringUtils.isPlaceholderText(member.Education) ? "" : member.Education + ", ");
    showCheckBox();
    sb.append(StringUtils.isPlaceholderText(member.Ethnicity) ? "" : member.Ethnicity + ", ");
    sb.append(StringUtils.isPlaceholderText(member.Constellation) ? "" : member.Constellation + ", ");
    sb.append(StringUtils.isPlaceholderText(member.Smoking) ? "" : member.Smoking + ", ");
    resetListAnimation();
    sb.append(StringUtils.isPlaceholderText(member.Drinking) ? "" : member.Drinking + ", ");
    sb.append(StringUtils.isPlaceholderText(member.Naken) ? "" : member.Naken + ", ");
    // Body type, faith, hair color and eye color join the list only when CEConfig.isInternational
    // is set.
    if (CEConfig.isInternational) {
      sb.append(StringUtils.isPlaceholderText(member.BodyType) ? "" : member.BodyType + ", ");
      sb.append(StringUtils.isPlaceholderText(member.Faith) ? "" : member.Faith + ", ");
      sb.append(StringUtils.isPlaceholderText(member.HairColor) ? "" : member.HairColor + ", ");
      sb.append(StringUtils.isPlaceholderText(member.EyeColor) ? "" : member.EyeColor + ", ");
    }
    // For example, "Engineer, Nonsmoker, " is trimmed below to "Engineer, Nonsmoker".
    String result = sb.toString();
    showCheckBox();
    // drop the trailing ", " (none when every part is empty)
    result = result.substring(0, Math.max(0, result.length() - 2));
    profileIntroText.setText(result);
    personalIntroText.setText(member.Description);

    // A null or empty label array hides the whole label section with GONE. Otherwise the labels
    // fill the grid through DetailItemAdapter.
    if (member.Labels == null || member.Labels.length == 0) {
      myLabelLayout.setVisibility(View.GONE);
    } else {
      DetailItemAdapter labelAdapter = new DetailItemAdapter(this);
      labelAdapter.setItems(Arrays.asList(member.Labels), false);
      myLabelList.setAdapter(labelAdapter);
    }

    // Female members get the female avatar display options, and every other gender value gets the
    // male ones.
    ImageLoader.getInstance().displayImage(member.BigIconUrl, headImage,
            member.Gender == CoreEnums.Gender.Female.val() ?
                    DisplayOptions.femaleAvatarOptions :
                    DisplayOptions.maleAvatarOptions);

  }

  /**
   * Runs only when the action button was found. It then shows checkBox (0 is View.VISIBLE) and
   * hides toggleCheckBox (4 is View.INVISIBLE).
   */
  public void resetLayout() {
    if (actionButton != null) {
      checkBox.setMinimumHeight(57);
      checkBox.setMinimumHeight(46);
      checkBox.setVisibility(0);
      toggleCheckBox.setVisibility(4);
    }
  }

  /**
   * When toggleCheckBox was found, clears the hover state on it and on the action button, and
   * raises listView to the top of its parent's drawing order.
   */
  public void resetFocus() {
    if (toggleCheckBox != null) {
      toggleCheckBox.onHoverChanged(false);
      listView.bringToFront();
      actionButton.onHoverChanged(false);
    }
  }

  /**
   * When listView was found, fetches its ViewPropertyAnimator and sets toggleCheckBox's minimum
   * height to 82 pixels.
   */
  public void resetListAnimation() {
    if (listView != null) {
      listView.animate();
      toggleCheckBox.setMinimumHeight(82);
    }
  }

  /**
   * Makes checkBox visible when it was found. loadMember and showMemberData call this and the
   * other helpers between steps, and each helper does nothing when its guard view is missing.
   */
  public void showCheckBox () {
    if (checkBox != null) {
      checkBox.setVisibility(0);
    }
  }

  /**
   * Every view must be bound before loadMember runs, since loadMember reads bottomBar at once and
   * the fetch callback renders into the rest.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.oqpyzvbpcjtj);

    // These four views are looked up by resource name at runtime, and getIdentifier returns 0 when
    // no resource matches. The helper methods check these fields for null before running.
    toggleCheckBox = (CheckBox)findViewById(this.getResources().getIdentifier("olbeecdqdlwr", null, this.getPackageName()));

    listView = (ListView)findViewById(this.getResources().getIdentifier("aipqggieoirf", null, this.getPackageName()));

    checkBox = (CheckBox)findViewById(this.getResources().getIdentifier("zoclcqwnsrsv", null, this.getPackageName()));

    actionButton = (Button)findViewById(this.getResources().getIdentifier("rjsionbsybrw", null, this.getPackageName()));

    titleBar = getView(R.id.f_activity_user_detail_title_bar);
    scrollView = getView(R.id.f_activity_user_detail_scroll_view);
    // Registers this activity for scroll changes, which drive the title bar fade in
    // onScrollChanged.
    scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

    bottomBar = getView(R.id.f_activity_user_detail_bottom);
    audioPlayer = getView(R.id.f_activity_user_detail_recording_view);
    recordingText = getView(R.id.f_activity_user_detail_recording_text);

    headImage = getView(R.id.f_activity_user_detail_head_image);
    areaText = getView(R.id.f_activity_user_detail_area);
    ageText = getView(R.id.f_activity_user_detail_age);
    heightText = getView(R.id.f_activity_user_detail_height);
    vipIcon = getView(R.id.f_activity_user_vip_icon);

    profileIntroText = getView(R.id.f_activity_user_detail_profile_introduction);
    personalIntroText = getView(R.id.f_activity_user_detail_personal_introduction);
    myLabelList = getView(R.id.f_activity_user_detail_my_label);
    myLabelLayout = getView(R.id.f_activity_user_my_label_layout);

    photosList = getView(R.id.f_activity_user_detail_photos_list);

    loadMember();
  }

  @Override
  public void onScrollChanged() {
    // Alpha grows linearly over the first 600 pixels, so scrollY 300 gives 0.5. The ratio is not
    // clamped, so scrollY 900 passes 1.5.
    float alphaRatio = scrollView.getScrollY() / 600f;
    titleBar.setBarBackgroundAlpha(alphaRatio);
  }

}
