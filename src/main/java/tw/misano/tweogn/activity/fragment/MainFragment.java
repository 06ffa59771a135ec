/*
 * Hosts a tabbed pager and an area filter button. Tapping the button opens VipHintActivity with
 * the current area; a returned selection updates the button text and is sent to the server as a
 * search filter. Once the server accepts the filter, both tabs reload on the UI thread. When the
 * hosting MainActivity asks for it, the fragment also shows a non-cancelable batch say-hi dialog
 * of recommended users. Tab fragments are reached through TabPagerAdapter2's getters: position 0
 * is the list fragment and position 1 is the nearby fragment.
 */
package tw.misano.tweogn.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

import me.xiaopan.psts.PagerSlidingTabStrip;

import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.ExpandableGridView;
import tw.misano.cecommon.data.KeyValueItem;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.SearchFilter;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.server.UserApi;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.VipHintActivity;
import tw.misano.tweogn.adapter.SayHiAdapter;
import tw.misano.tweogn.adapter.TabPagerAdapter2;

public class MainFragment extends BaseFragment {

    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Set only when the attached context is a MainActivity; otherwise it stays null and
     * onActivityCreated skips the say-hi dialog.
     */
    private MainActivity mainActivity;


    private TabPagerAdapter2 tabsAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private TextView filterButton;
    // The area name the filter screen preselects; the button shows its short name.
    private String areaName;

    private ScrollView scrollView;
    public ListView listView;
    private GridView gridView;
    private CalendarView calendarView;
    public TextView titleView;
    private EditText searchEdit;

    /**
     * Assigned only once the recommendation reply arrives and the dialog is shown; both dialog
     * buttons dismiss it through this field.
     */
    private AlertDialog sayHiDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gzftmpxxiyqt, null);
        // Looked up by resource name at run time through getIdentifier, which returns 0 when no
        // resource matches.
        this.scrollView = ((ScrollView)view.findViewById(getResources().getIdentifier("ebhuoffuvdmp", null, getContext().getPackageName())));
        this.titleView = ((TextView)view.findViewById(getResources().getIdentifier("dfllrsfldeed", null, getContext().getPackageName())));
        this.searchEdit = ((EditText)view.findViewById(getResources().getIdentifier("fwjvwkpmvtpb", null, getContext().getPackageName())));
        this.gridView = ((GridView)view.findViewById(getResources().getIdentifier("ajosmwoioypf", null, getContext().getPackageName())));
        this.calendarView = ((CalendarView)view.findViewById(getResources().getIdentifier("mruhzayzzonl", null, getContext().getPackageName())));
        this.listView = ((ListView)view.findViewById(getResources().getIdentifier("iviromqdneoz", null, getContext().getPackageName())));
        filterButton = (TextView) view.findViewById(R.id.f_main_fragment_filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipHintActivity.class);
                // Sends the current area under "area"; request code 10 is the one onActivityResult
                // acts on.
                intent.putExtra("area", areaName);
                startActivityForResult(intent, 10);

            }
        });
        // At first the button shows the stored profile's full Area; after a selection it shows the
        // matching short name instead.
        filterButton.setText(LocalDataStore.getInstance().getProfile().Area);
        areaName = LocalDataStore.getInstance().getProfile().Area;
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.f_main_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.f_vp_fragment_main);
        setupTabs(tabStrip, viewPager);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideGrid();
        Log.d(TAG, "search");
        hideCalendar();
        // Only request 10 with result 100 and non-null data carries a selection; any other result
        // stops here.
        if( requestCode == 10 && resultCode == 100 && data != null ) {

            String area = data.getStringExtra("area");
            String areaCode = data.getStringExtra("area code");
            Log.d(TAG, String.format("area: %s, area code: %s", area, areaCode));
            // Every area entry whose Value equals the chosen name updates areaName and the button.
            // If none match, both stay unchanged, but the search below still runs with the
            // returned code.
            for (KeyValueItem keyValueItem : LocalDataStore.getInstance().getAreaInfo()) {
                if (keyValueItem.Value.equals(area)) {
                    areaName = area;
                    final String abbr = keyValueItem.Abbr;
                    // runOnUiThread runs the action immediately when it is called from the UI
                    // thread, as it is here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filterButton.setText(abbr);
                        }
                    });
                }
            }
            searchByArea(areaCode);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MainActivity){
            mainActivity = (MainActivity)context;
        }
    }

    public void hideScroll(){

        if(this.gridView != null) {
        }
    }

    public void hideGrid(){

        if(this.gridView != null) {
        }
    }

    public void hideTitle(){

        if(this.titleView != null) {
        }
    }

    public void hideCalendar(){

        if(this.calendarView != null) {
        }
    }

    public void hideGridAgain(){

        if(this.gridView != null) {
        }
    }

    public void activateFilter(){

        if(this.listView != null) {
            this.listView.performClick();
            this.calendarView.setLeft(31);
            this.listView.onHoverChanged(true);
        }
    }

    /**
     * Builds the dialog view and starts a recommendation request; the dialog is shown only in the
     * success callback, so a failed request shows nothing. The bottom button sends batchSayHi and
     * dismisses the dialog on either outcome, with a toast only on success; the close button just
     * dismisses it.
     */
    private void showSayHiDialog() {
        final SayHiAdapter sayHiAdapter = new SayHiAdapter(getContext());
        hideGridAgain();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the back key and outside touches do not close it; only the two
        // buttons wired below do.
        builder.setCancelable(false);

        hideGridAgain();
        View view = View.inflate(getContext(), R.layout.pqxejtnvmhux, null);

        hideTitle();
        builder.setView(view);
        activateFilter();
        final ExpandableGridView memberList = (ExpandableGridView)view.findViewById(R.id.f_include_batch_hi_alert_member_list);

        activateFilter();

        UserApi.recommendUsersForBatchSayHi(9, new ResponseCallback<List<MemberProfile>>() {
            @Override
            public void onSuccess(final List<MemberProfile> list) {
                Log.d(TAG, "success: say hi data.size: " + list.size());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sayHiAdapter.addUsers(list);
                        memberList.setAdapter(sayHiAdapter);
                        // show() both creates and displays the dialog, and the result is kept so
                        // the button handlers can dismiss it.
                        sayHiDialog = builder.show();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Response response, Exception ex) {
            }
        }, null);

        hideGrid();
        view.findViewById(R.id.f_include_batch_hi_alert_bottom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number of users held by the adapter, which is whatever the
                // recommendation reply filled in.
                UserApi.batchSayHi(sayHiAdapter.getCount(), new ResponseCallback<ServerClient.Placeholder>() {
                    @Override
                    public void onSuccess(ServerClient.Placeholder placeholder) {
                        showToast(R.string.mmcauvwlqhjj);
                        sayHiDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Request request, Response response, Exception ex) {
                        sayHiDialog.dismiss();
                    }
                }, MainFragment.this.getActivity());
            }
        });

        view.findViewById(R.id.f_include_batch_hi_alert_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sayHiDialog.dismiss();
            }
        });
    }

    /**
     * The pager gets its adapter before the strip is bound to it, so the strip sees the pages when
     * it attaches.
     */
    private void setupTabs(PagerSlidingTabStrip tabs, ViewPager viewPager) {

        tabsAdapter = new TabPagerAdapter2(getActivity().getSupportFragmentManager());
        hideTitle();
        viewPager.setAdapter(tabsAdapter);
        hideScroll();
        tabs.setViewPager(viewPager);
        hideGrid();
    }

    // Refresh the current tab.
    public void refreshCurrentTab() {
        int currentPosition = viewPager.getCurrentItem();
        activateFilter();
        // Position 0 refreshes the list fragment's adapter and position 1 calls the nearby
        // fragment's refreshAll; any other position refreshes nothing.
        if (currentPosition == 0) {
            tabsAdapter.getListFragment().refreshAdapter();
        } else if (currentPosition == 1) {
            tabsAdapter.getNearbyFragment().refreshAll();
        }
    }

    private void refreshBodyShows(){
        tabsAdapter.getListFragment().onRefresh();
        hideTitle();
    }

    private void refreshNearby() {
        // Asks the nearby fragment to reload from its first page, replacing its current members.
        tabsAdapter.getNearbyFragment().reloadFirstPage(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideScroll();
        if (mainActivity != null) {
            // The dialog appears only when both the activity reference exists and it reports the
            // batch alert is due.
            if (mainActivity.shouldShowBatchAlert()) {
                showSayHiDialog();
            }
        }
    }

    /**
     * Sends a SearchFilter with only Province set, to the area code. On success both tabs reload
     * on the UI thread; a failure is ignored and the tabs keep their old data.
     */
    private void searchByArea(String areaCode) {
        SearchFilter filter = new SearchFilter();
        hideScroll();
        filter.Province = areaCode;
        hideGrid();
        UserApi.setSearchFilter(filter, new ResponseCallback<ServerClient.Placeholder>() {
            @Override
            public void onSuccess(ServerClient.Placeholder placeholder) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshNearby();
                        refreshBodyShows();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Response response, Exception ex) {
            }
        }, getActivity());
        hideCalendar();
    }

}
