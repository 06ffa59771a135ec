package tw.misano.cecommon.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.diycoder.library.decoration.GridDividerDecoration;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.MessageListAdapter;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.utils.UiUtils;

public abstract class MessageListFragment extends BaseFragment {

    private static final String TAG =
            MessageListFragment.class.getSimpleName();

    private UnreadReceiver receiver;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    protected TitleBarView titleBar;

    private void registerUnreadReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.tingyisou.UnReadMessageCountChange");
        filter.addAction("com.tingyisou.HasNewBlockUser");
        filter.addAction("com.tingyisou.MutualHeartMove");

        receiver = new UnreadReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.ce_fragment_message_v2, container, false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected abstract MessageListAdapter createAdapter(Context context);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar = (TitleBarView) findView(ResourceIds.id.ce_fragment_message_v2_title_bar);
        recyclerView = (RecyclerView) findView(ResourceIds.id.ce_fragment_message_v2_content_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new GridDividerDecoration(1, UiUtils.dpToPx(1.0F), false));

        adapter = createAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        registerUnreadReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getActivity().unregisterReceiver(receiver);
    }

    public class UnreadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Broadcast.action: " + intent.getAction());

            adapter.reloadSessions();
            adapter.notifyDataSetChanged();
        }
    }
}
