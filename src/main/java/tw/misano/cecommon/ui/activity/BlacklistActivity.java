package tw.misano.cecommon.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.BlacklistAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.ChatUserInfo;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;

public class BlacklistActivity extends BaseActivity {
    public CheckBox selectAllBox;
    public EditText searchInput;
    public TextView titleText;
    private CheckBox enableBox;
    private ListView listView;
    private GridView gridView;
    private ImageButton backButton;
    private BlacklistAdapter blacklistAdapter;

    private void loadBlacklist() {
        List<BlockedUser> blockSessions = SessionManager.getInstance().getBlockSessions();

        disableLongClick();

        List<Long> uids = new ArrayList<>();

        focusSearch();

        for (BlockedUser blockSession : blockSessions) {
            uids.add(blockSession.OtherSideUserId);
        }

        MessageApi.getChatUserInfos(uids, new ResponseCallback<List<ChatUserInfo>>() {
            @Override
            public void onSuccess(final List<ChatUserInfo> chatUserInfos) {
                Log.d("fbzoeiqcydqq", "blacklist" + chatUserInfos);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blacklistAdapter.setItems(chatUserInfos, true);
                        blacklistAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Response response, Exception cause) {
            }
        }, this);

        bringTitleToFront();
    }

    public void bringTitleToFront() {
        if (titleText != null) {
            backButton.bringToFront();
        }
    }

    public void disableLongClick() {
        if (backButton != null) {
            backButton.showContextMenu();
            titleText.setLongClickable(false);
            enableBox.setLongClickable(false);
        }
    }

    public void focusSearch() {
        if (backButton != null) {
            searchInput.showContextMenu();
            titleText.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(ResourceIds.layout.c_activity_blacklist);

        backButton = (ImageButton) findViewById(getResources().getIdentifier("lhdkmiwkozvy", null, this.getPackageName()));
        titleText = (TextView) findViewById(getResources().getIdentifier("ntdklmuemtru", null, getPackageName()));

        enableBox = (CheckBox) findViewById(getResources().getIdentifier("vdqecedhxgej", null, this.getPackageName()));
        selectAllBox = (CheckBox) findViewById(getResources().getIdentifier("dkghzmzsqpqu", null, this.getPackageName()));
        searchInput = (EditText) findViewById(getResources().getIdentifier("bdvghpumxgvm", null, this.getPackageName()));
        listView = (ListView) findViewById(getResources().getIdentifier("vubjudayexvx", null, this.getPackageName()));
        gridView = (GridView) findViewById(getResources().getIdentifier("yqkygahldcuu", null, this.getPackageName()));
        TitleBarView titleBar = getView(ResourceIds.id.blacklist_title_bar);
        RecyclerView recyclerView = getView(ResourceIds.id.c_activity_blacklist_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blacklistAdapter = new BlacklistAdapter(this);
        recyclerView.setAdapter(blacklistAdapter);

        int customColor = getIntent().getIntExtra("title color", -1);

        if (customColor != -1) {
            titleBar.setCenterTextColorRes(customColor);
        }

        titleBar.onAttachedHook();
        titleBar.legacyHook();
        loadBlacklist();
    }
}
