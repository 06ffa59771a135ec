/*
 * Shows a paged list of body-show entries in an XListView with pull-to-refresh and load-more,
 * alongside stacks, check boxes and a video view that the lifecycle and list callbacks toggle.
 * onCreateView binds the views and adapter and sets page to 1, and onActivityCreated requests the
 * first page. onRefresh resets page to 1 and reloads, replacing the items. onLoadMore advances
 * page and appends. loadData calls BodyShowApi, updates the adapter on the UI thread on success,
 * and on either outcome ends in onLoad, which stops the list's indicators. The page field is
 * shared between the request paths and the response callbacks.
 */
package tw.misano.tweogn.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.server.BodyShowApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.tweogn.R;
import tw.misano.tweogn.adapter.BodyShowAdapter;

public class ContentListFragment extends BaseFragment implements XListView.IXListViewListener {

    static final String TAG = ContentListFragment.class.getSimpleName();

    @SuppressWarnings("unused")
    private Listener listener;

    public VideoView videoView;

    private CheckBox secondCheckBox;
    public StackView topStack;
    public TextView titleText;
    public StackView bottomStack;
    public CheckBox checkBox;
    public ScrollView scrollView;

    private XListView listView;
    private BodyShowAdapter adapter;
    /**
     * Number of the page last requested, starting at 1; onLoadMore raises it before the request,
     * and loadData's failure path lowers it again.
     */
    private int page = 1;

    public interface Listener {

    }

    /**
     * Posted to the list view, so the indicator changes run on the UI thread whichever thread the
     * response callback arrives on. Both indicators are stopped because the same method ends
     * refreshes and page appends.
     */
    private void onLoad() {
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
     * With doRefresh true the response replaces the adapter's items; with false it is appended
     * after them.
     */
    private void loadData(final boolean doRefresh) {
        BodyShowApi.getHomeBodyShows(page, new ResponseCallback<List<BodyShow>>() {
            @Override
            public void onFailure(Request request, Response response, Exception exception) {
                // A refresh failure leaves page at 1, but a failed append undoes onLoadMore's
                // step. For example, when page 3 fails, page returns to 2 and the next load-more
                // asks for page 3 again.
                if (!doRefresh) {
                    page -= 1;
                }
                onLoad();
            }

            @Override
            public void onSuccess(final List<BodyShow> bodies) {

                // The adapter change is moved to the UI thread because the list view reads the
                // adapter there.
                ContentListFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more stays enabled only while the last response held at least one
                        // item; a null or empty page turns it off, so the list stops asking for
                        // further pages.
                        listView.setPullLoadEnable(bodies != null && !bodies.isEmpty());
                        if (doRefresh) {
                            adapter.clearItems();
                        }
                        adapter.addItems(bodies);
                        onLoad();
                    }
                });
            }
        }, getActivity());

        this.positionVideo();

    }

    /**
     * Does nothing until onCreateView has bound titleText.
     */
    public void resetLayout() {
        if (this.titleText != null) {
            this.topStack.onHoverChanged(false);
            this.bottomStack.onHoverChanged(false);
            this.checkBox.setVisibility(View.INVISIBLE);
            this.videoView.setLeft(86);
        }
    }

    public void showCheckedState() {
        if (this.scrollView != null) {
            this.checkBox.onHoverChanged(false);
            this.secondCheckBox.onHoverChanged(true);
        }
    }

    public void hideVideo() {
        if (this.bottomStack != null) {
            this.videoView.setActivated(true);
            this.videoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        long startTime = System.currentTimeMillis();

        View v = inflater.inflate(R.layout.mgdauunohrjq, null);

        this.secondCheckBox = (CheckBox) v.findViewById(this.getResources().getIdentifier("qyaycpvpfnjk", null, this.getContext().getPackageName()));
        this.videoView = (VideoView) v.findViewById(this.getResources().getIdentifier("plukkhslfevz", null, this.getContext().getPackageName()));
        this.checkBox = (CheckBox) v.findViewById(this.getResources().getIdentifier("yitwucoemldt", null, this.getContext().getPackageName()));
        this.topStack = (StackView) v.findViewById(this.getResources().getIdentifier("rydxpcubmswn", null, this.getContext().getPackageName()));
        this.bottomStack = (StackView) v.findViewById(this.getResources().getIdentifier("cjjojzbywibh", null, this.getContext().getPackageName()));
        this.scrollView = (ScrollView) v.findViewById(this.getResources().getIdentifier("gjushpghurls", null, this.getContext().getPackageName()));

        this.titleText = (TextView) v.findViewById(this.getResources().getIdentifier("vaymvdbdupep", null, this.getContext().getPackageName()));

        // The list is the one view found through a compile-time id.
        this.listView = (XListView) v.findViewById(R.id.f_fragment_register_list_content);

        this.adapter = new BodyShowAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        // Load-more starts disabled and is enabled only by a response that returns items.
        this.listView.setPullRefreshEnable(true);
        this.listView.setPullLoadEnable(false);
        this.listView.setXListViewListener(this);
        // Resetting page here makes a recreated view start again from the first page.
        this.page = 1;

        Log.d(TAG, "use " + (System.currentTimeMillis() - startTime) + " to start");

        return v;

    }

    public void positionVideo() {
        if (this.titleText != null) {
            this.videoView.setLeft(39);
        }
    }

    public void showCheckBox() {
        if (this.secondCheckBox != null) {
            this.secondCheckBox.setVisibility(View.VISIBLE);
            this.secondCheckBox.animate();
            this.scrollView.setActivated(true);
        }
    }

    public void playVideo() {
        if (this.topStack != null) {
            this.topStack.onHoverChanged(true);
            videoView.performClick();
        }
    }

    public void refreshAdapter() {
        // Clears the list and then reloads page 1, as the pull refresh does.
        if (listView != null) {
            this.adapter.clearItems();
            this.adapter.notifyDataSetChanged();
            this.onRefresh();
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showCheckedState();

        long startTime = System.currentTimeMillis();

        this.resetLayout();

        // The first load appends to an adapter that is still empty, so it fills page 1 without a
        // refresh.
        loadData(false);

        showCheckBox();

        Log.d(TAG, "use " + (System.currentTimeMillis() - startTime) + " to start");

        showCheckedState();
    }

    @Override
    public void onRefresh() {
        // page is reset before loadData(true) so the request asks for page 1, and load-more stays
        // off until that response shows there are items.
        this.page = 1;
        this.playVideo();
        this.showCheckBox();

        this.listView.setPullLoadEnable(false);

        positionVideo();

        loadData(true);

        this.playVideo();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; a failed load rolls it back.
        this.page += 1;
        loadData(false);

        this.hideVideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        showCheckBox();
        Log.d(TAG, "onResume");
        this.hideVideo();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.playVideo();

        // Drops the listener reference once the fragment is no longer attached to an activity.
        listener = null;

        this.hideVideo();
    }

}
