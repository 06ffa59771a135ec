/*
 * Runs a one-to-one chat screen with a single peer, whose id arrives in the "ChatUserId" intent
 * extra, and leaves the sending policy and the message adapter to subclasses through abstract
 * hooks. onCreate binds the views and waits until the peer profile is available, from the session
 * cache or from the user API. Then initChatViews builds the title bar, bottom menu and message
 * list and registers the activity as the message listener for that peer. Text, photos, private
 * photos, voice recordings and question JSON go out through MessageApi or CloudUploader, and each
 * success becomes a local ChatMessage added to SessionManager. onMessageChanged refreshes the list
 * and uses the newest message to choose between the text input, a wait hint and a choice list,
 * while VIP status from CurrentUser decides which menu items are locked and whether a reply alert
 * dialog comes before sendContentType.
 */
package tw.misano.cecommon.ui.activity.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.adapter.ChatAdapter;
import tw.misano.cecommon.adapter.ChoiceAdapter;
import tw.misano.cecommon.adapter.SingleQuestionAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.ExpandableListView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.customview.VoiceRecordView;
import tw.misano.cecommon.data.AnswerSubmission;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.QuestionAnswer;
import tw.misano.cecommon.data.QuestionChoice;
import tw.misano.cecommon.data.ReplyAlertInfo;
import tw.misano.cecommon.data.SurveyQuestion;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.ui.activity.photo.ChatImageResizeActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.DialogFactory;
import tw.misano.cecommon.utils.JsonUtils;
import tw.misano.cecommon.utils.KeyboardUtils;
import tw.misano.cecommon.utils.StringUtils;

/**
 * Base chat activity used to chat with another user.
 */
public abstract class BaseChatActivity extends BaseActivity
        implements TextWatcher, android.view.View.OnFocusChangeListener, OnClickListener, OnDismissListener, SessionManager.MessageChangeListener {

    /**
     * The photo and private content type values double as request codes for
     * ChatImageResizeActivity, so onActivityResult can tell which kind of image the picker
     * returned.
     */
    public static final int PHOTO_CONTENT_TYPE = CoreEnums.MessageContentType.Photo.val();
    public static final int PRIVATE_CONTENT_TYPE = CoreEnums.MessageContentType.Private.val();
    public static final int MULTI_QUESTION_CONTENT_TYPE = CoreEnums.MessageContentType.MultiQuestionJson.val();
    /**
     * Request code for the question picker, set one above the multi-question content type so it
     * never equals that value. For example, if MultiQuestionJson.val() were 5, this code would be
     * 6.
     */
    public static final int MULTI_QUESTION_REQUEST_CODE = CoreEnums.MessageContentType.MultiQuestionJson.val() + 1;
    private TitleBarView titleBar;

    private View vipGuideLayout;
    private RecyclerView messageList;
    private EditText inputEditText;
    private ImageView sendButtonImage;
    private ImageView leftIcon;
    private TextView pressToTalkButton;
    private VoiceRecordView recordingVoiceView;
    private ImageView menuLock1;
    private ImageView menuLock2;
    private ImageView menuLock3;
    private View bottomMenuArea;
    private View bottomMenuItem1;
    private View bottomMenuItem2;
    private View bottomMenuItem3;
    private View bottomMenuItem4;
    private View inputArea;
    private View waitForSingleQuestionArea;
    private TextView waitForSingleQuestionHint;
    private ExpandableListView questionChoiceList;
    private View questionChoiceArea;
    private ImageView menuIcon1;
    private ImageView menuIcon2;
    private ImageView menuIcon3;
    private ImageView menuIcon4;
    /**
     * Created by the subclass in initMessageList; onMessageChanged and initMessageList read its
     * message list to decide the bottom area.
     */
    private ChatAdapter messageAdapter;
    /**
     * Peer user id from the intent. A value of -1 means the extra was missing, and onCreate
     * finishes the activity. The value 1 gets special handling: it has no title bar right icon and
     * no text input.
     */
    private long chatUserId;
    /**
     * Peer profile. It stays null until fetched when it is not cached, and initChatViews reads it,
     * so the views are built only after it is set.
     */
    private MemberProfile chatUser;
    /**
     * Set when the report item is tapped in the title bar dialog. onDismiss reads and clears it,
     * so the report dialog opens only after the first dialog has closed.
     */
    private boolean reportRequested = false;
    /**
     * Holds CurrentUser.isMessageOrTopVip() from onCreate. When true, the photo and private menu
     * locks are hidden, voice input toggles directly, and typed text is sent without going through
     * sendContentType.
     */
    private boolean isRestricted = false;
    /**
     * Reply alert settings from LocalDataStore. sendOrShowVipAlert reloads them on each call,
     * showGotoGooglePlayDialog loads them only if still null, and openGooglePlay turns the Alert
     * flag off and writes them back.
     */
    private ReplyAlertInfo alertConfig;
    /**
     * Id of resource that display on left icon in text input mode.
     */
    private int micIconRes = ResourceIds.DrawableRes.ce_chat_voice_icon;
    /**
     * Id of resource that display when send button is enable.
     */
    private int sendEnabledRes = ResourceIds.DrawableRes.ce_chat_send_enabled;
    /**
     * Id of resource that display on left icon in voice mode.
     */
    private int keyboardIconRes = ResourceIds.DrawableRes.ce_chat_keyboard_icon;
    /**
     * Id of resource that display when send button is disable.
     */
    private int sendDisabledRes = ResourceIds.DrawableRes.ce_chat_send_disabled;

    /**
     * Found in onCreate by resource name; refreshContextMenus does nothing while this is null.
     */
    public ListView contextMenuListView;
    /**
     * Found the same way in onCreate; resetInputFocus does nothing while this is null.
     */
    public ListView choiceListView;
    private VideoView videoView;
    private ImageButton backButton;
    private VideoView secondVideoView ;
    private  CheckBox checkBox;
    private TextView titleText;

    /**
     * Hides the given view for message or top VIP users. For other users it shows the view and
     * makes a tap call sendContentType with Txt, so the subclass decides the outcome. initTitleBar
     * passes the VIP guide layout here.
     */
    protected void bindVipMenuClick(View vipMenuItem2) {

        if(CurrentUser.isMessageOrTopVip()){
            vipMenuItem2.setVisibility(View.GONE);
        } else {
            vipMenuItem2.setVisibility(View.VISIBLE);
            vipMenuItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendContentType((CoreEnums.MessageContentType.Txt));
                }
            });
        }

    };

    /**
     * Called when a DialogPlus that uses this activity as its dismiss listener closes. The report
     * dialog opens here rather than in onClick so that it appears after the first dialog is gone.
     * Clearing the flag keeps later dismissals from opening it again.
     */
    @Override
    public void onDismiss(DialogPlus dialog) {
        if (reportRequested) {
            DialogFactory.showPlusDialogForReport(this, chatUserId );
            reportRequested = false;
        }
    }

    /**
     * Shared click handler for the report/blacklist dialog and the comment intercept dialog,
     * chosen by the id of the tapped view. Every matched branch dismisses the dialog. The
     * blacklist branch also records the block in SessionManager and closes the chat.
     */
    @Override
    public void onClick(final DialogPlus dialog, View clickView) {
        int i = clickView.getId();
        if (i == ResourceIds.Id.ce_dialog_report_and_blacklist_cancel) {
            dialog.dismiss();
        } else if (i == ResourceIds.Id.ce_dialog_report_and_blacklist_report) {
            reportRequested = true;
            dialog.dismiss();
        } else if (i == ResourceIds.Id.ce_dialog_report_and_blacklist_blacklist ) {
            // The whole peer profile is passed, so this branch relies on chatUser having been
            // loaded, as it is once initChatViews has run.
            SessionManager.getInstance().recordBlock(
                    chatUser);
            dialog.dismiss();
            finish();
        } else if (i == ResourceIds.Id.ce_dialog_comment_intercept_goto_google_play) {
            // Opens the rate dialog as a separate AlertDialog, then closes the intercept dialog
            // behind it.
            showGotoGooglePlayDialog();
            dialog.dismiss();
        } else if (i == ResourceIds.Id.ce_dialog_comment_intercept_goto_buy_vip) {
            CoreEnums.MessageContentType type;
            try{
                // The buy-VIP button carries the content type that sendOrShowVipAlert stored as
                // its tag. If the tag holds something else, the cast fails and plain text is used
                // instead.
                type = (CoreEnums.MessageContentType)clickView.getTag();
            } catch (ClassCastException ex) {
                type = CoreEnums.MessageContentType.Txt;
            }
            sendContentType(type);
            dialog.dismiss();
        } else if (i == ResourceIds.Id.ce_dialog_comment_intercept_goto_cancel) {
            dialog.dismiss();
        }
    }

    /**
     * Hook called at the end of initTitleBar, after the default title and right-area behaviour are
     * set, so a subclass can adjust them. It is empty by default.
     */
    protected void configureTitleBar(TitleBarView titleBar) {
    }

    /**
     * Reached from the VIP guide tap, the buy-VIP dialog button, the send button for users without
     * message or top VIP, and sendOrShowVipAlert when the reply alert is off.
     */
    protected abstract void sendContentType(CoreEnums.MessageContentType data);

    /**
     * Show single question picker dialog and send selected question.
     */
    private void showSingleQuestionFromMenu() {
        // The menu is closed once the picker is open. The chosen question is sent by the dialog's
        // own click handler in showSingleQuestionDialog.
        showSingleQuestionDialog();
        bottomMenuArea.setVisibility(View.GONE);
    }

    /**
     * Show dialog that asks user to comment the app on Google Play.
     */
    private void showGotoGooglePlayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = View.inflate(this, ResourceIds.Layout.ce_dialog_goto_comment, null);
        // Loads the alert texts on demand when no earlier call has set the field.
        if (alertConfig == null) {
            alertConfig = LocalDataStore.getInstance().getReplyMsgAlertInfo();
        }
        ((TextView) layout.findViewById(ResourceIds.Id.ce_dialog_goto_comment_title)).setText(alertConfig.AlertTitle);
        ((TextView) layout.findViewById(ResourceIds.Id.ce_dialog_goto_comment_content)).setText(alertConfig.AlertContent);
        TextView cancelButton = (TextView) layout.findViewById(ResourceIds.Id.ce_dialog_goto_comment_cancel);
        cancelButton.setText(alertConfig.AlertCancelButtonText);
        TextView goButton = (TextView) layout.findViewById(ResourceIds.Id.ce_dialog_goto_comment_go);
        goButton.setText(alertConfig.AlertGoButtonText);
        builder.setView(layout);
        // The dialog is not cancelable, so only the two buttons close it. The listeners are
        // attached after show, which works because the buttons already exist in the inflated
        // layout.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismisses first, so the store opens with nothing left on this screen.
                openGooglePlay();
            }
        });
    }

    /**
     * Open app page on Google Play, falling back to the web page when no market app exists, then turn off the alert.
     */
    private void openGooglePlay() {
        String packageName = getPackageName();
        try {
            // Tries the market URI first, which needs an app that handles it. When no activity
            // does, it falls back to the https store page for the same package name.
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)), 1001);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 1001);
        } finally {
            // The finally block runs after either launch attempt. It turns the alert off, reports
            // the go tap to the server and saves the config, so later sendOrShowVipAlert reads see
            // Alert off. If the fallback launch also throws, these steps still run before the
            // exception propagates.
            alertConfig.Alert = false;
            MessageApi.getReplyMsgGoClick(null, null);
            LocalDataStore.getInstance().setReplyMsgAlertInfo(alertConfig);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged s:" + s);
        // Every edit swaps the send icon. Any character, even whitespace, counts here, while
        // showChatMenuBottom trims the text before deciding to send.
        if (s.length() > 0) {
            sendButtonImage.setImageResource(sendEnabledRes);
        } else {
            sendButtonImage.setImageResource(sendDisabledRes);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Display question picker when user has no questions, otherwise send the saved questions.
     */
    private void showQuestionsOrSend() {
        String questions = CurrentUser.getUserInfo().Questions;
        // A blank Questions value means nothing is saved, so the subclass picker is shown instead
        // of sending.
        if (StringUtils.isBlank(questions)) {
            showQuestionPicker();
        } else {
            sendMultiQuestionJson();
        }
    }

    /**
     * Save sent photo/private message to memory cache.
     *
     * @param result      Send result reported from server.
     * @param imagePath   Photo local path.
     * @param contentType Message type, should be Photo or Private.
     */
    private void saveMediaMessage(MessageApi.SendResult result, String imagePath,
            CoreEnums.MessageContentType contentType) {
        String savePath = "file://" + imagePath;
        ChatMessage message = buildChatMessage(
                result.messageId, savePath, contentType);
        // Wrapped in a one-element list because addMessages takes a list.
        List<ChatMessage> messages = Collections.singletonList(message);
        SessionManager.getInstance().addMessages(messages);

    }

    /**
     * Upload image file to backend server, then save the sent message.
     *
     * @param contentType Message type, should be Photo or Private.
     */

    private void uploadAndSendMedia(final String imagePath,
            final CoreEnums.MessageContentType contentType) {
        // Upload and send happen in one CloudUploader call. The message is cached only after the
        // server returns its id, so a failure adds nothing to the list and shows a toast.
        CloudUploader.uploadChatContent(imagePath, contentType, chatUserId,
                new ResponseCallback<MessageApi.SendResult>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                        showToastResId(ResourceIds.Strings.ce_send_failed);
                    }

                    @Override
                    public void onSuccess(MessageApi.SendResult data) {
                        saveMediaMessage(data, imagePath, contentType);
                    }

                }, BaseChatActivity.this);
    }

    /**
     * Start ChatImageResizeActivity to select a photo to send.
     *
     * @param requestCode Request code to distinct different media selection: Photo/Private.
     */
    private void startPhotoActivity(int requestCode) {
        Intent intent = new Intent(this, ChatImageResizeActivity.class);
        // The request code chooses which kind of message onActivityResult sends when the picker
        // returns result 100 with an ImagePath extra.
        startActivityForResult(intent, requestCode);

    }

    /**
     * Show top vip guide layout when logged in user is not VIP.
     */
    public void showVipGuide() {
        // This method only shows the layout. Hiding it for VIP users happens in bindVipMenuClick.
        if (! CurrentUser.isMessageOrTopVip()) {
            vipGuideLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Build a ChatMessage instance by parameters.
     *
     * @param messageId   Id of chat message.
     * @param content     Text, file path, or json format of custom question.
     * @param contentType Type of chat message.
     * @return Message instance.
     */
    private ChatMessage buildChatMessage(long messageId, String content,
            CoreEnums.MessageContentType contentType) {
        // Messages built here always go from the current user to the peer. They are marked read
        // and stamped with local time, since they are created after the server accepted the send.
        // The content is whatever was sent: text, a file URI or question JSON.
        ChatMessage message = new ChatMessage();
        message.BehaviorType = CoreEnums.MessageBehaviorType.Chat.val();
        message.UserId = CurrentUser.getUserId();
        message.MessageId = messageId;
        message.ContentType = contentType.val();
        resetInputFocus();
        message.Readed = CoreEnums.DBReaded.Readed;
        message.ToUserId = chatUserId;
        message.Time = new Date();
        message.Content = content;
        // Checked for each message against the current session state; see shouldMarkSayHiChat.
        message.isSayHiChatMessage = shouldMarkSayHiChat();
        return message;
    }

    /**
     * Whether mark peer user as say-hi-chat.
     *
     * @return If none chat with another user exists before, or say-hi session of the peer exist, return true.
     */
    private boolean shouldMarkSayHiChat() {
        // Asks SessionManager for messages with this peer using the arguments 1 and 100. The
        // result counts as a say-hi chat when that list is empty or when a SayHiChat session with
        // the peer exists, so a message sent into an empty conversation is flagged.
        List<ChatMessage> messages = SessionManager.getInstance().getMessages(
                chatUserId, 1, 100);
        return messages.isEmpty()
                || SessionManager.getInstance().getSession(
                CoreEnums.MessageBehaviorType.SayHiChat, chatUserId) != null;

    }

    /**
     * Send text message through api.
     *
     * @param textMessage Text content.
     */
    private void sendTextMessage(final String textMessage) {
        // Called only for message or top VIP users from the send button, or from a tapped question
        // choice. The message id comes from the server, so the local copy is added only on
        // success.
        MessageApi.sendMessage(chatUserId, textMessage, CoreEnums.MessageContentType.Txt,
                new ResponseCallback<MessageApi.SendResult>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                        showToastResId(ResourceIds.Strings.ce_send_failed);

                    }

                    @Override
                    public void onSuccess(MessageApi.SendResult data) {
                        Log.d(BaseActivity.TAG, "data.MessageId:" + data.messageId);
                        ChatMessage message = buildChatMessage(
                                data.messageId, textMessage,
                                CoreEnums.MessageContentType.Txt);
                        List<ChatMessage> messages = Collections.singletonList(message);
                        SessionManager.getInstance().addMessages(messages);
                        // The input is cleared through runOnUiThread because the callback may not
                        // run on the UI thread. After a failure the text stays in the box for
                        // another try.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inputEditText.setText(StringUtils.emptyString());
                            }
                        });

                    }
                }, this);

    }

    /**
     * Hide bottom menu when input gains focus.
     *
     * @param view     The view whose focus changes.
     * @param hasFocus Whether view has focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focusing the text box closes the bottom menu so the two are not shown together. Losing
        // focus changes nothing.
        if (hasFocus) {
            hideBottomMenu();
        }

    }

    /**
     * Save recording message to memory cache.
     *
     * @param result              Upload result reported from api.
     * @param recordingPath Local path of recording file.
     */
    private void saveRecordingMessage(MessageApi.SendResult result,
            String recordingPath) {
        // Uses the same file URI prefix as the photos, with the Recording type.
        String savePath = "file://" + recordingPath;
        ChatMessage message = buildChatMessage(
                result.messageId, savePath, CoreEnums.MessageContentType.Recording);
        List<ChatMessage> messages = Collections.singletonList(message);
        SessionManager.getInstance().addMessages(messages);

    }

    /**
     * Upload audio file to backend server, then save the recording message to cache.
     *
     * @param recordingPath Local path of recording file.
     * @param durationSec   Duration of audio file.
     */
    private void sendRecording(final String recordingPath, int durationSec) {
        // The recording length in seconds is sent along with the file. The message is cached only
        // after the upload succeeds.
        CloudUploader.uploadChatContent(recordingPath,
                CoreEnums.MessageContentType.Recording, chatUserId, durationSec,
                new ResponseCallback<MessageApi.SendResult>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                        showToastResId(ResourceIds.Strings.ce_send_failed);
                    }

                    @Override
                    public void onSuccess(MessageApi.SendResult data) {
                        saveRecordingMessage(data, recordingPath);
                    }
                }, BaseChatActivity.this);
    }

    /**
     * Send prepared json string to backend server.
     *
     * @param json API request content in json format.
     */
    private void sendMediaMessage(final String json,
            final CoreEnums.MessageContentType contentType) {

        // Used for both multi-question and single-question JSON. The json string is sent as the
        // content, and on success it is also cached locally as the message content.
        MessageApi.sendMessageNotified(chatUserId, json, contentType,
                new ResponseCallback<MessageApi.SendResult>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                        showToastResId(ResourceIds.Strings.ce_send_failed);
                    }

                    @Override
                    public void onSuccess(MessageApi.SendResult data) {
                        ChatMessage message = buildChatMessage(
                                data.messageId, json, contentType);
                        List<ChatMessage> messages = Collections.singletonList(message);
                        SessionManager.getInstance().addMessages(messages);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After a successful send, users without message or top VIP see
                                // the guide. The multi-question button is always locked, and the
                                // single-question button is locked only for users without message
                                // or top VIP.
                                showVipGuide();
                                if (contentType == CoreEnums.MessageContentType.MultiQuestionJson) {
                                    setQuestionButtonState(true);
                                } else if (contentType == CoreEnums.MessageContentType.SingleQuestionJson) {
                                    if (! CurrentUser.isMessageOrTopVip()) {
                                        setSingleQuestionButtonState(true);
                                    }
                                }
                            }
                        });

                    }
                }, this);

        // Runs as soon as the request is issued, before any callback arrives.
        resetInputFocus();

    }

    /**
     * Update bottom view area. This method is called when new message is received. The bottom area will change
     * dynamically according to type of received message.
     *
     * @param message The received message instance.
     */
    private void updateBottomArea(ChatMessage message) {
        // Only the newest message decides the bottom area. A single question shows either the wait
        // hint or the choices; any other type brings back the text input and hides both question
        // areas.
        if (message.ContentType == CoreEnums.MessageContentType.SingleQuestionJson.val()) {
            showOwnOrPeerQuestionArea(message);
        } else {
            // Peer id 1 never gets a text input. It is the same id for which initTitleBar hides
            // the right icon.
            if (chatUserId == 1) {
                inputArea.setVisibility(View.GONE);
            } else {
                inputArea.setVisibility(View.VISIBLE);
            }
            waitForSingleQuestionArea.setVisibility(View.GONE);
            questionChoiceArea.setVisibility(View.GONE);
        }
    }

    /**
     * Show received question choice dialog, or show wait for reply hint according to whether the message is
     * self-generated.
     *
     * @param message Received message from api.
     */
    private void showOwnOrPeerQuestionArea(ChatMessage message) {
        // If the question is the user's own, the wait hint replaces the input until something
        // newer arrives. If it came from the peer, the user answers by picking one of its choices.
        // The text input is hidden and the bottom menu closed in both cases.
        if (message.UserId == CurrentUser.getUserId()) {
            waitForSingleQuestionHint.setText(ResourceIds.Strings.ce_wait_for_single_question_hint);
            waitForSingleQuestionArea.setVisibility(View.VISIBLE);
            inputArea.setVisibility(View.GONE);
            questionChoiceArea.setVisibility(View.GONE);
        } else {
            showQuestionChoices(message);
            waitForSingleQuestionArea.setVisibility(View.GONE);
            inputArea.setVisibility(View.GONE);
            questionChoiceArea.setVisibility(View.VISIBLE);
        }
        hideBottomMenu();

    }

    /**
     * Parse given json string into AnswerSubmission instance, then display choices of first question.
     *
     * @param message Received message that contains all questions in json format.
     */
    private void showQuestionChoices(ChatMessage message) {
        // The content is question JSON in the AnswerSubmission shape built by
        // sendMultiQuestionJson and showSingleQuestionDialog. Only the first question's id is
        // used, and its full question is looked up in QuestionCache.
        final AnswerSubmission submission = JsonUtils.fromJson(message.Content,
                new TypeToken<AnswerSubmission>() {
                });
        // When parsing yields null, the choice list keeps whatever adapter it had before.
        if (submission != null) {
            final ChoiceAdapter adapter = new ChoiceAdapter(this,
                    QuestionCache.getQuestion(submission.Questions.get(0).QuestionId));
            questionChoiceList.setAdapter(adapter);
            questionChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    QuestionChoice choice = adapter.getChoice(i);
                    // A tapped choice is sent as an ordinary text message. Once that text is the
                    // newest message, updateBottomArea brings the input back.
                    sendTextMessage(choice.FullChoiceContent);
                }
            });
        }

    }

    /**
     * Check if at least one of given messages is single question message from own user.
     *
     * @param messages Chat messages to check.
     */
    private boolean hasOwnSingleQuestion(List<ChatMessage> messages) {
        // Stops at the first own single-question message; an empty list gives false.
        boolean result = false;
        for (ChatMessage message : messages) {
            if (message.ContentType == CoreEnums.MessageContentType.SingleQuestionJson.val()
                    && message.UserId == CurrentUser.getUserId()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The same scan as hasOwnSingleQuestion, but for own multi-question messages. initMessageList
     * uses it to set the multi-question button when the screen opens.
     */
    private boolean hasOwnMultiQuestion(List<ChatMessage> messages) {
        boolean result = false;
        for (ChatMessage message : messages) {
            if (message.ContentType == CoreEnums.MessageContentType.MultiQuestionJson.val()
                    && message.UserId == CurrentUser.getUserId()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Send own multi-choice questions as QuestionJson message.
     */
    private void sendMultiQuestionJson() {
        // Rebuilds the payload from CurrentUser on every call. The stored answers JSON is parsed
        // into a list, wrapped with QuestionContent, and serialized again.
        List<QuestionAnswer> data = JsonUtils.fromJson(
                CurrentUser.getUserInfo().Questions,
                new TypeToken<List<QuestionAnswer>>() {});
        final String json = JsonUtils.toJson(new AnswerSubmission(CurrentUser.getUserInfo().QuestionContent, data));
        sendMediaMessage(json, CoreEnums.MessageContentType.MultiQuestionJson);
    }

    /**
     * Send read notification to server.
     */
    private void sendReadNotify() {
        // Sends empty content with the ReadNotify type and passes null for both remaining
        // arguments, so nothing here reacts to the result.
        MessageApi.sendMessage(chatUserId, "",
                CoreEnums.MessageContentType.ReadNotify, null, null);

    }

    /**
     * Bind single question menu item click to open the single question dialog.
     */
    private void bindItem3Click() {
        // setOnClickListener replaces any earlier listener, so repeated calls from
        // setSingleQuestionButtonState and updateQuestionChoiceArea do not stack handlers.
        bottomMenuItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSingleQuestionFromMenu();
            }
        });

    }

    /**
     * Toggle lock of single question button according to whether sent single question exist.
     *
     * @param sentSingle The single question sent by own user exists or not.
     */
    private void setSingleQuestionButtonState(boolean sentSingle) {
        // Locked means the lock icon shows and taps do nothing. Unlocked means the icon is hidden
        // and a tap opens the single question dialog.
        if (sentSingle) {
            menuLock3.setVisibility(View.VISIBLE);
            if (bottomMenuItem3.hasOnClickListeners()) {
                bottomMenuItem3.setOnClickListener(null);
            }

        } else {
            menuLock3.setVisibility(View.GONE);
            bindItem3Click();

        }
    }

    /**
     * Set relative state of multi-question button based on parameter.
     *
     * @param sentMulti Multi-question QuestionJson message was sent by own user or not.
     */
    private void setQuestionButtonState(boolean sentMulti) {
        // The icon and the listener change together. After the multi questions are sent, the item
        // shows the sent icon and has no listener. Otherwise it shows the normal icon, and a tap
        // opens the picker or sends the saved questions.
        menuIcon4.setImageResource((!sentMulti) ? ResourceIds.DrawableRes.ce_chat_menu_question
                : ResourceIds.DrawableRes.ce_chat_menu_question_sent);
        if (! sentMulti) {
            bottomMenuItem4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQuestionsOrSend();
                }
            });
        } else if (bottomMenuItem4.hasOnClickListeners()) {
            bottomMenuItem4.setOnClickListener(null);
        }
    }

    /**
     * Init view components used in chat page.
     */
    private void initChatViews() {

        // chatUser must already be set, since the title and the adapter read it. The listener is
        // registered last, after the adapter and list exist, because onMessageChanged uses both.
        initTitleBar();
        initBottomMenu();
        initMessageList();
        resetInputFocus();
        setVoiceTouchListener();
        SessionManager.getInstance().setMessageListener(chatUserId, this);
    }

    private void initTitleBar() {
        setTitleText();
        // Peer id 1 gets no right icon. For other peers, the right area opens a DialogFactory
        // dialog and passes this activity, which implements the DialogPlus click and dismiss
        // listeners handled above.
        if (chatUserId == 1) {
            titleBar.setShowRightIcon(false);
        } else {
            titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFactory.showViewDialog(BaseChatActivity.this,
                            BaseChatActivity.this, BaseChatActivity.this);
                }
            });
        }
        configureTitleBar(titleBar);
        // The VIP guide layout itself acts as the tappable item here.
        bindVipMenuClick(vipGuideLayout);
    }

    /**
     * Set chat/user name to displayed in title bar.
     */
    private void setTitleText() {
        titleBar.setCenterTitleText(chatUser.Name);

    }

    /**
     * Init message list view.
     */
    private void initMessageList() {
        // The subclass supplies the adapter, which gets the loaded peer profile.
        messageAdapter = createMessageAdapter(this, chatUser);
        refreshContextMenus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps short conversations at the bottom, next to the input, and
        // opens the list at the newest message.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);

        // Restores the bottom state from history. The newest message decides the input area, and
        // the whole list decides both question buttons. An empty history leaves the input area as
        // laid out.
        List<ChatMessage> chatMessages = messageAdapter.getMessages();
        if (! chatMessages.isEmpty()) {
            updateBottomArea(chatMessages.get(chatMessages.size() - 1));
        }
        updateQuestionChoiceArea(chatMessages);
        setQuestionButtonState(hasOwnMultiQuestion(chatMessages));
    }

    /**
     * Init lock state and click listeners of private and photo menu items.
     */
    private void initBottomMenu() {
        // The lock icons show for users without message or top VIP. Tapping a locked item goes
        // through sendOrShowVipAlert instead of opening the picker.
        menuLock1.setVisibility(isRestricted ? View.GONE : View.VISIBLE);
        menuLock2.setVisibility(isRestricted ? View.GONE : View.VISIBLE);
        bottomMenuItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrivateMenuClick();
            }
        });
        bottomMenuItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhotoMenuClick();
            }
        });
    }

    /**
     * Hide bottom menu layout.
     */
    private void hideBottomMenu() {
        // Does nothing when the menu is already hidden.
        if (bottomMenuArea.getVisibility() == View.VISIBLE) {
            bottomMenuArea.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from initMessageList; the adapter's getMessages list is what the bottom area and
     * question buttons read.
     */
    protected abstract ChatAdapter createMessageAdapter(
            BaseActivity activity, MemberProfile chatUser);

    /**
     * Toggle between voice mode and text mode. This method is called when voice icon is clicked.
     */
    private void toggleVoiceInput() {
        // Only message or top VIP users switch modes. Voice mode hides the keyboard and the menu,
        // and text mode brings the keyboard back. Other users go through sendOrShowVipAlert with
        // Recording.
        if (isRestricted) {
            if (pressToTalkButton.getVisibility() == View.GONE) {
                showVoiceMode();
                hideKeyboard();
                hideBottomMenu();
            } else {
                showTextMode();
                showKeyboard();
            }
        } else {
            sendOrShowVipAlert(CoreEnums.MessageContentType.Recording);
        }
    }

    /**
     * Display voice mode. Hide edit text, and show "Press to Talk" label.
     */
    private void showVoiceMode() {
        pressToTalkButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.GONE);
        // In voice mode the left icon offers the keyboard; in text mode showTextMode restores
        // micIconRes.
        leftIcon.setImageResource(keyboardIconRes);

    }

    /**
     * Display text input mode. Show edit text, and hide "Press to Talk" label.
     */
    private void showTextMode() {
        pressToTalkButton.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(micIconRes);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this, inputEditText);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this, inputEditText);
    }

    /**
     * Set touch listener for "Press to Talk" label to trigger VoiceRecordView start and stop recording.
     */
    private void setVoiceTouchListener() {
        // Every event returns true, so the view keeps receiving the gesture through ACTION_UP.
        // Cancel and outside events stop the recording without sending, so only ACTION_UP can
        // send.
        pressToTalkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(BaseActivity.TAG, "voice button down");
                        recordingVoiceView.startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(BaseActivity.TAG, "voice button up");
                        recordingVoiceView.stopRecording(true);
                        // Short presses are dropped without sending. The duration passed is the
                        // recording length in whole seconds. For example, 2500 becomes 2.
                        if (recordingVoiceView.isLongEnough()) {
                            // The recording view is hidden before the file check. The file must
                            // exist at getRecordingPath; otherwise a failure toast shows and
                            // nothing is sent.
                            recordingVoiceView.setVisibility(View.INVISIBLE);

                            if (new File(recordingVoiceView.getRecordingPath()).exists()) {
                                sendRecording(recordingVoiceView.getRecordingPath(),
                                        (int) (recordingVoiceView.getRecordingLength() / 1000));
                            } else {
                                Log.w(BaseActivity.TAG, "recording fail, recording path not found: "
                                        + recordingVoiceView.getRecordingPath());
                                showToastResId(ResourceIds.Strings.ce_send_failed);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(BaseActivity.TAG, "voice button ACTION_CANCEL");
                        recordingVoiceView.stopRecording(true);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d(BaseActivity.TAG, "voice button outside");
                        recordingVoiceView.stopRecording(true);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resetInputFocus();
        // The question picker result is checked first. With RESULT_OK, the send reads the
        // questions from CurrentUser, and the button is locked at once without waiting for the
        // send to finish.
        if (requestCode == MULTI_QUESTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                sendMultiQuestionJson();
                setQuestionButtonState(true);
            }
        }
        // 100 and -100 are the success and failure result codes of the photo picker.
        if (resultCode == 100) {
            // The ImagePath extra carries the processed image. The request code set in
            // startPhotoActivity chooses Photo or Private, while the -100 branch shows its toast
            // whatever the request code.
            String imagePath = data.getStringExtra("ImagePath");
            if (requestCode == PHOTO_CONTENT_TYPE) {
                uploadAndSendMedia(imagePath, CoreEnums.MessageContentType.Photo);

            } else if (requestCode == PRIVATE_CONTENT_TYPE) {
                uploadAndSendMedia(imagePath, CoreEnums.MessageContentType.Private);
            }
        } else if (resultCode == -100) {
            showToastResId(ResourceIds.Strings.ce_image_process_failed);
        }

    }

    /**
     * Public with a View parameter, the form used for click handlers declared in layouts. If
     * recording permission is granted, the mode toggles now; otherwise it toggles later from
     * onRequestPermissionsResult.
     */
    public void onBottomLeftAreaClick(View view) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestRecordPermission();
        } else {
            toggleVoiceInput();
        }
    }

    private void requestRecordPermission() {
        // Both branches request RECORD_AUDIO with code 0, which is the code
        // onRequestPermissionsResult matches.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    0);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    0);
        }
    }

    /**
     * Process permission dialog result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Only a single granted result toggles voice input. A denial, or a cancelled request
            // with empty results, does nothing. Other request codes go to the superclass.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleVoiceInput();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Display photo selector page. Popup VIP main dialog if photo menu is locked.
     */
    private void onPhotoMenuClick() {
        // The lock icon's visibility, set in initBottomMenu, is the gate.
        if (menuLock2.getVisibility() == View.VISIBLE) {
            sendOrShowVipAlert(CoreEnums.MessageContentType.Photo);
        } else {
            startPhotoActivity(PHOTO_CONTENT_TYPE);
        }
    }

    /**
     * Show comment intercept dialog when reply alert is on, otherwise send the given content type.
     */
    private void sendOrShowVipAlert(CoreEnums.MessageContentType contentType) {
        // The alert settings are read fresh on every call, so the value saved by openGooglePlay
        // applies. When Alert is on, the intercept dialog opens at the bottom and this activity
        // handles its clicks. When it is off, the type goes straight to sendContentType.
        alertConfig = LocalDataStore.getInstance().getReplyMsgAlertInfo();
        if (alertConfig.Alert) {
            hideKeyboard();
             final DialogPlus md_dialog = DialogPlus.newDialog(
                    this).setContentHolder(new ViewHolder(ResourceIds.Layout.ce_dialog_comment_intercept)).
                    setOnClickListener((OnClickListener) this).setGravity(Gravity.BOTTOM).create();
            // The content type travels on the buy-VIP button's tag, and onClick reads it back when
            // that button is tapped.
            md_dialog.findViewById(ResourceIds.Id.ce_dialog_comment_intercept_goto_buy_vip).setTag(contentType);
            md_dialog.show();
        } else {
            sendContentType(contentType);
        }

    }

    /**
     * Display private photo selector page. Popup VIP main dialog if private menu is locked.
     */
    private void onPrivateMenuClick() {
        if (menuLock1.getVisibility() == View.VISIBLE) {
            sendOrShowVipAlert(CoreEnums.MessageContentType.Private);
        } else {
                startPhotoActivity(PRIVATE_CONTENT_TYPE);
        }
    }

    /**
     * Send typed text, or toggle bottom menu when input is blank. This method is called when send button is
     * clicked.
     *
     * @param view Clicked view.
     */
    public void showChatMenuBottom(View view) {
        String s = inputEditText.getText().toString();
        // Blank or whitespace-only text turns the send button into a menu toggle. Opening the menu
        // hides the keyboard and leaves voice mode. Non-blank text is sent directly for message or
        // top VIP users; for others it is handed to sendContentType with Txt.
        if (StringUtils.isBlank(s.trim())) {
            if (bottomMenuArea.getVisibility() == View.GONE) {
                bottomMenuArea.setVisibility(View.VISIBLE);
                hideKeyboard();
                if (pressToTalkButton.getVisibility() == View.VISIBLE) {
                    showTextMode();
                }
            } else {
                bottomMenuArea.setVisibility(View.GONE);
            }
        } else {
            if (isRestricted) {
                sendTextMessage(s);
            } else {
                sendContentType(CoreEnums.MessageContentType.Txt);
            }
        }
    }

    /**
     * Show question picker view.
     */
    protected abstract void showQuestionPicker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first because every view lookup below depends on it.
        setContentView(ResourceIds.Layout.ce_activity_chat_v2);


        // These views are looked up by resource name at run time rather than through generated
        // ids. The null checks in refreshContextMenus and resetInputFocus depend on whether they
        // are found.
        videoView = (VideoView)findViewById(getResources().getIdentifier("fqzsvtacbtmt", null, getPackageName()));
        backButton = (ImageButton)findViewById(getResources().getIdentifier("qucfftjpysdq", null, getPackageName()));
        contextMenuListView = (ListView)findViewById(getResources().getIdentifier("vnpcdkazobds", null, getPackageName()));
        choiceListView = (ListView)findViewById(getResources().getIdentifier("kfjkxnazyerw", null, getPackageName()));
        secondVideoView = (VideoView)findViewById(getResources().getIdentifier("oaulcfsrkeqg", null, getPackageName()));
        checkBox = (CheckBox)findViewById(getResources().getIdentifier("lyjbhwtaxoam",null,getPackageName()));
        titleText = (TextView)findViewById(getResources().getIdentifier("nrxztaiqfygg",null,getPackageName()));

        // isRestricted is set only here, so a VIP change while the screen is open is not reflected
        // in it.
        isRestricted = CurrentUser.isMessageOrTopVip();
        chatUserId = getIntent().getLongExtra("ChatUserId", -1);

        // finish does not stop onCreate, which is why all remaining setup sits in the else branch.
        if (chatUserId == -1) {
            finish();
        } else {
            // Either the cached profile or null, which triggers the fetch below.
            chatUser = SessionManager.getInstance().getCachedUserInfo(this.chatUserId);
            titleBar =  getView(ResourceIds.Id.ce_activity_chat_v2_title_bar_view);
            vipGuideLayout =  getView(ResourceIds.Id.message_vip_guide_layout);
            bottomMenuArea =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area);
            bottomMenuItem1 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_1);
            bottomMenuItem2 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_2);
            bottomMenuItem3 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_3);
            bottomMenuItem4 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_area_item_4);
            messageList = getView(ResourceIds.Id.ce_activity_chat_v2_message_list_recycle_view);
            inputEditText =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_input_edit_text_view);
            // The activity itself receives text and focus changes, driving the send icon and the
            // menu hiding.
            inputEditText.addTextChangedListener(this);
            inputEditText.setOnFocusChangeListener(this);
            leftIcon = getView(ResourceIds.Id.ce_activity_chat_v2_bottom_left_icon_view);
            pressToTalkButton =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_press_to_talk_button);
            recordingVoiceView =  getView(ResourceIds.Id.ce_activity_chat_v2_recording_voice_view);
            sendButtonImage =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_send_button_image);
            menuLock1 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_lock_1);
            menuLock2 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_lock_2);
            menuLock3 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_lock_3);
            menuIcon1 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_1);
            menuIcon2 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_2);
            menuIcon3 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_3);
            menuIcon4 =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_menu_4);
            inputArea =  getView(ResourceIds.Id.ce_activity_chat_v2_bottom_input_area);
            waitForSingleQuestionArea=  getView(ResourceIds.Id.ce_activity_chat_v2_wait_for_single_question_area);
            waitForSingleQuestionHint =  getView(ResourceIds.Id.ce_activity_chat_v2_wait_for_single_question_hint_view);
            questionChoiceList =  getView(ResourceIds.Id.ce_activity_chat_v2_question_choice_list_view);
            questionChoiceArea =  getView(ResourceIds.Id.ce_activity_chat_v2_question_choice_area);
            // When the peer profile is not cached, the views are initialised only after the
            // profile request succeeds. On failure the screen closes.
            if (chatUser == null) {
                UserApi.getUserProfile(this.chatUserId, new ResponseCallback<MemberProfile>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                        finish();
                    }

                    @Override
                    public void onSuccess(MemberProfile data) {
                        // chatUser is assigned before initChatViews is posted, since that method
                        // reads it.
                        chatUser = data;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initChatViews();

                            }
                        });
                    }
                }, this);
            } else {
                initChatViews();
            }

            // VIP users get the faster poll interval. onDestroy resets it for every user.
            if ( CurrentUser.isVip() ) {
                DatingApplication.getInstance().useFastPollInterval();
            }
        }

    }

    /**
     * Display single question picker dialog, and send the selected question back to server.
     */
    public void showSingleQuestionDialog() {
        View layout = View.inflate(this , ResourceIds.Layout.ce_inflater_single_question_dialog, null);
        ListView questionListView = (ListView)layout.findViewById(ResourceIds.Id.ce_inflater_single_question_dialog_list_vew);
        refreshContextMenus();

        View footButton = layout.findViewById(ResourceIds.Id.ce_inflater_single_question_dialog_foot_button);
        // The adapter is given the foot button as its selection control, and adapter.isSelected is
        // checked before anything is sent.
        final SingleQuestionAdapter adapter = new SingleQuestionAdapter(this);
        adapter.setSelectedView(footButton);
        questionListView.setAdapter(adapter);
        DialogPlus questionDialog = DialogPlus.newDialog(this).setContentHolder(
                new ViewHolder(layout)).setGravity(Gravity.BOTTOM).setCancelable(
                true).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View clickView) {
                // Taps on other views, or on the foot button before a question is selected, leave
                // the dialog open.
                if (clickView.getId() == ResourceIds.Id.ce_inflater_single_question_dialog_foot_button
                        && adapter.isSelected()) {
                    dialog.dismiss();
                    SurveyQuestion question = adapter.getQuestion(adapter.getSelectedIndex());
                    // The outgoing single question carries the question id with answer 0 and empty
                    // question content. It is the same AnswerSubmission shape that
                    // showQuestionChoices parses on the receiving side.
                    QuestionAnswer questionAnswer = new QuestionAnswer(question.QuestionId, 0L);
                    String json = JsonUtils.toJson(new AnswerSubmission("", Collections.singletonList(questionAnswer)));
                    sendMediaMessage(json, CoreEnums.MessageContentType.SingleQuestionJson);
                }
            }
        }).create();
        questionDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in initChatViews.
        SessionManager.getInstance().removeMessageListener();
        refreshContextMenus();
        // Restore poll interval back to normal.
        DatingApplication.getInstance().resetPollInterval();
    }

    /**
     * Update message adapter and bottom area when messages changed.
     */
    @Override
    public void onMessageChanged() {
        // The change is posted to the UI thread because the adapter and views are touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(BaseActivity.TAG, "userMessageChanged");
                // The adapter is refreshed before scrolling, so the scroll target is the last row
                // after the change.
                messageAdapter.notifyDataSetChanged();
                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                List<ChatMessage> chatMessages = messageAdapter.getMessages();
                // The newest message then drives the bottom area, as in initMessageList.
                updateBottomArea(chatMessages.get(chatMessages.size() - 1));

            }
        });

    }

    /**
     * Update single question menu state according to whether own single question was sent.
     *
     * @param messages Chat message list to be determine.
     */
    private void updateQuestionChoiceArea(List<ChatMessage> messages) {
        // Users without VIP, as CurrentUser.isVip reports it, are locked out of single questions
        // once their history contains one they sent. VIP users always get the item unlocked.
        if (! CurrentUser.isVip()) {
            setSingleQuestionButtonState(hasOwnSingleQuestion(
                    messages));
        } else {
            menuLock3.setVisibility(View.GONE);
            bindItem3Click();
        }
    }

    /**
     * Send read notification and mark the chat session as read when it is unread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BlockedUser session = SessionManager.getInstance().getSession(
                CoreEnums.MessageBehaviorType.Chat, chatUserId);
        // Only unread chat sessions are handled. A read notification goes to the server unless the
        // session status is already OtherReaded, and the local session is marked read either way.
        // This runs on every resume, so returning to the screen repeats the check.
        if (session != null && session.Readed == CoreEnums.DBReaded.NotRead) {
            Log.d(TAG, "sendReadedNotify");
            if (session.SessionStatus != CoreEnums.SessionStatus.OtherReaded.val()) {
                sendReadNotify();
            }
            SessionManager.getInstance().markSessionRead(CoreEnums.MessageBehaviorType.Chat, chatUserId);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void refreshContextMenus(){
        // Acts only when contextMenuListView was found in onCreate.
        if (contextMenuListView != null) {
            checkBox.showContextMenu();
            backButton.showContextMenu();
        }

    }

    public void resetInputFocus(){
        // Acts only when choiceListView was found in onCreate.
        if(choiceListView != null){
            videoView.setVisibility(View.VISIBLE);
            titleText.requestFocus();
            checkBox.onHoverChanged(false);
            choiceListView.showContextMenu();
        }
    }
}
