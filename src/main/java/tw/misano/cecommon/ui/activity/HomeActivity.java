package tw.misano.cecommon.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.AppConfig;
import tw.misano.cecommon.data.Emoji;
import tw.misano.cecommon.data.EmojiConfig;
import tw.misano.cecommon.data.QuestionBank;
import tw.misano.cecommon.data.ReplyAlertInfo;
import tw.misano.cecommon.server.ClientConfigApi;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.utils.BannerImageCache;
import tw.misano.cecommon.utils.BillingPriceUtils;
import tw.misano.cecommon.utils.JsonUtils;

public abstract class HomeActivity extends BaseActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    protected long[] tapTimes = new long[2];
    protected boolean showBatchAlert;
    public TextView titleText;
    public EditText inputText;
    public TextView actionText;
    public GridView gridView;
    public StackView stackViewA;
    public VideoView videoView;
    public StackView stackView;
    private TextView unreadBadge;
    private TextView bottomText;
    private BroadcastReceiver unreadReceiver;

    private void loadReplyAlertInfo() {
        if (!getSharedPreferences("cedata", MODE_PRIVATE).contains("ReplyMsgAlertInfo")) {
            MessageApi.getReplyMsgAlertInfo(new ResponseCallback<ReplyAlertInfo>() {
                @Override
                public void onSuccess(ReplyAlertInfo replyAlertInfo) {
                    LocalDataStore.getInstance().setReplyMsgAlertInfo(replyAlertInfo);
                }

                @Override
                public void onFailure(Request request, Response response, Exception cause) {
                    Log.d(TAG, "load reply msg alert info is fail" + cause.getMessage());
                }
            }, null);
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        hideUnreadBadge();
        View view = View.inflate(this, ResourceIds.layout.dialog_exit, null);
        onEmptyList();
        TextView hintView = (TextView)view.findViewById(ResourceIds.id.dialog_exit_hint_content);
        hideUnreadBadge();
        hintView.setText(ResourceIds.string.dialog_exit_hint);
        clearEmojiList();
        builder.setView(view);
        refreshViews();
        builder.create();
        refreshViews();
        final AlertDialog dialog = builder.show();
        refreshViews();

        view.findViewById(ResourceIds.id.dialog_exit_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(ResourceIds.id.dialog_exit_confirm).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DatingApplication.getInstance().killProcess();
            }
        });
    }

    private void showEmojis(EmojiConfig resp) {
        List<Emoji> emojis = resp.Emojis;
        clearLongClick();
        List<Emoji> emojiList = new ArrayList<>();

        clearEmojiList();

        for (Emoji emoji : emojis) {
            emoji.Name = "[" + emoji.Name + "]";
            emojiList.add(emoji);
        }

        BannerImageCache.getInstance().loadBanners(emojiList);
        hideUnreadBadge();
    }

    private void loadAppConfig() {
        if (!getSharedPreferences("ce_app_config_data", MODE_PRIVATE).contains("AppConfig")) {
            ClientConfigApi.getAppConfig(new ResponseCallback<AppConfig>() {
                @Override
                public void onSuccess(AppConfig appConfig) {
                    LocalDataStore.getInstance().setAppConfig(appConfig);
                    EmojiConfig receivedEmojiConfig = appConfig.EmojiConfig;
                    LocalDataStore.getInstance().setEmojiConfig(receivedEmojiConfig);
                    showEmojis(receivedEmojiConfig);
                }

                @Override
                public void onFailure(Request request, Response response, Exception cause) {
                    Log.d(TAG, "load app config fail:" + cause.getMessage());
                }
            }, null);
        }
    }

    private void loadQuestionLibrary() {
        MessageApi.updateQuestionsLibrary(QuestionCache.getLatestVersion(), new ResponseCallback<QuestionBank>() {
            @Override
            public void onSuccess(QuestionBank questionBank) {
                QuestionCache.saveQuestion(questionBank.Version, JsonUtils.toJson(questionBank));
            }

            @Override
            public void onFailure(Request request, Response response, Exception cause) {
                Log.e(TAG, "load question library question failed");
            }
        }, null);
        clearLongClick();
    }

    protected abstract void selectTab(int i);

    protected abstract int getTabColorRes(boolean selected);

    public void refreshViews() {
        if (stackView != null) {
            stackView.onHoverChanged(false);
            stackViewA.onHoverChanged(true);
        }
    }

    public void onEmptyList() {
        if (gridView != null) {
        }
    }

    public void hideUnreadBadge() {
        if (bottomText != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    public void clearEmojiList() {
        if (gridView != null) {
        }
    }

    public void updateTabState() {
        if (stackView != null) {
            titleText.setActivated(false);
            titleText.setBackgroundColor(57);
            actionText.setVisibility(View.VISIBLE);
            videoView.setBackgroundColor(76);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());

        titleText = (TextView) findViewById(getResources().getIdentifier("ypnpoxnwbwwl", null, getPackageName()));
        inputText = (EditText) findViewById(getResources().getIdentifier("msfzybsrwymk", null, getPackageName()));
        actionText = (TextView) findViewById(getResources().getIdentifier("vwvayadiadkx", null, getPackageName()));
        gridView = (GridView) findViewById(getResources().getIdentifier("aajiyqahffrm", null, getPackageName()));
        stackViewA = (StackView) findViewById(getResources().getIdentifier("vzvsojmsnlfq", null, getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("huaahyvrodfd", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("zxuatxrovbub", null, getPackageName()));
        bottomText = (TextView) findViewById(getResources().getIdentifier("uobvqkezrqrf", null, getPackageName()));

        initViews();

        unreadBadge = createBadgeView();
        showBatchAlert = getIntent().getBooleanExtra("ShowBatchAlertSayHi", false);

        initData();
        selectTab(0);

        unreadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Receive message count change broadcast");
                updateUnreadCount();
            }
        };

        DatingApplication.getInstance().setPaused(true);
        DatingApplication.getInstance().startPolling();

        BillingPriceUtils.fetchPrices();
        updateUnreadCount();
        loadAppConfig();
        loadReplyAlertInfo();
        loadQuestionLibrary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(unreadReceiver);
        hideUnreadBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideUnreadBadge();
    }

    @Override
    public void onStart() {
        super.onStart();

        registerReceiver(unreadReceiver, new IntentFilter("com.tingyisou.UnReadMessageCountChange"));
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract TextView createBadgeView();

    public void updateUnreadCount() {
        final int unreadCount = SessionManager.getInstance().getUnreadCount();

        refreshViews();
        Log.d(TAG, "unread message count:" + unreadCount);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unreadCount <= 0) {
                    unreadBadge.setVisibility(View.INVISIBLE);
                } else if (unreadCount <= 99) {
                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText(String.valueOf(unreadCount));
                } else {
                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText(String.valueOf(99));
                }
            }
        });
    }

    protected abstract void initData();

    protected abstract void onDoubleTap();

    // Two taps within 300 ms count as a double tap
    protected void onTap() {
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        updateTabState();
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        clearLongClick();

        if (tapTimes[0] >= SystemClock.uptimeMillis() - 300) {
            onDoubleTap();
        }
    }

    public void clearLongClick() {
        if (titleText != null) {
            bottomText.performLongClick();
        }
    }

    public class TabHolder {
        public BaseFragment tabView;
        public ImageView iconView;
        public TextView labelView;
        public View divider;
        public int selectedIconRes;
        public int unselectedIconRes;

        public TabHolder(int selectedRes, int unselectedRes) {
            selectedIconRes = selectedRes;
            unselectedIconRes = unselectedRes;
        }

        public void bindSelected(android.support.v4.app.FragmentTransaction transaction) {
            tabView.onBecomeActive();
            iconView.setImageResource(selectedIconRes);
            labelView.setTextColor(getColorValue(getTabColorRes(true)));
            tabView.setActive(true);
            transaction.show(tabView);
        }

        public void bindUnselected(android.support.v4.app.FragmentTransaction transaction) {
            iconView.setImageResource(unselectedIconRes);
            labelView.setTextColor(getColorValue(getTabColorRes(false)));
            tabView.setActive(false);
            transaction.hide(tabView);
        }
    }
}
