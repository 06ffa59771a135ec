/*
 * Shows a swipeable, pull-to-refresh pager of member pages loaded from the server one page at a
 * time, next to a count of locally recorded heart-move sessions whose tap opens
 * MemberClickActivity. onActivityCreated starts the first load with replace set to true. Each pull
 * goes through loadNextPage, which bumps page and appends through loadMembers(false). The server
 * reply is filtered to members that have body-show photos and handed to the adapter on the UI
 * thread. page and hasMore are the shared paging state: an empty reply clears hasMore for good,
 * and a failed append rolls page back. refreshAll and onActivityResult re-read the session count
 * from SessionManager.
 */
package tw.misano.tweogn.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.MemberClickActivity;
import tw.misano.tweogn.adapter.MemberPagerAdapter;

public class LoveFragment extends BaseFragment {
    private static final String TAG = LoveFragment.class.getSimpleName();

    public GridView gridView;
    private CheckBox checkBox;
    private EditText searchEdit;
    public Button sayHiButton;
    public ImageButton heartButton;
    private Button inviteButton;

    private MemberPagerAdapter adapter;
    private PullToRefreshViewPager refreshView;
    private ViewPager pager;
    private RelativeLayout container;
    private TextView heartCountView;

    /**
     * Cleared when a request returns an empty list; nothing in this class sets it true again, so
     * from then on a pull only shows a toast and ends.
     */
    private boolean hasMore = true;
    /**
     * Sent as-is to getHeartMoveList. loadNextPage raises it before requesting and a failed append
     * lowers it again, so after a failure the next pull asks for the same page.
     */
    private int page = 1; //start from 1

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dzwgsomfjacy, null);
        // These views are resolved by resource name at run time through getIdentifier, which
        // returns 0 when no resource matches; the helpers below test some of these fields for null
        // before touching them.
        this.gridView = ((GridView)view.findViewById(getResources().getIdentifier("kmcmldfgksyc", null, getContext().getPackageName())));
        this.heartButton = ((ImageButton)view.findViewById(getResources().getIdentifier("antqnzvrxllw", null, getContext().getPackageName())));
        this.checkBox = ((CheckBox)view.findViewById(getResources().getIdentifier("xwzezfvflvru", null, getContext().getPackageName())));
        this.sayHiButton = ((Button)view.findViewById(getResources().getIdentifier("sboubzyirmsq", null, getContext().getPackageName())));
        this.inviteButton = ((Button)view.findViewById(getResources().getIdentifier("omlzgrqkuwwc", null, getContext().getPackageName())));
        this.searchEdit = ((EditText)view.findViewById(getResources().getIdentifier("bgwludeppfwc", null, getContext().getPackageName())));
        this.heartCountView = (TextView) view.findViewById(R.id.f_love_fragment_heart_count);
        // Must come after heartCountView is found on the line above, because updateHeartCount
        // writes into it.
        updateHeartCount();
        heartCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberClickActivity.class);
                // onActivityResult refreshes the count and buttons whatever request or result code
                // comes back, so 100 is never checked.
                startActivityForResult(intent, 100);
            }
        });

        refreshView = (PullToRefreshViewPager) view.findViewById(R.id.f_vp_love_fragment_item);
        // Clipping is turned off on both the pull-to-refresh wrapper and the inner ViewPager, so
        // the pages' children are not clipped to those parents' bounds.
        refreshView.setClipChildren(false);
        pager = refreshView.getRefreshableView();
        pager.setClipChildren(false);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
            @Override
            public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
                // Pulling always loads the next page and appends it; there is no pull path that
                // reloads from page 1.
                loadNextPage();
            }
        });

        container = (RelativeLayout) view.findViewById(R.id.f_love_fragment_layout);

        adapter = new MemberPagerAdapter(getActivity().getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        // Keeps two pages on each side of the current one attached, so the scaled neighbours stay
        // built while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.qxcasdshbtnx));

        PageChangeListener listener = new PageChangeListener();
        pager.setOnPageChangeListener(listener);
        // Touches anywhere in the surrounding layout are forwarded to the pager, so a swipe
        // outside the visible page still moves it.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pager.dispatchTouchEvent(event);
            }
        });

        // The true argument draws pages in reverse order; PageTransformer then scales each page as
        // it moves.
        pager.setPageTransformer(true, new PageTransformer());
        return view;
    }

    private void updateHeartCount() {
        // The shown number is simply the size of the session list SessionManager holds.
        int count = SessionManager.instance.getHeartMoveSessions().size();
        heartCountView.setText(String.valueOf(count));
        hideFooter();
    }

    /**
     * Shrinks pages vertically by distance from the centre: scaleY is 1 - |position|/10, never
     * below 0.95. For example, position -0.3 gives 0.97, while position 0.8 gives 0.92, which is
     * raised to 0.95. Pages more than one width away are held at 0.95. Only the left-or-centre
     * branch resets alpha, translationX and scaleX.
     */
    public class PageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            float s;
            float scale = 0.95f;
            float alpha = 1;
            if(position < -1){ // 在左邊，出框前
                // 非正常view
                // 縮放比例
                view.setScaleY(scale);
            }else if(position <= 0){ // 靜止時在中間
                // 正中間的view
                view.setAlpha(alpha);
                view.setTranslationX(0);
                view.setScaleX(1);
                // 縮放比例
                s = 1 + position / 10;
                // At position -0.7, s comes out as 0.93 and is raised to 0.95, which matches the
                // value used past -1, so the scale has no jump at the edge.
                if (s < scale) {
                    s = scale;
                }
                view.setScaleY(s);
            }else if(position <= 1){ // 在右邊
                // 非正常view
                // 縮放比例
                s = 1 - position / 10;
                // Past position 0.5 the formula drops below 0.95, so every page more than half a
                // width to the right already sits at the floor.
                if (s < scale) {
                    s = scale;
                }
                view.setScaleY(s);
            }else{ // 在右邊，出框前
                // 非正常view
                // 縮放比例
                view.setScaleY(scale);
            }
        }
    }

    /**
     * Only onPageScrolled does work. It invalidates the container on every scroll step, so the
     * surrounding layout redraws while the pages move.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            if(container != null) {
                container.invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * When hasMore is false no request is sent, so the pull must be ended here; otherwise the
     * indicator would stay in its refreshing state.
     */
    private void loadNextPage() {
        if (hasMore) {
            page++;
            loadMembers(false);
        } else {
            showToast(R.string.pzjmdlxcodxy);
            refreshView.onRefreshComplete();
        }
    }

    // the pull ends on the UI thread; server replies come on another
    private void endRefresh() {
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * replace=true is used for the first load and replaces the adapter's members; false appends.
     * page is never reset here, so a replace load sends whatever page currently holds (1 at
     * start).
     */
    private void loadMembers(final boolean replace) {

        UserApi.getHeartMoveList(page, new ResponseCallback<List<MemberProfile>>() {
            @Override
            public void onSuccess(final List<MemberProfile> members) {

                // An empty reply ends paging but leaves the adapter untouched. A reply whose
                // members are all filtered out below still counts as non-empty, so hasMore stays
                // true.
                if (members.size() == 0) {
                    hasMore = false;
                    endRefresh();
                } else {
                    Log.d(TAG, "HeatMoveList load success page : " + page);
                    // Adapter changes and the refresh completion are posted to the UI thread
                    // because this callback does not run there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<MemberProfile> showMembers = new ArrayList<MemberProfile>();
                            Log.d(TAG, "HeatMoveList data : " + members.size());
                            for (MemberProfile memberProfile : members) {
                                // Members without body-show photos are dropped, because
                                // MemberFragment reads BodyShowSummary.size() and indexes into it.
                                // For example, 10 returned members with 3 lacking photos add 7
                                // pages.
                                if (memberProfile.BodyShowSummary != null && memberProfile.BodyShowSummary.size() > 0) {
                                    showMembers.add(memberProfile);
                                }
                            }
                            Log.d(TAG, "HeatMoveList showMembers : " + showMembers.size());
                            adapter.addMembers(showMembers, replace);
                            adapter.notifyDataSetChanged();
                            refreshView.onRefreshComplete();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, Response response, Exception ex) {
                Log.d(TAG, "HeatMoveList load fail");
                // Only appends raised page before the request, so only they are rolled back; a
                // failed replace load leaves page as it was.
                if (!replace) {
                    page--;
                }
                endRefresh();
            }
        },getActivity());
        hideFooter();
    }

    public void resetLayout() {

        if( this.checkBox != null) {
            this.gridView.setLeft(90);
            this.inviteButton.invalidate();
            this.checkBox.setMinimumHeight(6);
        }
    }

    public void hideFooter(){
        if( this.sayHiButton != null) {
        }
    }

    /**
     * Makes the invite button visible, but only when heartButton was found in the layout.
     */
    public void showButtons(){

        if( this.heartButton != null) {
            this.heartButton.invalidate();
            this.inviteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MemberFragment calls this after a successful heart move so the count and buttons reflect the
     * new record.
     */
    public void refreshAll(){
        updateHeartCount();
        showButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showButtons();
        updateHeartCount();
        hideFooter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showButtons();
        long start = System.currentTimeMillis();
        resetLayout();
        loadMembers(true);
        resetLayout();
        Log.d(TAG, "use " + (System.currentTimeMillis() - start) + " to start");
        resetLayout();
    }
}
