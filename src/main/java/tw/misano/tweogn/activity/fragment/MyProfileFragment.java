/*
 * Shows the signed-in member's own profile: head icon, name, formatted id, VIP badge, body-show
 * and private photo counts with horizontal thumbnail strips, and a completion percentage.
 * onCreateView inflates the layout and looks up extra widgets by resource name. onActivityCreated
 * then binds the profile views, attaches one HorizontalAlbumAdapter to each strip, fills
 * everything from the profile cached in LocalDataStore, wires the click listeners and registers
 * for ratio updates. Taps open other screens with request codes, and onActivityResult uses the
 * code to pick a partial refresh: reload the icon, refetch the member from the server, or reread
 * the cached name and ratio. Network results reach views and adapters through runOnUiThread.
 */
package tw.misano.tweogn.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.BasePhotoItem;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.server.BodyShowApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.ui.activity.photo.UploadHeadPhotoActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.DisplayOptions;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.SettingsMenuActivity;
import tw.misano.tweogn.activity.ProfileInfoActivity;
import tw.misano.tweogn.activity.VipActivity;
import tw.misano.tweogn.activity.EditProfileActivity;
import tw.misano.tweogn.activity.ProfileTabsActivity;
import tw.misano.tweogn.adapter.HorizontalAlbumAdapter;
import tw.misano.tweogn.intercept.ProfileInterceptDialog;

/**
 * Implements ProfileRatioListener so ProfileInterceptDialog can push ratio changes to
 * onProfileRatioChanged after the registration in onActivityCreated.
 */
public class MyProfileFragment extends BaseFragment implements ProfileInterceptDialog.ProfileRatioListener {

    private static final String TAG = MyProfileFragment.class.getSimpleName();

    private RoundedImageView headIconView;

    private ImageView vipIconView;

    private HListView bodyShowsList;

    private HListView privatePhotoList;

    private View buyVipView;

    private View bodyShowsLine;

    private View privatePhotoLine;

    private View editProfileView;

    private View settingLine;

    private TextView profileRatioText;

    private TextView userNameText;

    /**
     * Created in onActivityCreated, like bodyShowAdapter, so the loaders and result handlers that
     * use these adapters can run only after that method has executed.
     */
    private HorizontalAlbumAdapter privatePhotoAdapter;

    private HorizontalAlbumAdapter bodyShowAdapter;

    /**
     * Maps each item to its PhotoUrlIcon in input order, keeping null icons as null entries. An
     * empty input gives an empty list, and a null list would throw at the loop.
     */
    private List<String> extractIconUrls(List<? extends BasePhotoItem> photoItems) {
        ArrayList<String> iconUrls = new ArrayList<String>();
        for (BasePhotoItem photoItem : photoItems) {
            iconUrls.add(photoItem.PhotoUrlIcon);
        }
        return iconUrls;
    }

    /**
     * Request codes passed to startActivityForResult must match the switch in onActivityResult. 1
     * reloads the head icon, 2 and 3 refetch the member, and 4 rereads the cached name and ratio.
     * VipActivity and SettingsMenuActivity are started without a code, so they trigger no refresh
     * here.
     */
    private void bindClickListeners() {
        headIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadHeadPhotoActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        buyVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                startActivity(intent);
            }
        });
        bodyShowsLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        privatePhotoLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileInfoActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        editProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileTabsActivity.class);
                startActivityForResult(intent, 4);
            }
        });
        settingLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsMenuActivity.class);
                startActivity(intent);
            }
        });
        // Every item in the strip, whatever its position, opens the same screen as the body-shows
        // row, so position and id are not read.
        bodyShowsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        privatePhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProfileInfoActivity.class);
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Fills the profile views from the cached MemberProfile, so they reflect the server only after
     * refreshMemberFromServer has stored a fresh copy. A null cached profile would throw at the
     * first field access. Each call also starts both thumbnail requests.
     */
    private void refreshProfile() {
        MemberProfile member = LocalDataStore.getInstance().getProfile();

        // Uses fallbackOptions here, while onHeadIconUploaded uses gender-specific avatar options,
        // so the placeholder can differ between the two paths.
        ImageLoader.getInstance().displayImage(member.IconUrl, headIconView, DisplayOptions.fallbackOptions);
        userNameText.setText(member.Name);

        TextView idText = findTextView(R.id.f_fragment_my_profile_id_text);
        String idFormat = getString(R.string.yflrseafozoq);
        idText.setText(String.format(idFormat, member.Id));

        // The badge drawable is chosen by name: VipLevel is cast to int and appended, so a
        // VipLevel of 3 selects f_vip_icon_square_3.
        if (member.isVip()) {
            vipIconView.setImageResource(
                    getDrawableResource("f_vip_icon_square_" + (int) member.VipLevel));
            vipIconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the surrounding layout does
            // not shift between VIP and non-VIP members.
            vipIconView.setVisibility(View.INVISIBLE);
        }

        Log.d(TAG, "photoCount = " + member.BodyShowCount);
        TextView bodyShowCountText = findTextView(R.id.f_fragment_my_profile_bodyshows_count_text);
        String bodyShowsCountFormat = getString(R.string.shwdvuvyvqau);
        // The count comes from the cached profile, but the thumbnails come from a separate
        // request, so the two can disagree until that request finishes.
        bodyShowCountText.setText(String.format(bodyShowsCountFormat, member.BodyShowCount));
        loadBodyShows();
        invalidateImageButton();

        Log.d(TAG, "privatePhotoCount = " + member.PrivatePhotosCount);
        TextView privatePhotoCountText =
                findTextView(R.id.f_fragment_my_profile_private_photo_count_text);
        String privatePhotoCountFormat = getString(R.string.vgdpsardbuat);
        privatePhotoCountText.setText(String.format(privatePhotoCountFormat, member.PrivatePhotosCount));
        loadPrivatePhotos();

        String profileRatioFormat = getString(R.string.ltxcmvmbxgzx);
        // The percentage is recomputed by ProfileInterceptDialog rather than read from the member.
        // The literal % is appended after formatting, so the format string does not need to escape
        // it; a ratio of 80 ends in "80%".
        int ratio = ProfileInterceptDialog.getInstance().computeProfileRatio();
        profileRatioText.setText(String.format(profileRatioFormat, ratio) + "%");
    }

    /**
     * Requests page 1 of the current user's body shows and replaces the strip's contents with
     * their icon URLs, so only that page is shown. On failure the previous items stay as they
     * were.
     */
    private void loadBodyShows() {
        BodyShowApi.getBodyShowList(LocalDataStore.getInstance().getUserId(), 1,
                new ResponseCallback<List<BodyShow>>() {
            @Override
            public void onSuccess(final List<BodyShow> photoItems) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "body show size: " + photoItems.size());
                        // The list passed in is built fresh from each response, so repeated loads
                        // replace the items instead of accumulating duplicates.
                        bodyShowAdapter.setItems(extractIconUrls(photoItems));
                        bodyShowAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Response response, Exception ex) {

            }
        }, null);
    }

    /**
     * Works like loadBodyShows but for private photos: it fetches page 1 and converts the response
     * with PrivatePhoto.getUrlsList. On failure the strip keeps its old items.
     */
    private void loadPrivatePhotos() {
        UserApi.getPrivatePhotosList(CurrentUser.getUserId(), 1,
            new ResponseCallback<List<PrivatePhoto>>() {
                @Override
                public void onSuccess(final List<PrivatePhoto> privatePhotoList) {
                    Log.d(TAG, "privatePhoto.size: " + privatePhotoList.size());
                    // As in loadBodyShows, the adapter is updated and notified together on the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            privatePhotoAdapter.setItems(PrivatePhoto.getUrlsList(privatePhotoList));
                            privatePhotoAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(Request request, Response response, Exception ex) {

                }
            }, null);
    }

    /**
     * The application-wide refresh flag acts as a one-at-a-time guard. It is cleared before the
     * request and set back only on failure, so after a success further refreshes here are skipped
     * until something else re-enables it.
     */
    private void refreshMemberFromServer() {
        if (DatingApplication.getInstance().isProfileRefreshNeeded()) {
            DatingApplication.getInstance().setProfileRefreshNeeded(false);
            UserApi.getProfiles(new ResponseCallback<MemberProfile>() {

                @Override
                public void onSuccess(MemberProfile member) {
                    // The fresh profile is stored before the UI hop so that refreshProfile, which
                    // reads LocalDataStore, sees the new values.
                    LocalDataStore.getInstance().setProfile(member);
                    Log.d(TAG, "Member BodyShowSummary.size:" + member.BodyShowSummary);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshProfile();
                            // refreshProfile has just restarted both thumbnail loads. These two
                            // calls only redraw the current items, and the new ones arrive when
                            // those loads finish.
                            bodyShowAdapter.notifyDataSetChanged();
                            privatePhotoAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(Request request, Response response, Exception ex) {
                    Log.e(TAG, StringUtils.stackTraceOf(ex));
                    DatingApplication.getInstance().setProfileRefreshNeeded(true);
                }
            }, null);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Reads only the cached profile and makes no server request, so the new icon appears only if
     * the upload screen has already written the updated IconUrl into LocalDataStore. The ratio
     * line is then redrawn with the same formatting as refreshProfile.
     */
    private void onHeadIconUploaded() {
        MemberProfile member = LocalDataStore.getInstance().getProfile();
        String iconUrl = member.IconUrl;
        invalidateImageButton();
        Log.d(TAG, "upload head icon result, image path: " + iconUrl);
        ImageLoader.getInstance().displayImage(iconUrl, headIconView,
                DisplayOptions.getAvatarOptions(CurrentUser.getGender()));
        String profileRatioFormat = getString(R.string.ltxcmvmbxgzx);

        int ratioValue = ProfileInterceptDialog.getInstance().computeProfileRatio();
        profileRatioText.setText(String.format(profileRatioFormat, ratioValue) + "%");
    }

    @Override
    public void onBecomeActive() {
        // Passes this fragment as the launcher of the head icon upload (request code 31); ratio
        // updates reach onProfileRatioChanged through setRatioListener in onActivityCreated.
        ProfileInterceptDialog.getInstance().showIntercepts(getActivity(), this);
    }

    public void clearStackBackground() {
        if (this.checkBox != null) {
            this.stackView.setBackgroundColor(97);
        }
    }

    public void focusBodyShows() {
        if (this.stackView != null) {
            this.stackView.bringToFront();
            this.checkBox.onHoverChanged(false);
            this.button.requestFocus();
        }
    }

    public void invalidateImageButton() {
        if (this.checkBox != null) {
            this.imageButton.invalidate();
        }
    }

    public CheckBox checkBox;

    public VideoView videoView;

    private Button button;

    private CalendarView calendarView;

    private StackView stackView;

    private ImageButton imageButton;

    public ScrollView scrollView;

    /**
     * Inflated without attaching to the container. The widgets below are looked up by resource
     * name at runtime through getIdentifier instead of generated R.id constants, and the profile
     * views are bound later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iwyxzwmdqvrr, null);
        this.checkBox = (CheckBox)view.findViewById(this.getResources().getIdentifier("jezzpiqgnibj", null, this.getContext().getPackageName()));
        this.videoView = (VideoView)view.findViewById(this.getResources().getIdentifier("lkshntfdobiv", null, this.getContext().getPackageName()));
        this.button = (Button)view.findViewById(this.getResources().getIdentifier("zebvisxjanmq", null, this.getContext().getPackageName()));
        this.calendarView = (CalendarView)view.findViewById(this.getResources().getIdentifier("ygzddabffdvw", null, this.getContext().getPackageName()));
        this.stackView = (StackView)view.findViewById(this.getResources().getIdentifier("jadouryhrexh", null, this.getContext().getPackageName()));
        this.imageButton = (ImageButton)view.findViewById(this.getResources().getIdentifier("jkjlaodvaqfy", null, this.getContext().getPackageName()));
        this.scrollView = (ScrollView)view.findViewById(this.getResources().getIdentifier("skpsnmrnnihe", null, this.getContext().getPackageName()));
        return view;
    }

    // Request codes: 1 and 31 head icon, 2 body shows, 3 private photos, 4 edit profile
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are never read, so returning from any of these screens triggers the
        // refresh even when the user backed out without changes.
        switch (requestCode){
            case 31:
                onHeadIconUploaded();
                break;
            case 1:
                onHeadIconUploaded();
                break;
            case 2: {
                Log.d(TAG, "body show for result");
                // The refetch happens only while the application flag allows it; otherwise
                // returning here leaves the view unchanged.
                refreshMemberFromServer();
                break;
            }
            case 3: {
                Log.d(TAG, "private photo for result");
                refreshMemberFromServer();
                break;
            }
            case 4:
                Log.d(TAG, "edit profile for result");
                // Only the cached name and ratio are reread, which relies on the edit screen
                // having already written the new values into LocalDataStore.
                MemberProfile member = LocalDataStore.getInstance().getProfile();
                userNameText.setText(member.Name);
                String profileRatioFormat = getString(R.string.ltxcmvmbxgzx);

                int ratioValue = ProfileInterceptDialog.getInstance().computeProfileRatio();
                profileRatioText.setText(String.format(profileRatioFormat, ratioValue) + "%");
        }
    }

    /**
     * All profile views and both adapters are assigned before refreshProfile runs, because it
     * dereferences them and starts loaders that fill the adapters. Calling it earlier would throw,
     * and click listeners are bound only after this first fill.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.headIconView = (RoundedImageView) findView(R.id.f_fragment_my_profile_head_icon);
        this.clearStackBackground();
        this.userNameText = findTextView(R.id.f_fragment_my_profile_user_name);
        this.clearStackBackground();
        this.buyVipView = findView(R.id.f_fragment_profile_buy_vip);
        this.bodyShowsLine = findView(R.id.f_fragment_my_profile_bodyshows_line);
        this.focusBodyShows();
        this.privatePhotoLine = findView(R.id.f_fragment_my_profile_private_photo_line);
        this.editProfileView = findView(R.id.f_fragment_edit_profile);
        this.settingLine = findView(R.id.f_fragment_my_profile_setting_line);
        this.vipIconView = findImageView(R.id.f_fragment_my_profile_vip_icon);
        this.invalidateImageButton();
        this.bodyShowsList = (HListView) findView(R.id.f_fragment_my_profile_bodyshows_list);
        this.privatePhotoList = (HListView) findView(R.id.f_fragment_my_profile_private_photo_list);
        this.focusBodyShows();
        this.privatePhotoAdapter = new HorizontalAlbumAdapter(this.getActivity());
        // Two separate adapter instances let each strip hold its own item list.
        this.bodyShowAdapter = new HorizontalAlbumAdapter(this.getActivity());
        this.bodyShowsList.setAdapter(this.bodyShowAdapter);
        this.privatePhotoList.setAdapter(this.privatePhotoAdapter);
        this.profileRatioText = this.findTextView(R.id.f_fragment_my_profile_profile_ration);
        this.invalidateImageButton();

        this.refreshProfile();
        this.bindClickListeners();
        this.invalidateImageButton();
        // Registered last, so a ratio callback cannot reach profileRatioText before that view is
        // assigned.
        ProfileInterceptDialog.getInstance().setRatioListener(this);
        this.focusBodyShows();
    }

    /**
     * The ratio argument is only logged. The shown value is recomputed with computeProfileRatio on
     * the UI thread when the text is set, not taken from the argument.
     */
    @Override
    public void onProfileRatioChanged(int ratio) {
        Log.d(TAG, "profileRation: " + ratio);
        this.invalidateImageButton();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String profileRatioFormat = getString(R.string.ltxcmvmbxgzx);
                int ratioValue = ProfileInterceptDialog.getInstance().computeProfileRatio();
                profileRatioText.setText(String.format(profileRatioFormat, ratioValue) + "%");
            }
        });
    }

    /**
     * Only logs whether BaseFragment reports this fragment as active. Nothing is reloaded on
     * resume; refreshes come from onActivityResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.getActive()) {
            Log.d(TAG, "onResume[isDisplaying=true]");
        } else {
            Log.d(TAG, "onResume[isDisplaying=false]");
        }
    }
}
