/*
 * Abstract screen that lists the current user's body-show entries, fetched from the server as page
 * 1. onCreate inflates the layout and binds the views, lets the subclass configure the title bar
 * and build the adapter, and then starts the first load. Each load result is pushed into the
 * adapter on the UI thread. Any result from a started activity reloads the list with the refresh
 * flag set. Subclasses supply the adapter, the title-bar setup and the action for the title bar's
 * right area.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.BodyShowAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.server.BodyShowApi;
import tw.misano.cecommon.server.ResponseCallback;

/**
 * 此为秀身材的主页面，已上传过秀身材将会 有 list显示 如果都没有 那这个 list为空
 * 如果添加成功将会有一条秀身材 显示出来
 *
 */
public abstract class BodyShowActivity extends BaseActivity {
    private static final String LOG_TAG = BodyShowActivity.class.getSimpleName();
    public Button leftButton;
    private EditText searchInput;
    private GridView bodyShowGrid;
    public CheckBox selectAllCheckBox;
    private Button rightButton;

    private BodyShowAdapter bodyShowAdapter;

    private ListView bodyShowList;

    /**
     * refresh is passed straight to the adapter's setItems. onCreate passes false and
     * onActivityResult passes true. A failed request leaves the current list as it is, because
     * onFailure does nothing.
     */
    private void loadBodyShows(final boolean refresh) {
        BodyShowApi.getBodyShowList(LocalDataStore.getInstance().getUserId(), PAGE,
                new ResponseCallback<List<BodyShow>>() {
                    @Override
                    public void onSuccess(final List<BodyShow> response) {
                        // The adapter and the ListView are view state, so the result is applied
                        // through runOnUiThread rather than on the callback's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bodyShowAdapter.setItems(response, refresh);
                                // The adapter is attached again after every successful load, not
                                // only the first one.
                                bodyShowList.setAdapter(bodyShowAdapter);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request,
                            Response errorResponse, Exception exception) {
                    }
                }, this);
    }

    /**
     * Called once in onCreate with this activity. Its result must be stored before the first load,
     * since the callback calls setItems on it.
     */
    protected abstract BodyShowAdapter createAdapter(final Context context);

    /**
     * Runs after the named views are bound and before the right-area click listener is set.
     */
    protected abstract void setupTitleBar(TitleBarView titleBarView);

    /**
     * Sets the right button to 12% opacity, but only when the select-all check box was found in
     * the layout.
     */
    public void dimRightButton() {
        if (selectAllCheckBox != null) {
            rightButton.setAlpha(0.12f);
        }
    }

    /**
     * Runs on every tap of the title bar's right area, through the listener set in onCreate.
     */
    protected abstract void onTitleBarRightClick();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dimRightButton();

        // The reload happens for every request code and result code. Nothing here filters on which
        // screen returned or whether it succeeded.
        loadBodyShows(true);

        dimRightButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ce_activity_my_body_show);
        leftButton = (Button) findViewById(getResources().getIdentifier("zbmmcwdzvtgf",
                                                                        null,
                                                                        getPackageName()));
        searchInput = (EditText) findViewById(getResources().getIdentifier("tahcqfnoclki",
                                                                           null,
                                                                           getPackageName()));
        bodyShowGrid = (GridView) findViewById(getResources().getIdentifier("rxsnfkteynxn",
                                                                            null,
                                                                            getPackageName()));
        selectAllCheckBox = (CheckBox) findViewById(getResources().getIdentifier("cedvobipewoj",
                                                                                 null,
                                                                                 getPackageName()));
        rightButton = (Button) findViewById(getResources().getIdentifier("nfxtptolpxhp",
                                                                         null,
                                                                         getPackageName()));
        final TitleBarView titleBarView = getView(ResourceIds.Id.ce_activity_my_body_show_title_bar);
        setupTitleBar(titleBarView);
        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarRightClick();
            }
        });
        bodyShowList = getView(ResourceIds.Id.ce_activity_my_body_show_list);
        // The adapter is created before loadBodyShows(false), so the first callback always finds
        // it set.
        bodyShowAdapter = createAdapter(BodyShowActivity.this);
        loadBodyShows(false);
    }

    /**
     * The only page ever requested is page 1, both on the first load and on each reload.
     */
    private static final int PAGE = 1;

}
