/*
 * Runs a quiz in which this user answers, one question at a time, a question set that another chat
 * user sent along with their own picks, then sends the result back as a chat message. loadData
 * reads the set's JSON and ids from the launching intent. It resolves each question, and the
 * sender's chosen choice, against the cached question bank. The next button then takes each
 * question through a choosing phase and a reveal phase that shows both picks side by side. After
 * the last reveal, the answers and an integer match rate are sent through MessageApi. On success
 * the message is stored in SessionManager and MatchRateActivity replaces this screen.
 */
package tw.misano.cecommon.ui.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.ExpandableListView;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.AnswerSubmission;
import tw.misano.cecommon.data.MatchRateResult;
import tw.misano.cecommon.data.QuestionAnswer;
import tw.misano.cecommon.data.QuestionBank;
import tw.misano.cecommon.data.QuestionChoice;
import tw.misano.cecommon.data.SurveyQuestion;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.JsonUtils;

public class AnswerMultiQuestionActivity extends BaseActivity {
    /**
     * Chat partner's id from the UserId extra, 0 when absent; the answer message is addressed to
     * this user.
     */
    private long userId;
    /**
     * Id of the question message being answered; it is copied into MatchRateResult and marked read
     * once the answer is sent.
     */
    private long questionMessageId = 0;
    /**
     * The sender's set parsed from the QuestionMessage extra; its Questions give both the question
     * order and the sender's choice for each question.
     */
    private AnswerSubmission questionData;

    /**
     * Partner's avatar URL, read from the myAnswerView extra and passed on as ChatUserHead.
     */
    private String otherHeadUrl;

    // UI
    public CalendarView firstCalendar;
    public CalendarView secondCalendar;
    public EditText firstEditText;
    private ImageButton imageButton;
    private Button button;
    private EditText secondEditText;
    private GridView gridView;
    private TextView countText, titleText, nextButton;
    private ExpandableListView choiceList;

    private View answerArea;
    private ImageView otherAnswerHead;
    private TextView otherAnswerContent;
    private ImageView myAnswerHead;
    private TextView myAnswerContent;

    /**
     * Raw set JSON, kept so it can be handed to MatchRateActivity as it arrived.
     */
    private String questionJson;

    private ChoiceAdapter choiceAdapter;
    /**
     * Every question of the cached bank keyed by QuestionId; a lookup returns null for an id the
     * bank lacks.
     */
    private HashMap<Long, SurveyQuestion> questionsById = new HashMap<Long, SurveyQuestion>();
    /**
     * Questions of this set in message order; currentIndex indexes into this list.
     */
    private List<SurveyQuestion> questionList = new ArrayList<SurveyQuestion>();
    /**
     * The sender's chosen choice for each question, keyed by the question object, so a lookup
     * needs the same instance that questionsById holds.
     */
    private HashMap<SurveyQuestion, QuestionChoice> chosenChoiceByQuestion = new HashMap<SurveyQuestion, QuestionChoice>();

    /**
     * This user's picks, appended one per question on confirm, so their order follows
     * questionList.
     */
    private List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();
    /**
     * Position of the shown question in questionList; it starts at 0 and only the next button
     * increases it.
     */
    private int currentIndex;

    /**
     * Formats progress such as (2/5) for the second of five questions.
     */
    private String formatProgress(int current, int total) {
        return String.format("(%s/%s)", current, total);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.ce_activity_answer_multi_question);
        imageButton = (ImageButton) findViewById(getResources().getIdentifier("vcoqaikiftvq", null, getPackageName()));
        firstCalendar = (CalendarView) findViewById(getResources().getIdentifier("zvhtgcxiiokf", null, getPackageName()));
        secondCalendar = (CalendarView) findViewById(getResources().getIdentifier("zkptndhwfspk", null, getPackageName()));
        firstEditText = (EditText) findViewById(getResources().getIdentifier("hxlsodpigggh", null, getPackageName()));
        button = (Button) findViewById(getResources().getIdentifier("flmrzxnmslmt", null, getPackageName()));
        secondEditText = (EditText) findViewById(getResources().getIdentifier("ncjdhxzwjryq", null, getPackageName()));
        gridView = (GridView) findViewById(getResources().getIdentifier("uxfrkklazkxl", null, getPackageName()));
        countText = getView(ResourceIds.Id.ce_activity_answer_multi_question_count);
        titleText = getView(ResourceIds.Id.ce_activity_answer_multi_question_title);
        nextButton = getView(ResourceIds.Id.ce_activity_answer_multi_question_button);
        choiceList = getView(ResourceIds.Id.ce_activity_answer_multi_question_choice);
        answerArea = getView(ResourceIds.Id.ce_activity_answer_multi_question_answer_area);
        otherAnswerHead = getView(ResourceIds.Id.ce_activity_answer_multi_question_other_answer_head);
        otherAnswerContent = getView(ResourceIds.Id.ce_activity_answer_multi_question_other_answer_content);
        myAnswerHead = getView(ResourceIds.Id.ce_activity_answer_multi_question_my_answer_head);
        myAnswerContent = getView(ResourceIds.Id.ce_activity_answer_multi_question_my_answer_content);


        // loadData must run first because it fills questionList. The get(0) below needs at least
        // one question, and questions exist only when the set JSON parsed.
        loadData();

        showQuestion(questionList.get(0));

        // Listeners are bound last, so the adapter they use already exists once showQuestion has
        // run.
        bindListeners();
    }

    public void refreshButtons() {
        if (secondCalendar != null)
        {
            button.onHoverChanged(true);
            button.invalidate();
        }
    }

    public void resetLayout() {
        if (imageButton != null)
        {
            gridView.performLongClick();
            firstEditText.showContextMenu();
            button.setVisibility(4);
        }
    }

    public void hideAnswerPanel() {
        if (secondCalendar != null)
        {
            imageButton.setAlpha(0.11f);
            secondEditText.setAlpha(0.79f);
            imageButton.onHoverChanged(false);
            firstEditText.setVisibility(4);
        }
    }

    private SurveyQuestion findQuestion(long questionId) {
        return questionsById.get(questionId);
    }

    /**
     * Maps each of the question's choices by ChoiceId and looks choiceId up in that map. The
     * result is null for an unknown choice, and with duplicate ids the later choice wins. The
     * question id must be in the bank, or q is null here.
     */
    private QuestionChoice findChoice(long questionId, long choiceId) {
        SurveyQuestion q = questionsById.get(questionId);
        refreshButtons();
        List<QuestionChoice> cs = q.Choices;
        HashMap<Long, QuestionChoice> csByKey = new HashMap<Long, QuestionChoice>();
        resetLayout();
        for (QuestionChoice c : cs) {
            csByKey.put(c.ChoiceId, c);
        }
        return csByKey.get(choiceId);
    }

    /**
     * Creates the adapter once and afterwards only swaps its question, which redraws the list with
     * the new choices.
     */
    private void showQuestion(SurveyQuestion q) {
        if (choiceAdapter == null) {
            choiceAdapter = new ChoiceAdapter();
            choiceList.setAdapter(choiceAdapter);
        }
        choiceAdapter.setQuestion(q);
        showPanel();
    }

    public void dismissPanel() {
        if (firstEditText != null)
        {
            button.performClick();
            secondEditText.animate();
            secondCalendar.setVisibility(4);
        }
    }

    private void showAnswerPair(String other, String my) {
        otherAnswerContent.setText(other);
        myAnswerContent.setText(my);
        refreshButtons();
    }

    /**
     * Hands the partner's avatar, the original set JSON and the new answer JSON to
     * MatchRateActivity, then closes this screen.
     */
    private void openViewAnswer(String answerJson) {
        Intent intent = new Intent(AnswerMultiQuestionActivity.this, MatchRateActivity.class);
        intent.putExtra("ChatUserHead", otherHeadUrl);
        refreshButtons();
        intent.putExtra("QuestionMessage", questionJson);
        dismissPanel();
        intent.putExtra("AnswerMessageJson", answerJson);
        startActivity(intent);
        // if we open viewAnswer, we shall finish.
        finish();
        hideAnswerPanel();
    }

    /**
     * Builds the local copy of the sent answer: from the current user to userId, stamped with the
     * current time, marked read, and carrying the message id the server returned.
     */
    private ChatMessage buildAnswerMessage(long newMessageId, String answerJson, CoreEnums.MessageContentType contentType) {
        ChatMessage message = new ChatMessage();

        prepareLayout();
        message.BehaviorType = CoreEnums.MessageBehaviorType.Chat.val();
        message.UserId = CurrentUser.getUserId();

        message.MessageId = newMessageId;
        showPanel();
        message.ContentType = contentType.val();
        message.Readed = CoreEnums.DBReaded.Readed;
        hideAnswerPanel();

        message.ToUserId = userId;

        message.Time = new Date();
        message.Content = answerJson;
        return message;
    }

    public void prepareLayout() {
        if (button != null)
        {
            firstEditText.onHoverChanged(false);
            button.onHoverChanged(true);
        }
    }

    /**
     * Serializes the result and sends it as a MultiQuestionAnswerJson message. On failure the
     * callback only shows a toast. On success it stores the message locally, marks the question
     * message read and moves to the result screen.
     */
    private void submitAnswers(final MatchRateResult mr) {
        final String answerJson = JsonUtils.toJson(mr);

        dismissPanel();
        MessageApi.sendMessageNotified(userId, answerJson, CoreEnums.MessageContentType.MultiQuestionAnswerJson, new ResponseCallback<MessageApi.SendResult>() {
            @Override
            public void onFailure(Request request, Response resp, Exception exc) {
                showToastResId(ResourceIds.Strings.ce_send_answer_failed);
            }

            @Override
            public void onSuccess(MessageApi.SendResult data) {
                Log.d(TAG, "data.MessageId:" + data.messageId);

                ChatMessage messageToAdd = buildAnswerMessage(data.messageId, answerJson, CoreEnums.MessageContentType.MultiQuestionAnswerJson);
                SessionManager.getInstance().addMessages(Collections.singletonList(messageToAdd));

                SessionManager.getInstance().markMessageRead(userId, mr.QuestionMessageId);
                openViewAnswer(answerJson);
            }
        }, this);
        hideAnswerPanel();
    }

    /**
     * Reads the launch extras, loads both avatars, parses the set, and fills questionsById,
     * questionList and chosenChoiceByQuestion in that order.
     */
    private void loadData() {
        Intent intent = getIntent();

        dismissPanel();
        questionJson = intent.getStringExtra("QuestionMessage");
        otherHeadUrl = intent.getStringExtra("myAnswerView");
        resetLayout();
        // MessageId and UserId default to 0 when the extras are missing.
        questionMessageId = intent.getLongExtra("MessageId", 0);
        userId = intent.getLongExtra("UserId", 0);

        dismissPanel();
        ImageLoader.getInstance().displayImage(otherHeadUrl, otherAnswerHead, DisplayOptions.defaultImageOptions);
        ImageLoader.getInstance().displayImage(CurrentUser.getUserInfo().IconUrl, myAnswerHead, DisplayOptions.defaultImageOptions);

        showPanel();
        // A null result skips the loop below and leaves questionList empty and the header unset.
        questionData = JsonUtils.fromJson(questionJson, new TypeToken<AnswerSubmission>() {
        });

        QuestionBank questionBank = QuestionCache.loadQuestionBank();
        hideAnswerPanel();
        List<SurveyQuestion> qs = questionBank.Questions;

        showPanel();
        for (SurveyQuestion q : qs) {
            questionsById.put(q.QuestionId, q);
        }


        if (questionData != null) {
            // Each question id in the set must exist in the bank, because findQuestion returns
            // null for a missing id and q.QuestionId would then throw.
            for (QuestionAnswer qa : questionData.Questions) {
                SurveyQuestion q = findQuestion(qa.QuestionId);
                questionList.add(q);
                // Stores the sender's own pick, which is null when the sender's choice id is not
                // among the question's choices.
                chosenChoiceByQuestion.put(q, findChoice(q.QuestionId, qa.AnswerChoiceId));
            }
            // Progress is one-based, so the first question shows as 1.
            showQuestionHeader(findQuestion(questionList.get(0).QuestionId).QuestionTitle, 1);
        }


    }

    /**
     * Shows the title and the progress text. The total is the set's own size, which equals
     * questionList's size because loadData adds one question per entry.
     */
    private void showQuestionHeader(String title, int i) {
        countText.setText(formatProgress(i, questionData.Questions.size()));

        refreshButtons();
        titleText.setText(title);
    }

    /**
     * Counts the answers whose choice id equals the sender's choice for the same question, then
     * turns the count into a whole percentage truncated by integer division. For example, 2
     * matches of 3 gives 200 / 3 = 66, and 3 of 4 gives 75. It is called only after the last
     * answer, when answers and questionList have the same length.
     */
    private int computeMatchRate() {
        int count = 0;
        resetLayout();
        for (QuestionAnswer answer : answers) {
            SurveyQuestion q = findQuestion(answer.QuestionId);
            count = chosenChoiceByQuestion.get(q).ChoiceId == answer.AnswerChoiceId ? count + 1 : count;
        }
        return count * 100 / questionList.size();
    }

    public void showPanel() {
        if (secondEditText != null)
        {
            button.setLeft(33);
            secondCalendar.animate();
            firstCalendar.performLongClick();
            secondCalendar.onHoverChanged(true);
        }
    }

    private void bindListeners() {
        // Tapping a row only moves the selection mark; nothing is recorded until the next button
        // is pressed.
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choiceAdapter.setSelectedChoiceId(choiceAdapter.getChoice(position).ChoiceId);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible answer area means the current question has already been revealed, so
                // the button moves on; otherwise it confirms the selected choice.
                if (answerArea.getVisibility() == View.VISIBLE) {
                    // On the last question the whole result is built and sent, since answers
                    // already holds every pick at this point.
                    if (currentIndex == questionList.size() - 1) {
                        MatchRateResult mr = new MatchRateResult();
                        mr.QuestionMessageId = questionMessageId;
                        mr.Answers = answers;
                        mr.MatchRate = computeMatchRate();

                        submitAnswers(mr);
                    } else {
                        choiceList.setVisibility(View.VISIBLE);
                        answerArea.setVisibility(View.GONE);

                        // Clears the selection so the next question starts unmarked, and the
                        // confirm branch does nothing until a choice is picked.
                        choiceAdapter.setSelectedChoiceId(-1);
                        currentIndex++;

                        nextButton.setText(ResourceIds.Strings.ce_answer_button_confirm);

                        SurveyQuestion q = findQuestion(questionList.get(currentIndex).QuestionId);
                        showQuestionHeader(q.QuestionTitle, currentIndex + 1);
                        showQuestion(q);

                    }

                } else {
                    // -1 is the adapter's no-selection value, so pressing confirm with nothing
                    // picked does nothing.
                    if (choiceAdapter.getSelectedChoiceId() != -1) {
                        choiceList.setVisibility(View.GONE);
                        answerArea.setVisibility(View.VISIBLE);
                        QuestionAnswer answer = new QuestionAnswer();
                        SurveyQuestion q = questionList.get(currentIndex);
                        answer.QuestionId = q.QuestionId;
                        answer.AnswerChoiceId = choiceAdapter.getSelectedChoiceId();

                        // Answers are added only here, and the answer area becomes visible at the
                        // same time, so each question contributes exactly one answer.
                        answers.add(answer);
                        // The sender's pick goes on the other side and this user's pick on the own
                        // side, both as full choice text.
                        showAnswerPair(
                                chosenChoiceByQuestion.get(q).FullChoiceContent,
                                findChoice(q.QuestionId, choiceAdapter.getSelectedChoiceId()).FullChoiceContent
                        );

                        // The label reads submit on the last question and next otherwise, matching
                        // what the following press does.
                        if (currentIndex == questionList.size() - 1) {
                            nextButton.setText(ResourceIds.Strings.ce_answer_button_submit);
                        } else {
                            nextButton.setText(ResourceIds.Strings.ce_answer_button_next);
                        }
                    }
                }
            }
        });
    }


    /**
     * Lists the current question's choices and marks the selected one. selectedChoiceId is -1
     * while nothing is picked, and item ids are simply positions.
     */
    private class ChoiceAdapter extends BaseAdapter {
        private SurveyQuestion question;
        private long selectedChoiceId = -1;

        public long getSelectedChoiceId() {
            return selectedChoiceId;
        }


        public QuestionChoice getChoice(int position) {
            return question.Choices.get(position);
        }

        public void setSelectedChoiceId(long selectedChoiceId) {
            this.selectedChoiceId = selectedChoiceId;
            // Redraws the list so the marker icon follows the new selection.
            notifyDataSetChanged();
        }

        public void setQuestion(SurveyQuestion question) {
            this.question = question;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The list is empty until a question is set.
            return question == null ? 0 : question.Choices.size();
        }

        @Override
        public Object getItem(int position) {
            return getChoice(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row is reused when one is given, which is why every row's icon visibility
            // is set explicitly below.
            if (view == null) {
                view = View.inflate(AnswerMultiQuestionActivity.this, ResourceIds.Layout.ce_inflater_question_choice_item, null);
            }

            TextView title = (TextView) view.findViewById(ResourceIds.Id.ce_inflater_question_choice_item_title);
            ImageView icon = (ImageView) view.findViewById(ResourceIds.Id.ce_inflater_question_choice_item_icon);

            QuestionChoice choice = getChoice(position);

            title.setText(choice.FullChoiceContent);
            if (choice.ChoiceId == selectedChoiceId) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

}
