/*
 * Shows a list of message behaviors, using the visitor type when the launching Intent names none.
 * onCreate inflates the layout, looks up its views and reads the behavior type from the Intent. It
 * then hands that type to the subclass's createAdapter, and the returned adapter fills a
 * single-column RecyclerView. Subclasses decide what the list holds; this class only wires the
 * layout, the type and the list together.
 */
package tw.misano.cecommon.ui.activity.chat;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.VideoView;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.MessageAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.CoreEnums;

//訪客
public abstract class BehaviorListActivity extends BaseActivity{
    private ListView listView;
    private VideoView videoView;
    public ScrollView headerScroll;
    public ScrollView contentScroll;
    private CalendarView calendarView;
    private EditText searchInput;
    private MessageAdapter adapter;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups that follow search this layout, so setContentView has to run before any of
        // them.
        setContentView(ResourceIds.Layout.avyyjlohfeey);
        listView = (ListView) findViewById(getResources().getIdentifier("nmrwtfmjugfo", null, getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("ppjuqaqnvmuf", null, getPackageName()));
        headerScroll = (ScrollView) findViewById(getResources().getIdentifier("jlshbnwycsya", null, getPackageName()));
        contentScroll = (ScrollView) findViewById(getResources().getIdentifier("kivwvebocorl", null, getPackageName()));
        calendarView = (CalendarView) findViewById(getResources().getIdentifier("csubppsxjrin", null, getPackageName()));
        searchInput = (EditText) findViewById(getResources().getIdentifier("qtdfkjncrvsq", null, getPackageName()));
        // 取得此次請求的行為類型
        CoreEnums.MessageBehaviorType behaviorType =
                CoreEnums.MessageBehaviorType.valueOf(
                        getIntent().getIntExtra("MessageBehaviorType",
                                CoreEnums.MessageBehaviorType.Visitor.val()));

        // Title 標題列
        titleBar = this.getView(ResourceIds.Id.ce_activity_visitor_hm_title_bar_view);

        // 包含內容的 RecyclerView
        recyclerView = this.getView(ResourceIds.Id.ce_activity_visitor_hm_recycler_view);
        // A GridLayoutManager with a span count of 1 places one item per row, so the grid behaves
        // like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new com.diycoder.library.decoration.GridDividerDecoration(1, 1, false));
        // The subclass builds the adapter from the type read above. It is kept in a field so it
        // lives as long as the activity.
        adapter = createAdapter(behaviorType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each concrete screen implements this to build the adapter for the given behavior type.
     * onCreate calls it once, after the RecyclerView has its layout manager and divider.
     */
    protected abstract MessageAdapter createAdapter(CoreEnums.MessageBehaviorType behaviorType);

}
