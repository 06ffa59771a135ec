/*
 * Base search filter screen with an area picker and six VIP-gated filter pickers built from
 * ProfileOptions. onCreate inflates the layout and looks up extra views by resource name. It wires
 * the title bar so the left area closes the screen and the right returns the chosen area, then
 * sets up the area picker from the "area" extra and calls bindFilters. Only the area is sent back:
 * returnSelectedArea puts its key and value into the result intent with code 100.
 */
package tw.misano.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.SelectorView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.utils.ProfileOptions;

public abstract class SearchFilterActivity extends BaseActivity {
    private GridView gridView;
    /**
     * Province picker that needs no VIP level; its current selection is the only value the screen
     * returns.
     */
    private SelectorView areaFilter;
    public CalendarView calendarView;
    private VideoView videoView;
    private TextView titleText;
    public ListView listView;


    /**
     * Guarded on calendarView; when present, it disables long clicks there, raises titleText in
     * its parent's drawing order, clears its activated state and shows listView.
     */
    public void showListView() {
        if (this.calendarView == null) {
            return;
        }
        this.calendarView.setLongClickable(false);
        this.titleText.bringToFront();
        this.titleText.setActivated(false);
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps titleText's space in the layout while the calendar is shown.
     */
    public void showCalendarHideText() {
        if (this.titleText == null) {
            return;
        }
        this.calendarView.setVisibility(View.VISIBLE);
        this.titleText.setVisibility(View.INVISIBLE);
        this.titleText.onHoverChanged(false);
    }

    /**
     * Guarded on listView being present; setting videoView activated switches it to its activated
     * drawable state.
     */
    public void activateVideo() {
        if (this.listView == null) {
            return;
        }
        this.videoView.setActivated(true);
    }

    protected abstract Class<?> getVipActivityClass();
    protected abstract void setupTitleBar(TitleBarView titleBarView);

    /**
     * Each of the six pickers gets its options and title string, an empty initial selection and
     * server parameter name, the class from getVipActivityClass and DiamondVip as minimum level.
     * The show and activate calls between them only change the extra views' visibility and state.
     */
    private void bindFilters() {
        SelectorView picker = getView(ResourceIds.id.ce_inflater_search_filter_server_param_age);
        picker.setData(ProfileOptions.getAgeRangeOptions(), getString(ResourceIds.string.srsgrsgpvzyb), "");
        showCalendarHideText();
        picker.setServerParamName("");
        picker.setBuyVipClass(getVipActivityClass());
        picker.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);

        picker = getView(ResourceIds.id.ce_inflater_search_filter_server_param_education);
        picker.setData(ProfileOptions.getEducationFilterOptions(), getString(ResourceIds.string.pevxumtjgujv), "");
        activateVideo();
        picker.setServerParamName("");
        picker.setBuyVipClass(getVipActivityClass());
        showCalendarHideText();
        picker.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);

        activateVideo();
        picker = getView(ResourceIds.id.ce_inflater_search_filter_server_param_height);
        showListView();
        picker.setData(ProfileOptions.getHeightOptions(), getString(ResourceIds.string.xxvhijezjpdb), "");
        activateVideo();
        picker.setServerParamName("");
        showCalendarHideText();
        picker.setBuyVipClass(getVipActivityClass());
        activateVideo();
        picker.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);

        picker = getView(ResourceIds.id.ce_inflater_search_filter_server_param_income);
        showListView();
        picker.setData(ProfileOptions.getIncomeFilterOptions(), getString(ResourceIds.string.wdtldnjbhgxs), "");
        picker.setServerParamName("");
        showListView();
        picker.setBuyVipClass(getVipActivityClass());
        picker.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);

        picker = getView(ResourceIds.id.ce_inflater_search_filter_server_param_work);
        picker.setData(ProfileOptions.getWorkFilterOptions(), getString(ResourceIds.string.ciwhtargfhor), "");
        picker.setServerParamName("");
        picker.setBuyVipClass(getVipActivityClass());
        picker.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);

        picker = getView(ResourceIds.id.ce_inflater_search_filter_server_param_status);
        showCalendarHideText();
        picker.setData(ProfileOptions.getTwoChoiceOptions(), getString(ResourceIds.string.uuvvgntdccsg), "");
        picker.setServerParamName("");
        picker.setBuyVipClass(getVipActivityClass());
        picker.setTargetMinVipLevel(CoreEnums.VipLevel.DiamondVip);
        showCalendarHideText();
    }

    private void returnSelectedArea() {
        Intent intent = new Intent();
        showListView();
        intent.putExtra("area", areaFilter.getCurrentSelection().key);
        intent.putExtra("area code", areaFilter.getCurrentSelection().value);
        // The caller must check for result code 100, not RESULT_OK, to read the "area" and "area
        // code" extras.
        setResult(100, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.ystksgkctdpi);
        this.gridView = (GridView) findViewById(getResources().getIdentifier("utgpbnxvuzye", null, getPackageName()));
        this.calendarView = (CalendarView) findViewById(getResources().getIdentifier("bctmrioawvtj", null, getPackageName()));
        this.videoView = (VideoView) findViewById(getResources().getIdentifier("wnxtyrbkhzzg", null, getPackageName()));
        this.titleText = (TextView) findViewById(getResources().getIdentifier("dfjlyjwxxyir", null, getPackageName()));
        this.listView = (ListView) findViewById(getResources().getIdentifier("tflyhnxbgnlf", null, getPackageName()));

        TitleBarView titleBarView = getView(ResourceIds.id.ce_activity_search_filter_title_bar);
        titleBarView.getLeftAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFilterActivity.this.finish();
            }
        });
        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFilterActivity.this.returnSelectedArea();
            }
        });

        // Runs after both click listeners are set, so a listener the subclass puts on either area
        // replaces the one set here.
        setupTitleBar(titleBarView);
        areaFilter = getView(ResourceIds.id.ce_activity_search_filter_search_area);
        areaFilter.setServerParamName("Province");

        // Null when the caller passes no "area" extra; it becomes the area picker's initial
        // selection.
        String area = getIntent().getStringExtra("area");
        areaFilter.setData(ProfileOptions.getServerOptions(), getString(ResourceIds.string.levezsfmleaw), area);
        // Unlike the DiamondVip-gated pickers in bindFilters, the area picker has no minimum VIP
        // level.
        areaFilter.setTargetMinVipLevel(CoreEnums.VipLevel.None);

        // Runs last, after the area picker is configured and every view it touches has been looked
        // up.
        bindFilters();
    }
}
