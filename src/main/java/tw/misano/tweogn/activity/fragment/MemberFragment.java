/*
 * One pager page showing a single member: photos, VIP badge, a basic-info line, head icon, name
 * and a love button. newInstance stores the member as JSON in the arguments, and onCreate rebuilds
 * it from there. The layout depends on photo count: fewer than four gives a single-photo layout,
 * and four or more gives a four-photo grid. Tapping the page opens UserDetailActivity. The love
 * button calls heartMove; on success it records the move in SessionManager, restyles the button
 * and asks the parent LoveFragment to refresh.
 */
package tw.misano.tweogn.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.server.UserApi;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.UserDetailActivity;

public class MemberFragment extends BaseFragment {
    private static final String TAG = MemberFragment.class.getSimpleName();
    /**
     * Shared by all instances and assigned by the constructor. newInstance constructs a fragment
     * before calling toJson, so the field is set by then.
     */
    private static Gson gson;

    public ScrollView scrollView;
    private TextView profileNameView;
     public CalendarView calendarView;
    public VideoView videoView;
    private GridView photoGrid;
    public ImageButton actionButton;
    private VideoView secondVideoView;
    private CheckBox checkBox;

    private LoveFragment parentFragment;
    private MemberProfile member;
    private DisplayImageOptions displayOptions = DisplayOptions.noMemoryCacheOptions;
    private View rootView;
    private TextView loveButton;

    public MemberFragment() {
        gson = new Gson();
    }

    /**
     * Only the member goes into the arguments Bundle; parentFragment is a plain field set here and
     * is not part of the saved arguments.
     */
    public static MemberFragment newInstance(MemberProfile member, LoveFragment parentFragment) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putString("member", gson.toJson(member));
        fragment.setArguments(args);
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new MemberProfile is built from the JSON, separate from the object passed to
        // newInstance.
        member = gson.fromJson(getArguments().getString("member"), MemberProfile.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // LoveFragment only passes members with non-empty BodyShowSummary. For example, three
        // photos select the single-photo layout, while five select the grid, which shows the first
        // four.
        if(member.BodyShowSummary.size() < 4){
            view = inflater.inflate(R.layout.fhqjvevugykp, container, false);
            // These fields are looked up only in this branch; in the grid layout they stay null,
            // and the null checks in focusProfile, activateControls and raiseViews then skip their
            // bodies.
            this.scrollView = ((ScrollView)view.findViewById(getResources().getIdentifier("jpjphokmuzrj", null, getContext().getPackageName())));
            this.profileNameView = ((TextView)view.findViewById(getResources().getIdentifier("eevtwqqygzqp", null, getContext().getPackageName())));
            this.calendarView = ((CalendarView)view.findViewById(getResources().getIdentifier("nzsbmngqfxgj", null, getContext().getPackageName())));
            this.videoView = ((VideoView)view.findViewById(getResources().getIdentifier("wonszhbomybc", null, getContext().getPackageName())));
            this.photoGrid = ((GridView)view.findViewById(getResources().getIdentifier("akmrrnrnpfzx", null, getContext().getPackageName())));
            this.actionButton = ((ImageButton)view.findViewById(getResources().getIdentifier("apdhqltutvdj", null, getContext().getPackageName())));
            this.secondVideoView = ((VideoView)view.findViewById(getResources().getIdentifier("lyioynovxctc", null, getContext().getPackageName())));
            this.checkBox = ((CheckBox)view.findViewById(getResources().getIdentifier("uayqnqobyklw", null, getContext().getPackageName())));
            // rootView and loveButton must be set before bindProfile, which attaches click
            // listeners to both.
            rootView = view;
            this.loveButton = (TextView) view.findViewById(R.id.heart_move_frg_love_btn);
            updateLoveButton(member);

            bindSinglePhoto(view);
        }
        else{
            view = inflater.inflate(R.layout.cfcririlhlmy, container, false);
            rootView = view;
            this.loveButton = (TextView) view.findViewById(R.id.heart_move_frg_love_btn);
            updateLoveButton(member);
            bindPhotoGrid(view);
        }
        return view;
    }

    /**
     * Only switches the button to its already-loved look when SessionManager reports a heart move
     * for this member; otherwise the layout's default look stays.
     */
    private void updateLoveButton(MemberProfile member) {
        if (SessionManager.getInstance().isHeartMoved(member.Id)) {
            loveButton.setBackgroundResource(R.drawable.dwiigicflncv);
            loveButton.setText(R.string.qwmtmhfxybdq);
        }
    }

    private void bindSinglePhoto(View view) {

        RoundedImageView photoView = (RoundedImageView) view.findViewById(R.id.f_love_fragment_picture_single);
        if(member.BodyShowSummary != null && !member.BodyShowSummary.isEmpty()) {

            // The single layout shows the first photo's full PhotoUrl, whereas the grid uses
            // PhotoUrlIcon.
            ImageLoader.getInstance().displayImage(member.BodyShowSummary.get(0).PhotoUrl, photoView, displayOptions);
        }

        bindProfile(view);
        raiseViews();
    }

    private void bindPhotoGrid(View view) {

        // Image view ids are resolved by name, with i=0 giving "f_love_fragment_picture_1". get(i)
        // up to index 3 relies on the size check in onCreateView guaranteeing at least four
        // entries.
        for(int i=0; i<4; i++) {

            RoundedImageView photoView = (RoundedImageView) view.findViewById(getIdResource("f_love_fragment_picture_" + (i+1)));
            ImageLoader.getInstance().displayImage(member.BodyShowSummary.get(i).PhotoUrlIcon, photoView, displayOptions);
        }

        bindProfile(view);
        focusProfile();
    }

    public void focusProfile() {
        if(this.secondVideoView != null) {
            this.profileNameView.setAlpha(0.88F);
            this.videoView.requestFocus();
        }
    }

    public void activateControls(){

        if ( this.checkBox != null) {
            this.actionButton.setActivated(true);
            this.actionButton.onHoverChanged(false);
            this.videoView.setActivated(true);
            this.secondVideoView.performClick();
        }
    }

    public void raiseViews(){

        if(this.secondVideoView != null) {
            this.calendarView.bringToFront();
            this.photoGrid.bringToFront();
            this.videoView.showContextMenu();
            this.actionButton.setLeft(45);
        }
    }

    /**
     * Fills the header views and wires both click handlers. The info line is built as the
     * formatted age, then the constellation unless it is placeholder text, then height and its
     * unit string, "/", and weight and its unit string, each part separated as appended.
     */
    public void bindProfile(View view) {

        TextView profileNameView = (TextView) view.findViewById(R.id.f_love_fragment_profile_username);
        ImageView vipSymbolView = (ImageView) view.findViewById(R.id.f_love_fragment_vip_symbol);
        focusProfile();
        byte vipLevel = member.VipLevel;
        activateControls();

        if(CoreEnums.VipLevel.isVip(vipLevel)) {
            vipSymbolView.setVisibility(View.VISIBLE);
            // The badge drawable is chosen by name from the level, so level 2 looks up
            // "f_vip_icon_square_2".
            vipSymbolView.setImageResource( UiUtils.getDrawableResource(getActivity(), "f_vip_icon_square_" + vipLevel));
        } else {
            // INVISIBLE rather than GONE, so the badge keeps its space and the layout does not
            // shift for non-VIP members.
            vipSymbolView.setVisibility(View.INVISIBLE);
        }

        TextView basicInfoView = (TextView) view.findViewById(R.id.f_love_fragment_profile_basic_info);
        focusProfile();
        StringBuilder basicInfoBuilder = new StringBuilder();
        focusProfile();
        basicInfoBuilder.append(String.format(getString(R.string.xrxnhpotoasy), member.Age)).append(" ");
        focusProfile();
        if(!StringUtils.isPlaceholderText(member.Constellation)) {
            basicInfoBuilder.append(member.Constellation).append(" ");
        }
        basicInfoBuilder
                .append(member.Height)
                .append(getResources().getString(R.string.ksruugzzvajc).replace("asswfziinkbk", "").replace("ezbdjomtgxkb", "").replace("ljqpokaymwuy", ""))
                .append("/")
                .append(member.Weight)
                .append(getResources().getString(R.string.njzfudycelsi).replace("euhyzfmbwuki", "").replace("bwbgbnddlgyj", "").replace("csefibhpgezp", ""));
        focusProfile();
        basicInfoView.setText(basicInfoBuilder.toString());
        focusProfile();
        RoundedImageView headIconView = (RoundedImageView) view.findViewById(R.id.f_love_fragment_head_icon);
        activateControls();
        // The head icon uses placeholder options, while the photos use the no-memory-cache options
        // held in displayOptions.
        ImageLoader.getInstance().displayImage(member.IconUrl, headIconView, DisplayOptions.placeholderOptions);
        focusProfile();
        profileNameView.setText(member.Name);

        raiseViews();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, " member.Id: " + member.Id);
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("MemberId", member.Id);
                startActivity(intent);
            }
        });
        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On failure nothing changes, so the button stays clickable and keeps its normal
                // look.
                UserApi.heartMove(member.Id, new ResponseCallback<ServerClient.Placeholder>() {
                    @Override
                    public void onSuccess(ServerClient.Placeholder p) {
                        loveButton.setClickable(false);

                        // The move is recorded before the UI runnable is posted, so refreshAll
                        // re-reads the session count only after this record call.
                        SessionManager.getInstance().recordHeartMove(member);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loveButton.setBackgroundResource(R.drawable.dwiigicflncv);
                                loveButton.setText(R.string.qwmtmhfxybdq);
                                parentFragment.refreshAll();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request, Response response, Exception ex) {
                    }
                }, getActivity());
            }
        });
    }

}
