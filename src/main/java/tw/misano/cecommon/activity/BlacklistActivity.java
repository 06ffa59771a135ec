/*
 * Shows the user's blocked contacts in a RecyclerView list. onCreate inflates the layout, looks up
 * extra views by resource name and attaches a CeBlacklistAdapter, then calls loadBlacklist.
 * loadBlacklist collects the other-side user ids of SessionManager's blocked sessions and fetches
 * their chat user info from MessageApi. It hands that result to the adapter on the UI thread.
 */
package tw.misano.cecommon.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.GridView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.CeBlacklistAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.ChatUserInfo;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;

public class BlacklistActivity extends BaseActivity {

    public ListView listView;
    private CeBlacklistAdapter blacklistAdapter;
    public ListView secondListView;
    public GridView gridView;

    private void loadBlacklist() {
        // With no blocked sessions the id list is empty, and it is still sent to getChatUserInfos.
        List<BlockedUser> blockSessions = SessionManager.getInstance().getBlockSessions();
        List<Long> otherUserIds = new ArrayList<>();
        for (BlockedUser blockedUser : blockSessions) {
            otherUserIds.add(blockedUser.OtherSideUserId);
        }
        MessageApi.getChatUserInfos(otherUserIds, new ResponseCallback<List<ChatUserInfo>>() {
            @Override
            public void onFailure(Request request, Response response, Exception e) {
            }

            @Override
            public void onSuccess(final List<ChatUserInfo> result) {
                Log.d("fbzoeiqcydqq", "blacklist" + result);
                // The callback's thread is not fixed here, so the adapter update is posted to the
                // UI thread, where RecyclerView adapter changes must be made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blacklistAdapter.setItems(result, true);
                        blacklistAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, this);
        // Runs as soon as the request is sent, not when the results arrive.
        updateListVisibility();
    }


    public void updateListVisibility() {
        if (this.secondListView == null) {
            return;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.hkbxytfmexzt);
        this.listView = (ListView) findViewById(getResources().getIdentifier("sxjcnxhvevli", null, getPackageName()));
        this.secondListView = (ListView) findViewById(getResources().getIdentifier("khxouzuzjuui", null, getPackageName()));
        this.gridView = (GridView) findViewById(getResources().getIdentifier("htrzuiutsfss", null, getPackageName()));

        RecyclerView recyclerView = getView(ResourceIds.id.ce_activity_blacklist_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blacklistAdapter = new CeBlacklistAdapter(this);
        // The adapter must exist before loadBlacklist runs, because the success callback writes
        // straight into blacklistAdapter.
        recyclerView.setAdapter(blacklistAdapter);
        
        loadBlacklist();
    }
}
