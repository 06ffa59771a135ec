/*
 * Shows how well the current user's answers match another user's, using the chat user's avatar
 * URL, a question message and a JSON answer payload passed in as Intent extras. createIntent
 * writes three extras under string keys, and onCreate reads them back under the same keys.
 * onCreate then parses the JSON into a MatchRateResult, binds the views and calls populateViews,
 * which reads that parsed result. The "view answer" button forwards the same extras to
 * ViewAnswerActivity, so all three keys must stay in step across createIntent, onCreate and that
 * click handler.
 */
package tw.misano.cecommon.ui.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds.Id;
import tw.misano.cecommon.ResourceIds.Layout;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.data.MatchRateResult;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.JsonUtils;

public class MatchRateActivity extends BaseActivity {
    public ListView messageList;
    public CalendarView calendarView;
    private RoundedImageView chatUserHead;
    private RoundedImageView myHead;
    private TextView matchRateView;
    private View bottomLayout;
    private TextView writeMessageButton;
    public EditText messageInput;
    private String chatUserHeadUrl;
    private String questionMessage;
    private String answerMessageJson;
    /**
     * Parsed from answerMessageJson in onCreate; populateViews dereferences it, so it must be set
     * before populateViews runs.
     */
    private MatchRateResult matchRateData;

    public MatchRateActivity() {
        super();
    }

    /**
     * Builds the launch Intent; the extra keys here are the ones onCreate reads, so renaming one
     * on either side leaves that field null.
     */
    public static Intent createIntent(final Context context, final String chatUserHead, final String questionMessage, final String answerMessageJson) {
        final Intent intent = new Intent(context, MatchRateActivity.class);
        intent.putExtra("ChatUserHead", chatUserHead);
        intent.putExtra("QuestionMessage", questionMessage);
        intent.putExtra("AnswerMessageJson", answerMessageJson);
        return intent;
    }

    /**
     * Loads both avatars through ImageLoader and shows the rate as a percentage, so a MatchRate of
     * 75 shows "75%".
     */
    private void populateViews() {
        ImageLoader.getInstance().displayImage(chatUserHeadUrl, chatUserHead, DisplayOptions.defaultImageOptions);
        this.resetListState();
        ImageLoader.getInstance().displayImage(CurrentUser.getUserInfo().IconUrl, myHead, DisplayOptions.defaultImageOptions);
        matchRateView.setText(matchRateData.MatchRate + "%");
        this.refreshListState();
        // The threshold is 60: a rate of 59 hides the whole bottom area, and 60 or more keeps it
        // and makes the write-message button close this screen.
        if (matchRateData.MatchRate < 60) {
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            writeMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    MatchRateActivity.this.finish();
                }
            });
        }
    }

    /**
     * Guards against a null messageList, because that view is looked up by a resource name at
     * runtime rather than by a generated id.
     */
    public void resetListState() {
        if (messageList != null) {
            messageList.onHoverChanged(false);
            messageList.performClick();
        }
    }

    public void refreshListState() {
        if (messageList != null) {
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layout.ce_activity_match_rate);
        // These three views are resolved by name through getIdentifier instead of the Id constants
        // used below.
        this.messageList = (ListView)this.findViewById(this.getResources().getIdentifier("qmazxirymgkz", null, this.getPackageName()));
        this.calendarView = (CalendarView)this.findViewById(this.getResources().getIdentifier("topsdcevemyc", null, this.getPackageName()));
        this.messageInput = (EditText)this.findViewById(this.getResources().getIdentifier("bqwubzpexuqj", null, this.getPackageName()));
        final Intent intent = this.getIntent();
        this.chatUserHeadUrl = intent.getStringExtra("ChatUserHead");
        this.questionMessage = intent.getStringExtra("QuestionMessage");
        this.answerMessageJson = intent.getStringExtra("AnswerMessageJson");
        // The answer JSON is parsed once here, and the raw string is kept so it can be forwarded
        // unchanged to ViewAnswerActivity.
        this.matchRateData = JsonUtils.fromJson(this.answerMessageJson, new TypeToken<MatchRateResult>() {});
        this.chatUserHead = this.getView(Id.ce_activity_match_rate_chat_user_head);
        this.myHead = this.getView(Id.ce_activity_match_rate_my_head);
        this.matchRateView = this.getView(Id.ce_activity_match_rate_view);
        this.writeMessageButton = this.getView(Id.ce_activity_match_rate_to_write_message_button);
        this.bottomLayout = this.getView(Id.ce_activity_match_rate_bottom_layout);
        this.getView(Id.ce_activity_match_rate_view_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MatchRateActivity.this, ViewAnswerActivity.class);
                intent.putExtra("ChatUserHead", MatchRateActivity.this.chatUserHeadUrl);
                intent.putExtra("QuestionMessage", MatchRateActivity.this.questionMessage);
                intent.putExtra("AnswerMessageJson", MatchRateActivity.this.answerMessageJson);
                // AnswerUserId is not written by createIntent; when the launching Intent lacks it,
                // the current user's id is forwarded instead.
                intent.putExtra("AnswerUserId", MatchRateActivity.this.getIntent().getLongExtra("AnswerUserId", CurrentUser.getUserId()));
                MatchRateActivity.this.startActivity(intent);
            }
        });
        // Runs last because it needs every view field and matchRateData assigned above.
        this.populateViews();
    }
}
