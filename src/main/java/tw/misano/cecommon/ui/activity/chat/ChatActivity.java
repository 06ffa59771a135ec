/*
 * Runs a one-to-one chat with the user whose id arrives in the UserId Intent extra. onCreate binds
 * the views, gets the message adapter and title bar setup from the subclass, registers with
 * ChatMessageCache, and picks either the reply bar or the non-VIP prompt. Text, photo and voice
 * sends go to the server first. Each success adds a locally built ChatMessage to the cache, and
 * every result, success or failure, calls consumeFreeMessage. The tags on emojiImage and
 * voiceButtonLayout hold the toggle state that the emoji panel, the keyboard and voice mode share.
 */
package tw.misano.cecommon.ui.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.ClickableAdapter;
import tw.misano.cecommon.adapter.EmojiPagerAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.ChatMessageCache;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.CircleIndicator;
import tw.misano.cecommon.customview.CustomEditText;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.customview.VipPopupWindow;
import tw.misano.cecommon.customview.VoiceRecordView;
import tw.misano.cecommon.data.AppConfig;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.Emoji;
import tw.misano.cecommon.data.EmojiConfig;
import tw.misano.cecommon.data.ReplyAlertInfo;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.permission.PermissionHelper;
import tw.misano.cecommon.server.ClientConfigApi;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.ui.activity.photo.ChatImageResizeActivity;
import tw.misano.cecommon.utils.BannerImageCache;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;

/**
 * The activity registers itself as the text watcher of textInput, the emoji listener of
 * emojiAdapter and the message listener in ChatMessageCache for this userId.
 */
public abstract class ChatActivity extends BaseActivity
        implements TextWatcher, EmojiPagerAdapter.EmojiSelectListener,
                   ChatMessageCache.MessageChangeListener {
    private static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Supplied by createMessageAdapter. onCreate throws if it is null, so it is set for the whole
     * life of the screen.
     */
    private ClickableAdapter messageAdapter;
    private TitleBarView titleBar;
    private ListView messageList;
    private View rightButtonLayout;
    private View textInputArea;
    private CustomEditText textInput;

    private ImageView sendRightImage;

    private View vipReplyLayout;
    private View nonVipReplyLayout;

    private VoiceRecordView voiceView;
    private View voiceButtonLayout;
    private ImageView voiceButtonIcon;
    private Button pressRecordingButton;
    private View bottomLayout;

    private View emojiLayout;
    private ImageView emojiImage;
    private ViewPager emojiPager;
    private EmojiPagerAdapter emojiAdapter;
    private CircleIndicator emojiIndicator;
    private VipPopupWindow popupWindow;
    private int layoutType;

    /**
     * Handles the two buttons of the VipPopupWindow opened from the non-VIP reply bar. The comment
     * button acts only while userSettings.Alert is true: it opens a dialog whose texts come from
     * userSettings. The buy button dismisses the popup and calls openBuyVip.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // userSettings is read here without a null check; it is the value
            // checkMessagePermission last loaded from LocalDataStore.
            if((v.getId() == ResourceIds.Id.f_popup_window_comment) && userSettings.Alert){
                popupWindow.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                View view = View.inflate(ChatActivity.this, ResourceIds.Layout.ycabigpfuweu, null);
                ((TextView)view.findViewById(ResourceIds.Id.ce_dialog_goto_comment_title)).setText(userSettings.AlertTitle);
                ((TextView)view.findViewById(ResourceIds.Id.ce_dialog_goto_comment_content)).setText(userSettings.AlertContent);
                final TextView cancelText = (TextView)view.findViewById(ResourceIds.Id.ce_dialog_goto_comment_cancel);
                cancelText.setText(userSettings.AlertCancelButtonText);
                TextView goText = (TextView)view.findViewById(ResourceIds.Id.ce_dialog_goto_comment_go);
                goText.setText(userSettings.AlertGoButtonText);
                builder.setView(view);
                // Because the dialog is not cancelable, back presses and outside touches leave it
                // open; only the two texts close it.
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                goText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // openAppStore sets Alert to false and saves it. The following
                        // checkMessagePermission therefore decides by FreeMessageCount; for
                        // example, a male user with 2 free messages left then gets the reply bar.
                        openAppStore();
                        alertDialog.dismiss();
                        checkMessagePermission();
                    }
                });
            }else if(v.getId() == ResourceIds.Id.f_popup_window_buy_vip){
                popupWindow.dismiss();
                openBuyVip();
            }

        }
    };
    public ScrollView rootScroll;
    public ListView scrollList;
    public ImageButton imageButton;
    public CalendarView calendarTop;
    public VideoView videoView;
    private GridView emojiGrid;
    private CalendarView calendarBottom;
    private ListView historyList;
    /**
     * Defaults to 0 when the Intent has no UserId extra. The id 1 is handled specially: that
     * conversation gets no right title icon and no input bar.
     */
    private long userId;
    /**
     * Reply alert settings from LocalDataStore. They are reloaded on each checkMessagePermission,
     * changed by consumeFreeMessage and openAppStore, and saved back to the store after each
     * change.
     */
    private ReplyAlertInfo userSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.qrirrvyqnpff);
        rootScroll = (ScrollView) findViewById(getResources().getIdentifier("jypzchrfkius", null, getPackageName()));
        scrollList = (ListView) findViewById(getResources().getIdentifier("drvvhjufjcib", null, getPackageName()));
        emojiGrid = (GridView) findViewById(getResources().getIdentifier("owvdpsicbhkd", null, getPackageName()));
        imageButton = (ImageButton) findViewById(getResources().getIdentifier("ocyrmvmuhxth", null, getPackageName()));
        calendarTop = (CalendarView) findViewById(getResources().getIdentifier("gowyuwlzvmwu", null, getPackageName()));
        calendarBottom = (CalendarView) findViewById(getResources().getIdentifier("tgdepdwkyukz", null, getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("ilcpaqqllymc", null, getPackageName()));
        historyList = (ListView) findViewById(getResources().getIdentifier("felplkyiwdqp", null, getPackageName()));

        // Activity 的 layout 型態
        layoutType = this.getLayoutType();

        // Read before any lookup that needs it: createMessageAdapter, the chat user name and the
        // cache listener all use this id.
        userId = getIntent().getLongExtra("UserId", 0);
        vipReplyLayout = getView(ResourceIds.Id.ce_activity_chat_vip_reply_layout);
        nonVipReplyLayout = getView(ResourceIds.Id.ce_activity_chat_non_vip_reply_layout);

        voiceView = getView(ResourceIds.Id.ce_activity_chat_recording_voice_view);
        voiceButtonLayout = getView(ResourceIds.Id.ce_activity_chat_voice_button_layout);
        voiceButtonIcon = getView(ResourceIds.Id.ce_activity_chat_voice_button_icon);
        // The tag stores the drawable id shown on the voice button, and this value marks text
        // mode. The click listener compares against it to choose between requesting the recording
        // permission and returning to text input.
        voiceButtonLayout.setTag(ResourceIds.DrawableRes.waxqmwuavclr);

        messageList = getView(ResourceIds.Id.ce_activity_chat_message_list);
        // createMessageAdapter must return a non-null adapter; otherwise the RuntimeException
        // below stops onCreate.
        messageAdapter = createMessageAdapter(this, userId);

        if (null != messageAdapter) {
            messageList.setAdapter(messageAdapter);
        } else {
            throw new RuntimeException("CEChatListAdapter is null");
        }

        rightButtonLayout = getView(ResourceIds.Id.ce_activity_right_button_layout);
        sendRightImage = getImageView(ResourceIds.Id.ce_activity_chat_send_right_image);

        textInputArea = getView(ResourceIds.Id.ce_activity_chat_text_input_area);
        textInput = getView(ResourceIds.Id.ce_activity_chat_text_input);
        // The activity itself receives the text changes, as the TextWatcher it implements.
        textInput.addTextChangedListener(this);

        titleBar = getView(ResourceIds.Id.ce_activity_chat_title_bar);
        setupTitleBar(titleBar);

        pressRecordingButton = getView(ResourceIds.Id.ce_activity_chat_press_recording_button);
        bottomLayout = getView(ResourceIds.Id.ce_activity_chat_bottom_layout);

        emojiLayout = getView(ResourceIds.Id.ce_activity_chat_emoji_layout);
        emojiImage = getView(ResourceIds.Id.ce_activity_chat_emoji_image);
        // Same tag scheme as the voice button: this drawable id marks the emoji panel as closed,
        // and the emoji click listener reads it.
        emojiImage.setTag(ResourceIds.DrawableRes.guqnqbwnlqud);

        emojiPager = getView(ResourceIds.Id.ce_activity_chat_emoji_pagers);
        emojiIndicator = getView(ResourceIds.Id.ce_activity_chat_emoji_pager_indicator);

        emojiAdapter = new EmojiPagerAdapter(this);

        // 設置對話視窗名稱
        titleBar.setCenterTitleText(ChatMessageCache.getInstance().getChatUser(userId).Name);
        // This registration is paired with removeMessageListener in onDestroy.
        ChatMessageCache.getInstance().setMessageListener(userId, this);
        bindListeners();
        // Must run after the two reply layouts are found above, because it only toggles their
        // visibility.
        updateVipView();

        // VIP users get the faster polling interval while this screen is open. onDestroy puts the
        // default interval back.
        if (CurrentUser.isVip()) {
            DatingApplication.getInstance().useFastPollInterval();
        }

        // Runs last because showEmojis needs emojiPager, emojiAdapter and emojiIndicator, which
        // are all set above.
        loadEmojiConfig();
    }

    /**
     * 會影響鍵盤的收放閉。
     * 回復預設狀態
     **/
    private void resetInputState() {
        // The message list calls this on every touch, so touching the conversation closes both the
        // keyboard and the emoji panel.
        hideSoftKeyboard();
        showEmojiGrid();
        resetEmojiState();
    }

    /**
     * 回復表情鍵預設狀態
     **/
    private void resetEmojiState() {
        // Restores the closed state in both the icon and its tag. The emoji click listener reads
        // the tag, not the icon, to decide its next toggle.
        emojiLayout.setVisibility(View.GONE);
        emojiImage.setImageResource(ResourceIds.DrawableRes.guqnqbwnlqud);
        emojiImage.setTag(ResourceIds.DrawableRes.guqnqbwnlqud);
    }

    /**
     * 會影響鍵盤的收放閉。
     * 隱藏軟鍵盤
     **/
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        refreshEmojiGrid();

        // Hiding needs the window token of the focused view. With no focused view, nothing is
        // hidden.
        if (inputMethodManager.isActive() && (getCurrentFocus() != null)) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * 會影響鍵盤的收放閉。
     * 顯示軟鍵盤
     **/
    private void showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null) {
            inputMethodManager.showSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
            // toggleSoftInput is what actually opens the keyboard here. It flips the current
            // state, so calling this while the keyboard is already up hides it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 取得表情符號配置資訊，本地沒有時從雲端載入
     **/
    private void loadEmojiConfig() {
        // A locally stored config is used directly. Only when LocalDataStore has none is the app
        // config fetched. Both the whole config and its emoji part are then stored, so later calls
        // skip the request.
        EmojiConfig emojiConfig = LocalDataStore.getInstance().getEmojiConfig();

        if (emojiConfig == null) {
            ClientConfigApi.getAppConfig(new ResponseCallback<AppConfig>() {
                @Override
                public void onFailure(Request request, Response cloudResponse, Exception responseException) {
                    // On failure only a warning is logged; the emoji pager stays empty and this
                    // method does not retry.
                    Log.w(TAG, "load app config fail:" + responseException.getMessage());
                }

                @Override
                public void onSuccess(AppConfig appConfig) {
                    final EmojiConfig emojiConfig = appConfig.EmojiConfig;
                    LocalDataStore.getInstance().setAppConfig(appConfig);
                    LocalDataStore.getInstance().setEmojiConfig(emojiConfig);

                    // showEmojis changes views, so it is posted to the UI thread instead of
                    // running inside the network callback.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEmojis(emojiConfig);
                        }
                    });
                }
            }, null);
        } else {
            showEmojis(emojiConfig);
        }
    }
    /**
     * 發送訊息，沒有文字時改開圖片頁
     **/
    private void sendTextMessage() {
        final String message = textInput.getText().toString(); // 訊息內容
        Log.d(TAG, "sendMessage: " + message);

        // A blank message is never sent. The same send button opens the image picker instead.
        if (StringUtils.isBlank(message)) {
            openImagePicker();
        } else {
            // The message enters the local cache only after the server accepts it, carrying the
            // server's message id. A failed send leaves no local copy.
            MessageApi.sendMessage(this.userId, message, CoreEnums.MessageContentType.Txt, new ResponseCallback<MessageApi.SendResult>() {
                @Override
                public void onFailure(Request request, Response cloudResponse, Exception responseException) {
                    showToastResId(ResourceIds.Strings.bhpmocqqeecj);
                    // The free count is consumed on failure as well as on success.
                    consumeFreeMessage();
                }

                @Override
                public void onSuccess(MessageApi.SendResult data) {
                    Log.d(TAG, "data.MessageId:" + data.messageId);
                    final ChatMessage chatMessage = buildMessage(data.messageId, message, CoreEnums.MessageContentType.Txt);

                    ChatMessageCache.getInstance().addMessages(Arrays.asList(chatMessage));

                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The box is cleared only on success, so text from a failed send stays
                            // for another try.
                            textInput.setText(StringUtils.emptyString());
                        }
                    });

                    consumeFreeMessage();
                }
            }, this);
        }
    }

    /**
     * Read once, in onCreate.
     */
    protected abstract int getLayoutType();
    protected abstract ClickableAdapter createMessageAdapter(Activity activity, long userId);
    /**
     * Called once in onCreate. The center title is set later from the chat user's name, which
     * replaces any center text set here.
     */
    protected abstract void setupTitleBar(TitleBarView titleBar);

    /**
     * 開啟 VIP 儲值頁
     **/
    protected abstract void openBuyVip();
    /**
     * 開啟聊天圖片頁，結果於 onActivityResult 處理
     **/
    private void openImagePicker() {
        // onActivityResult matches request code 1000 to send the picked photo.
        Intent intent = new Intent(this, ChatImageResizeActivity.class);
        startActivityForResult(intent, 1000);
    }
    /**
     * 消耗免費訊息
     **/
    private void consumeFreeMessage() {
        // Nothing happens when settings were never loaded or the count is already negative. A
        // count of 1 drops to 0, and checkMessagePermission then shows the non-VIP prompt because
        // 0 is not above 0. A count of 0 drops to -1, after which further calls stop decrementing.
        if (userSettings == null) return;
        if (userSettings.FreeMessageCount < 0) return;

        userSettings.FreeMessageCount--;
        // Saved right away, so the lowered count survives leaving the screen.
        LocalDataStore.getInstance().setReplyMsgAlertInfo(userSettings);

        // Send callbacks call this method, so the view update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkMessagePermission();
            }
        });
    }
    /**
     * 建立訊息
     **/
    private ChatMessage buildMessage(long messageId, String message, CoreEnums.MessageContentType msgType) {
        // Builds the local copy of a message the current user just sent to userId. It has the Chat
        // behavior, is marked read, carries the server's message id and is stamped with the device
        // clock.
        ChatMessage chatMessage = new ChatMessage();

        showEmojiGrid();

        chatMessage.BehaviorType = CoreEnums.MessageBehaviorType.Chat.val();
        chatMessage.UserId = CurrentUser.getUserId();
        chatMessage.MessageId = messageId;

        resetHistoryState();
        chatMessage.ContentType = msgType.val();
        chatMessage.Readed = CoreEnums.DBReaded.Readed;
        chatMessage.ToUserId = userId;
        chatMessage.Time = new Date();
        showEmojiGrid();
        chatMessage.Content = message;

        return chatMessage;
    }
    /**
     * 發送圖片訊息
     **/
    private void sendPhotoMessage(final String photoFilePath) {
        // The photo is uploaded first. On success the local message points at the file on disk,
        // not at the uploaded copy; see sendPhotoMessageResult.
        CloudUploader.uploadChatContent(photoFilePath, CoreEnums.MessageContentType.Photo, this.userId, new ResponseCallback<MessageApi.SendResult>() {
            @Override
            public void onFailure(Request request, Response cloudResponse, Exception responseException) {
                showToastResId(ResourceIds.Strings.bhpmocqqeecj);
                consumeFreeMessage();
            }

            @Override
            public void onSuccess(MessageApi.SendResult sendResult) {
                sendPhotoMessageResult(sendResult, photoFilePath);
                consumeFreeMessage();
            }
        }, this);
    }
    /**
     * 發送語音訊息
     **/
    private void sendVoiceMessage(final String recordingPath, final int recordingSeconds) {
        // The recording length in seconds is sent with the upload, next to the file.
        CloudUploader.uploadChatContent(recordingPath, CoreEnums.MessageContentType.Recording, userId, recordingSeconds, new ResponseCallback<MessageApi.SendResult>() {
                    @Override
                    public void onFailure(Request request, Response cloudResponse, Exception responseException) {
                        showToastResId(ResourceIds.Strings.bhpmocqqeecj);
                        consumeFreeMessage();
                    }

                    @Override
                    public void onSuccess(MessageApi.SendResult sendResult) {
                        sendVoiceMessageResult(sendResult, recordingPath);
                        consumeFreeMessage();
                    }
                },
                this
        );
    }
    /**
     * 顯示表情符號
     **/
    private void showEmojis(EmojiConfig emojiConfig) {
        emojiPager.setAdapter(emojiAdapter);

        List<Emoji> emojis = emojiConfig.Emojis;
        List<Emoji> newEmojis = new ArrayList<Emoji>();

        animateRootScroll();

        // Each name is wrapped in square brackets, so smile becomes [smile]. The Emoji objects are
        // changed in place, so calling this twice on the same objects would give [[smile]].
        for (Emoji emoji : emojis) {
            emoji.Name = "[" + emoji.Name + "]";
            newEmojis.add(emoji);
        }

        // 快取為空時載入圖示
        if (BannerImageCache.getInstance().isEmpty()) {
            BannerImageCache.getInstance().loadBanners(newEmojis);
        }

        // The pager already has this adapter, so notifyDataSetChanged makes it rebuild its pages
        // with the new emojis before the indicator is bound below.
        emojiAdapter.addEmojis(newEmojis);
        emojiAdapter.notifyDataSetChanged();
        emojiIndicator.setViewPager(emojiPager);
        showEmojiGrid();
    }

    /**
     * 圖片發送結果
     **/
    private void sendPhotoMessageResult(MessageApi.SendResult sendResult, String photoFilePath) {
        final ChatMessage chatMessage = buildMessage(sendResult.messageId, "file://" + photoFilePath, CoreEnums.MessageContentType.Photo);

        ChatMessageCache.getInstance().addMessages(Arrays.asList(chatMessage));
    }
    /**
     * 語音發送結果
     **/
    private void sendVoiceMessageResult(MessageApi.SendResult sendResult, String recordingPath) {
        final ChatMessage chatMessage = buildMessage(sendResult.messageId, "file://" + recordingPath, CoreEnums.MessageContentType.Recording);

        ChatMessageCache.getInstance().addMessages(Arrays.asList(chatMessage));
        animateRootScroll();
    }
    /**
     * 更新 VIP  畫面
     **/
    private void updateVipView() {
        // Users at MessageVip level or above always get the reply bar. All others go through
        // checkMessagePermission, which looks at gender and the stored settings.
        if (CurrentUser.getVipLevel().val() >= CoreEnums.VipLevel.MessageVip.val()) {
            nonVipReplyLayout.setVisibility(View.INVISIBLE);
            vipReplyLayout.setVisibility(View.VISIBLE);
        } else {
            checkMessagePermission();
        }
    }
    /**
     * 顯示非 VIP 聊天回復內容
     **/
    private void showNonVipReply() {
        vipReplyLayout.setVisibility(View.INVISIBLE);
        animateRootScroll();

        // The conversation with user 1 gets no input at all: the bottom bar and its shadow are
        // hidden instead of showing the prompt.
        if(userId != 1) {
            nonVipReplyLayout.setVisibility(View.VISIBLE);
            nonVipReplyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Alert is read fresh from the store rather than from userSettings, so a value
                    // saved by openAppStore applies on the next tap.
                    boolean alert = LocalDataStore.getInstance().getReplyMsgAlertInfo().Alert;

                    // With Alert on, a popup offers both the comment dialog and the VIP purchase.
                    // With Alert off, the tap goes straight to openBuyVip.
                    if (alert) {
                        popupWindow = new VipPopupWindow(ChatActivity.this, popupClickListener);
                        popupWindow.showAtLocation(findViewById(ResourceIds.Id.f_activity_chat), Gravity.BOTTOM, 0, 0);
                    } else {
                        openBuyVip();
                    }
                }
            });
        }
        else{
            bottomLayout.setVisibility(View.INVISIBLE);
            getView(ResourceIds.Id.ce_activity_chat_bottom_shadow).setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 宣告以及元件事件
     **/
    private void bindListeners() {
        if(userId == 1) {
            titleBar.setShowRightIcon(false);
        }

        // The send button sends the typed text, or opens the image picker when the text is blank.
        rightButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 發送訊息
                sendTextMessage();
            }
        });

        voiceButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In text mode a tap only asks for the permission through PermissionHelper. In
                // voice mode a tap brings back the keyboard and text area and sets the tag back to
                // text mode.
                if((int)voiceButtonLayout.getTag() == ResourceIds.DrawableRes.waxqmwuavclr) {
                    PermissionHelper.requestPermissionWithCheck(ChatActivity.this);
                } else {
                    resetEmojiState();
                    showSoftKeyboard();
                    pressRecordingButton.setVisibility(View.GONE);
                    textInputArea.setVisibility(View.VISIBLE);
                    voiceButtonIcon.setImageResource(ResourceIds.DrawableRes.waxqmwuavclr);
                    voiceButtonLayout.setTag(ResourceIds.DrawableRes.waxqmwuavclr);
                }
            }
        });

        pressRecordingButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and hold to record. Down starts recording; up stops it and sends the
                // recording if it is long enough; cancel and outside stop without sending.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.d(TAG, "voice button down");
                        // 開始錄音
                        voiceView.startRecording();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.d(TAG, "voice button up");
                        voiceView.stopRecording(true);

                        // Recordings that voiceView judges too short are dropped without any
                        // message to the user.
                        if (voiceView.isLongEnough()) {
                            voiceView.setVisibility(View.INVISIBLE);
                            File recordingFile = new File(voiceView.getRecordingPath());

                            if (recordingFile.exists()) {
                                // The recording length is divided by 1000 and truncated to an int,
                                // so 2750 becomes 2.
                                sendVoiceMessage(voiceView.getRecordingPath(), (int) (voiceView.getRecordingLength() / 1000));
                            } else {
                                Log.w(TAG, "recording fail, recording path not found: " + voiceView.getRecordingPath());
                                // A missing file shows the same failure toast that the network
                                // callbacks use.
                                showToastResId(ResourceIds.Strings.bhpmocqqeecj);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        Log.d(TAG, "voice button ACTION_CANCEL");
                        // 停止錄音
                        voiceView.stopRecording(true);
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE: {
                        Log.d(TAG, "voice button outside");
                        // 停止錄音
                        voiceView.stopRecording(true);
                        break;
                    }
                }
                // Returning true keeps the gesture with this button, which is what lets it receive
                // the later up or cancel event.
                return true;
            }
        });

        emojiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the id of the current icon. The closed icon opens the panel and hides
                // the keyboard; the open icon closes the panel and brings the keyboard back.
                int activeRes = (int) view.getTag();

                if (activeRes == ResourceIds.DrawableRes.guqnqbwnlqud) {
                    hideSoftKeyboard();

                    emojiLayout.setVisibility(View.VISIBLE);
                    emojiImage.setImageResource(ResourceIds.DrawableRes.zxdwkckksajv);
                    emojiImage.setTag(ResourceIds.DrawableRes.zxdwkckksajv);
                } else {
                    showSoftKeyboard();
                    resetEmojiState();
                }
            }
        });

        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetInputState();
                // Returning false lets the list still scroll and handle item touches after the
                // input state is reset.
                return false;
            }
        });

        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box closes an open emoji panel, so the panel and the keyboard
                // are not both up. Returning false keeps normal focus and cursor handling.
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    resetEmojiState();
                }
                return false;
            }
        });

        // Emoji picks reach the activity through the EmojiSelectListener it implements.
        emojiAdapter.setListener(this);
    }

    public void onPlaceholder() {
    }

    public void onShowRationale(permissions.dispatcher.PermissionRequest request) {
        // Continues the permission request straight away without showing any rationale to the
        // user.
        request.proceed();
        refreshEmojiGrid();
    }

    public void refreshEmojiGrid() {
        if(rootScroll != null) {
            emojiGrid.setLeft(15);
            calendarTop.invalidate();
        }
    }

    public void resetHistoryState() {
        if(scrollList != null) {
            videoView.animate();
            calendarBottom.performLongClick();
            historyList.setActivated(true);
            rootScroll.onHoverChanged(false);
        }
    }

    public void showEmojiGrid() {
        if(historyList != null) {
            scrollList.setMinimumHeight(99);
            emojiGrid.invalidate();
            emojiGrid.setVisibility(View.VISIBLE);
        }
    }

    public void adjustListOffset() {
        if(calendarTop != null) {
            scrollList.setLeft(19);
        }
    }

    public void animateRootScroll() {
        if(historyList != null) {
            rootScroll.animate();
            rootScroll.animate();
        }
    }

    /**
     * 切換為按住錄音的輸入模式
     **/
    public void switchToVoiceMode() {
        // Closes the keyboard and the emoji panel first. It then swaps the text area for the
        // hold-to-record button and sets the tag that the voice button listener treats as voice
        // mode.
        resetInputState();
        resetHistoryState();
        pressRecordingButton.setVisibility(View.VISIBLE);
        textInputArea.setVisibility(View.GONE);
        voiceButtonIcon.setImageResource(ResourceIds.DrawableRes.zxdwkckksajv);

        showEmojiGrid();
        voiceButtonLayout.setTag(ResourceIds.DrawableRes.zxdwkckksajv);
    }

    protected void checkMessagePermission() {
        // Settings are reread from LocalDataStore each time, replacing the field. Only a male user
        // with Alert off and FreeMessageCount above 0 gets the reply bar; for example, Alert false
        // with 3 messages left shows the bar. Every other case, including missing settings, shows
        // the non-VIP prompt.
        userSettings = LocalDataStore.getInstance().getReplyMsgAlertInfo();
        if (CurrentUser.getGender() == CoreEnums.Gender.Male) {
            if(userSettings != null){
                if(userSettings.Alert) {
                    showNonVipReply();
                }else{
                    if (userSettings.FreeMessageCount > 0) {
                        nonVipReplyLayout.setVisibility(View.INVISIBLE);
                        vipReplyLayout.setVisibility(View.VISIBLE);

                    } else {
                        showNonVipReply();
                    }
                }
            }else{
                showNonVipReply();
            }
        } else {
            showNonVipReply();
        }
    }

    public void requestVoiceMode() {
        // Makes the same permission request as tapping the voice button in text mode.
        PermissionHelper.requestPermissionWithCheck(this);
    }
    //連至App商店
    public void openAppStore() {
        final String appPackageName = this.getPackageName();
        try {
            // Tries the store app's URI first. If no app can handle it, the web page for the same
            // package is opened instead.
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 123);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 123);
        } finally {
            // This runs in finally, so Alert is cleared and saved even when neither intent could
            // be started. Once Alert is off, the comment button in the popup does nothing.
            userSettings.Alert = false;
            LocalDataStore.getInstance().setReplyMsgAlertInfo(userSettings);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adjustListOffset();

        // Only request code 1000, the image picker, is handled. Result 100 carries the chosen file
        // in the ImagePath extra and sends it, -100 shows an error toast, and any other result
        // does nothing.
        if (requestCode == 1000) {
            if (resultCode == 100) {
                sendPhotoMessage(data.getStringExtra("ImagePath"));
            } else if (resultCode == -100) {
                showToastResId(ResourceIds.Strings.mcvpbbchgoys);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the emoji panel is open, back only closes it; the next back press leaves the
        // screen.
        if(emojiLayout.getVisibility() == View.VISIBLE){
            emojiLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: the cache listener for this chat and the fast poll
        // interval.
        super.onDestroy();
        // 停止聊天訊息更新
        ChatMessageCache.getInstance().removeMessageListener();
        // 停止加速輪詢
        DatingApplication.getInstance().resetPollInterval();

        showEmojiGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantRes) {
        super.onRequestPermissionsResult(requestCode, permissionsList, grantRes);

        animateRootScroll();
        // The results go to PermissionHelper, which pairs with the requestPermissionWithCheck
        // calls above.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantRes);
    }

}
