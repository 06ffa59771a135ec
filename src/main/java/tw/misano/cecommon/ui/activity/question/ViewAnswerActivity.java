/*
 * Reads a question set, an answer result and the answerer's id from the launching intent, and
 * resolves the set's questions against the cached bank. It then builds one vertical list of titles
 * and choice rows inside linesLayout. mySet decides which pick gets which avatar. The two lookups
 * scan the set's and the answer's QuestionAnswer lists for a matching question and choice pair.
 */
package tw.misano.cecommon.ui.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.StackView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.data.AnswerSubmission;
import tw.misano.cecommon.data.MatchRateResult;
import tw.misano.cecommon.data.QuestionAnswer;
import tw.misano.cecommon.data.QuestionBank;
import tw.misano.cecommon.data.QuestionChoice;
import tw.misano.cecommon.data.SurveyQuestion;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.JsonUtils;
import tw.misano.cecommon.utils.UiUtils;

/**
 * Shows every question with all of its choices, putting the other user's avatar and this user's
 * avatar beside the choice each of them picked: the set's choices are its sender's, the answer's
 * are those of the one who answered (AnswerUserId, this user when not given).
 */
public class ViewAnswerActivity extends BaseActivity {

    private AnswerSubmission questionData;
    private MatchRateResult answerData;

    // UI
    private LinearLayout linesLayout;
    public StackView stackView;
    public ListView leftList;
    public ListView rightList;
    private String otherHeadUrl;
    private String myHeadUrl;
    /**
     * True when someone else answered, meaning the set on screen is this user's own; it swaps
     * which avatar goes with which pick.
     */
    private boolean mySet;


    /**
     * The whole cached bank keyed by QuestionId.
     */
    private HashMap<Long, SurveyQuestion> questionsById = new HashMap<Long, SurveyQuestion>();
    private List<SurveyQuestion> questionList = new ArrayList<SurveyQuestion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.ce_activity_view_answer);

        leftList = (ListView) findViewById(getResources().getIdentifier("qiroqckpkgbt", null, getPackageName()));
        rightList = (ListView) findViewById(getResources().getIdentifier("hcjncohooxyq", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("lsyyvxhouxeu", null, getPackageName()));

        // The extra keys must match those AnswerMultiQuestionActivity puts into its intent.
        // questionData holds the set sender's answers and answerData those of the one who answered.
        Intent intent = getIntent();
        mySet = intent.getLongExtra("AnswerUserId", CurrentUser.getUserId()) != CurrentUser.getUserId();
        myHeadUrl = CurrentUser.getUserInfo().IconUrl;
        otherHeadUrl = intent.getStringExtra("ChatUserHead");
        questionData = JsonUtils.fromJson(intent.getStringExtra("QuestionMessage"), new TypeToken<AnswerSubmission>() {
        });
        answerData = JsonUtils.fromJson(intent.getStringExtra("AnswerMessageJson"), new TypeToken<MatchRateResult>() {
        });


        // Questions must be resolved before renderLines walks questionList, and linesLayout is
        // looked up just before rendering because renderLines adds into it.
        loadQuestions();

        linesLayout = getView(ResourceIds.Id.ce_activity_view_answer_lines_layout);
        renderLines();
    }

    /**
     * Resolves each answered question against the cached bank, keeping the order of the question
     * message. An id missing from the bank is left out.
     */
    private void loadQuestions() {
        QuestionBank questionBank = QuestionCache.loadQuestionBank();
        List<SurveyQuestion> qs = questionBank.Questions;

        for (SurveyQuestion q : qs) {
            questionsById.put(q.QuestionId, q);
        }

        for (QuestionAnswer qa : questionData.Questions) {
            SurveyQuestion q = questionsById.get(qa.QuestionId);
            if (q != null) {
                questionList.add(q);
            }
        }
    }

    /**
     * For each resolved question, adds a numbered title and then one row per choice, each followed
     * by a 1 dp divider view. qIndex counts only kept questions, so a dropped question shifts
     * later numbers down. Both avatars can show on the same row when the two picks agree.
     */
    private void renderLines() {
        int qIndex = 0;

        for (SurveyQuestion q : questionList) {
            qIndex++;

            // title
            TextView titleView = (TextView) View.inflate(this, ResourceIds.Layout.ce_inflater_view_answer_title, null);
            titleView.setText(String.valueOf(qIndex) + "." + q.QuestionTitle);
            linesLayout.addView(titleView);


            // choices
            for (QuestionChoice choice : q.Choices) {
                View choiceView = View.inflate(this, ResourceIds.Layout.ce_inflater_view_answer_content, null);
                ((TextView) choiceView.findViewById(ResourceIds.Id.ce_inflater_view_answer_content_text)).setText(choice.FullChoiceContent);
                linesLayout.addView(choiceView);
                View lineDelimiter = new View(this);
                lineDelimiter.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(1.0f)));
                linesLayout.addView(lineDelimiter);

                // The partner's avatar sits beside the answer's pick when the set is this user's,
                // and beside the set's pick otherwise.
                if (mySet ? isAnswerChoice(q.QuestionId, choice.ChoiceId) : isSetChoice(q.QuestionId, choice.ChoiceId)) {
                    RoundedImageView icon = (RoundedImageView) choiceView.findViewById(ResourceIds.Id.ce_inflater_view_answer_content_other_head);
                    ImageLoader.getInstance().displayImage(otherHeadUrl, icon, DisplayOptions.defaultImageOptions);
                    icon.setVisibility(View.VISIBLE);
                }

                // This user's avatar takes the opposite pick to the partner's.
                if (mySet ? isSetChoice(q.QuestionId, choice.ChoiceId) : isAnswerChoice(q.QuestionId, choice.ChoiceId)) {
                    RoundedImageView icon = (RoundedImageView) choiceView.findViewById(ResourceIds.Id.ce_inflater_view_answer_content_my_head);
                    ImageLoader.getInstance().displayImage(myHeadUrl, icon, DisplayOptions.defaultImageOptions);
                    icon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Linear scan for an entry matching both the question id and the choice id, so a choice id
     * reused in another question does not match here.
     */
    private boolean isSetChoice(long questionId, long answerChoiceId) {
        for (QuestionAnswer qa : questionData.Questions) {
            if (qa.AnswerChoiceId == answerChoiceId && qa.QuestionId == questionId) return true;
        }
        return false;
    }

    /**
     * Same pair match as isSetChoice, but over the answerer's Answers list.
     */
    private boolean isAnswerChoice(long questionId, long answerChoiceId) {
        // No answer is loaded when the caller passes "": then no choice is the answer's.
        if (answerData == null) return false;
        for (QuestionAnswer qa : answerData.Answers) {
            if (qa.AnswerChoiceId == answerChoiceId && qa.QuestionId == questionId) return true;
        }
        return false;
    }
}
