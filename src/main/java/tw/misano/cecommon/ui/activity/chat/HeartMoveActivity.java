/*
 * Lists member profiles from a HeartMoveAdapter and passes a tapped profile to the subclass.
 * onCreate inflates the layout, attaches a new adapter to the list view and turns each item click
 * into a call to onHeartItemSelected with the profile at that position.
 */
package tw.misano.cecommon.ui.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.StackView;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.HeartMoveAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.data.MemberProfile;

/**
 * Activity: 心動吧
 **/
public abstract class HeartMoveActivity extends BaseActivity {
    private StackView stackView;
    private HeartMoveAdapter adapter;                   // List Adapter
    public EditText inputText;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.tltvvtiikrzd);
        inputText = (EditText) findViewById(getResources().getIdentifier("nufhdvqgplaw", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("ivddafymimub", null, getPackageName()));
        listView = (ListView) findViewById(getResources().getIdentifier("xksohddzuomv", null, getPackageName()));
        // The adapter goes on this list, found by its resource id. That is a separate lookup from
        // the listView field found by name above.
        ListView list = getView(ResourceIds.Id.ce_activity_heart_move_list_view);
        // 建立adapter
        adapter = new HeartMoveAdapter(HeartMoveActivity.this);
        // 將Adapter指定給ListView
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position goes straight to the adapter, so position 0 selects the
                // adapter's first user. The row id is not used.
                onHeartItemSelected(adapter.getUser(i));
            }
        });
    }

    /**
     * 選擇用戶
     * @param user 會員訊息
     */
    public abstract void onHeartItemSelected(MemberProfile user);
}
