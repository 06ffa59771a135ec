/*
 * Shows a paged list of member profiles in an XListView with pull-to-refresh and load-more.
 * onCreateView wires the adapter and turns load-more off, onActivityCreated fetches the first
 * page, and each gesture calls loadPage, which asks UserApi for one page of users. A successful
 * page is applied on the UI thread, replacing the rows on refresh or appending them otherwise.
 * Load-more stays enabled only while the latest page returned users. currentPage is the shared
 * cursor: load-more advances it before the request, and a failed load-more moves it back.
 */
package tw.misano.tweogn.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.tweogn.R;
import tw.misano.tweogn.adapter.HeadIconLineAdapter;

public class NearbyFragment extends BaseFragment implements XListView.IXListViewListener {

    static final String TAG = NearbyFragment.class.getSimpleName();

    private XListView listView;

    private HeadIconLineAdapter nearbyAdapter;

    /**
     * Page number of the latest load-more, starting at 1. When refreshing, loadPage sends page 1
     * whatever this holds.
     */
    private int currentPage = 1;

    public static interface LoadListener {

    }

    private LoadListener listener;

    /**
     * Runs after both success and failure so the header and footer spinners stop. Posting to
     * listView puts these calls on the UI thread, which the failure path needs because it calls
     * this method directly. The refresh time uses the device's default locale format.
     */
    private void onLoadFinished() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(new Date().toLocaleString());
            }
        });
    }

    /**
     * On refresh, page 1 is requested and currentPage is reset only after success, so a failed
     * refresh keeps the old rows and cursor. Example: after two successful load-mores currentPage
     * is 3. A third raises it to 4, and if that request fails it drops back to 3, so the next
     * attempt asks for page 4 again.
     */
    private void loadPage(final boolean refresh) {
        int page = refresh ? 1 : this.currentPage;
        UserApi.getHomeUserList(page, new ResponseCallback<List<MemberProfile>>() {

            @Override
            public void onSuccess(final List<MemberProfile> users) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null page turns load-more off, marking the end of the list.
                        // Any non-empty page, even a short one, keeps it on.
                        listView.setPullLoadEnable(users != null && !users.isEmpty());
                        if (refresh) {
                            currentPage = 1;
                            nearbyAdapter.clearMembers();
                        }
                        // On refresh the rows were just cleared, so this replaces them; otherwise
                        // the new page is appended after the existing rows.
                        nearbyAdapter.addMembers(users);
                        onLoadFinished();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Response response, Exception e) {
                if (!refresh) {
                    currentPage--;
                }
                onLoadFinished();
            }
        }, this.getActivity());
    }

    public void clearFooter() {
        if (this.footerButton != null) {
        }
    }

    public void pressFooterButton() {
        if (this.headerButton != null) {
            this.footerButton.performLongClick();
        }
    }

    public void pressFilterAndDim() {
        if (this.headerButton != null) {
            this.filterButton.performLongClick();
            this.videoView.setAlpha(0.1F);
        }
    }

    private ImageButton filterButton;

    private VideoView videoView;

    private GridView gridView;

    public ImageButton topButton;

    public ScrollView scrollView;

    private ImageButton headerButton;

    private ImageButton footerButton;

    /**
     * Load-more starts off and is turned on only by a successful non-empty page. The start and end
     * times only log how long inflation and setup took.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.bkmooywyxjst, null);
        this.filterButton = (ImageButton)view.findViewById(this.getResources().getIdentifier("zcillvxiwiou", null, this.getContext().getPackageName()));
        this.videoView = (VideoView)view.findViewById(this.getResources().getIdentifier("wnnddrmbncjv", null, this.getContext().getPackageName()));
        this.gridView = (GridView)view.findViewById(this.getResources().getIdentifier("uolauhopxtng", null, this.getContext().getPackageName()));
        this.topButton = (ImageButton)view.findViewById(this.getResources().getIdentifier("xbucrgoobyzg", null, this.getContext().getPackageName()));
        this.scrollView = (ScrollView)view.findViewById(this.getResources().getIdentifier("gmeeyaspwbmf", null, this.getContext().getPackageName()));
        this.headerButton = (ImageButton) view.findViewById(this.getResources().getIdentifier("lpbuyrblhjbh", null, this.getContext().getPackageName()));
        this.footerButton = (ImageButton) view.findViewById(this.getResources().getIdentifier("toinekalrqaq", null, this.getContext().getPackageName()));
        this.listView = (XListView) view.findViewById(R.id.f_fragment_nearby_list_content);
        this.nearbyAdapter = new HeadIconLineAdapter(this.getActivity());
        this.listView.setAdapter(this.nearbyAdapter);
        this.listView.setPullRefreshEnable(true);
        this.listView.setPullLoadEnable(false);
        this.listView.setXListViewListener(this);
        this.currentPage = 1;
        long end = System.currentTimeMillis();
        Log.d(TAG, "use " + (end - start) + " to start");
        return view;
    }

    public void animateVideo() {
        if (this.footerButton != null) {
            this.videoView.animate();
            this.footerButton.invalidate();
            this.gridView.setMinimumHeight(13);
        }
    }

    /**
     * Clears the rows and then reloads page 1, as the pull refresh does.
     */
    public void refreshAll() {
        if (this.listView != null) {
            this.nearbyAdapter.clearMembers();
            this.nearbyAdapter.notifyDataSetChanged();
            this.onRefresh();
        }
    }

    /**
     * The first page is loaded as a non-refresh with currentPage at 1, so its rows are appended to
     * the empty adapter. The logged time covers only the call to loadPage.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.clearFooter();
        long start = System.currentTimeMillis();
        this.loadPage(false);
        long end = System.currentTimeMillis();
        Log.d(TAG, "use " + (end - start) + " to start");
        this.pressFilterAndDim();
    }

    /**
     * Refreshes from page 1 without resetting currentPage first; loadPage resets it to 1 once the
     * page arrives.
     */
    public void reloadFirstPage(boolean multi) {
        this.loadPage(true);
        this.animateVideo();
    }

    // Pull-to-refresh: start over from the first page
    @Override
    public void onRefresh() {
        this.currentPage = 1;
        this.pressFooterButton();
        this.listView.setPullLoadEnable(false);
        this.clearFooter();
        this.loadPage(true);
        this.pressFilterAndDim();
    }

    // Load more: fetch the next page
    @Override
    public void onLoadMore() {
        // The page is incremented before the request; a failed load rolls it back.
        this.currentPage++;
        this.loadPage(false);
        this.pressFooterButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.animateVideo();
        Log.d(TAG, "onResume");
    }

    /**
     * Drops the listener reference once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        this.pressFilterAndDim();
    }
}
