/*
 * Lets the user pick answers to survey questions grouped by category, with at most ten answered at
 * once, and saves them to the member profile. The question bank comes from QuestionCache, or from
 * MessageApi when the cache is empty, and fills a category grid. Tapping a category loads its
 * questions into an expandable list whose children are the choices. selectedChoices, mapping
 * question id to choice id, is the shared state: the click handlers change it, both adapters read
 * it to draw check marks and answered icons, and submitAnswers turns it into JSON for UserApi.
 * Subclasses supply showUpgradePrompt and can adjust the title bar through setupTitleBar.
 */
package tw.misano.cecommon.ui.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds.Colors;
import tw.misano.cecommon.ResourceIds.DrawableRes;
import tw.misano.cecommon.ResourceIds.Id;
import tw.misano.cecommon.ResourceIds.Layout;
import tw.misano.cecommon.ResourceIds.Strings;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.QuestionCache;
import tw.misano.cecommon.customview.AutoHeightExpandableListView;
import tw.misano.cecommon.customview.ExpandableGridView;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.QuestionAnswer;
import tw.misano.cecommon.data.QuestionBank;
import tw.misano.cecommon.data.QuestionCategory;
import tw.misano.cecommon.data.QuestionChoice;
import tw.misano.cecommon.data.SurveyQuestion;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.ui.activity.profile.LeaveWordsActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.JsonUtils;
import tw.misano.cecommon.utils.StringUtils;

public abstract class MultiQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
    private static final String TAG;
    private CategoryAdapter categoryAdapter;
    private ChoiceAdapter choiceAdapter;
    private QuestionBank questionsData;
    /**
     * Question id to chosen choice id; holding one entry per question makes each question
     * single-answer, and its size is the count shown as "n/10".
     */
    private HashMap<Long, Long> selectedChoices;
    public CalendarView calendarFirst;
    public CalendarView calendarSecond;
    public GridView gridView;
    private ImageButton moreButton;
    private CheckBox checkBox;
    private CalendarView calendarThird;
    private ExpandableGridView categoryList;
    private AutoHeightExpandableListView choiceList;
    private TextView hintView;
    private TextView selectedCountView;

    private TextView questionContentView;

    static {
        TAG = MultiQuestionActivity.class.getSimpleName();
    }

    public MultiQuestionActivity() {
        super();
        this.selectedChoices = new HashMap<Long, Long>();
    }

    /**
     * Position refers to CategoryAdapter's own list, which leaves out categories with id 0, so it
     * is not an index into the bank's Categories list.
     */
    private List<SurveyQuestion> getCategoryQuestions(final int position) {
        return questionsData.getQuestionsByCategoryId(this.categoryAdapter.getCategory(position));
    }

    // At most ten questions can be answered; changing an existing answer is always allowed
    private void recordChoice(final SurveyQuestion question, final QuestionChoice choice) {
        // Example: with ten questions answered, a choice on an eleventh question is dropped
        // silently, while a new choice on one of the ten replaces the old one.
        if (selectedChoices.size() < 10 || selectedChoices.containsKey(question.QuestionId)) {
            selectedChoices.put(question.QuestionId, choice.ChoiceId);
        }
    }

    /**
     * Categories are appended to the adapter, so calling this twice would list each category
     * twice.
     */
    private void showCategories(final QuestionBank bank) {
        categoryAdapter.addCategories(bank.Categories);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Restores answers saved in the profile as a JSON list of QuestionAnswer and shows those
     * questions in the choice list before any category is tapped. Entries are put straight into
     * selectedChoices, without the ten-answer check in recordChoice. Each QuestionId is looked up
     * in QuestionCache, and the stored choice id comes from the returned question's own choice.
     */
    private void loadSavedAnswers() {
        MemberProfile profile = CurrentUser.getUserInfo();
        if (!StringUtils.isBlank(profile.Questions)) {
            List<QuestionAnswer> answers = JsonUtils.fromJson(profile.Questions, new TypeToken<List<QuestionAnswer>>() {});
            List<SurveyQuestion> questions = new ArrayList<SurveyQuestion>();
            for (final QuestionAnswer answer : answers) {
                SurveyQuestion question = QuestionCache.getQuestion(answer.QuestionId);
                questions.add(question);
                selectedChoices.put(question.QuestionId, question.getQuestionChoice(answer.AnswerChoiceId).ChoiceId);
            }
            choiceAdapter.setQuestions(questions);
            showListView();
            updateSelectedCount();
        }
        if (!StringUtils.isBlank(profile.QuestionContent)) {
            questionContentView.setText(profile.QuestionContent);
        }
    }

    /**
     * Compares VipLevel values numerically, so DiamondVip and any level with a higher value both
     * count.
     */
    private boolean isDiamondVip() {
        return CurrentUser.getVipLevel().val() >= CoreEnums.VipLevel.DiamondVip.val();
    }

    /**
     * Uses the cached bank when there is one; otherwise it requests it, passing 0, and leaves the
     * category grid empty if that request fails.
     */
    private void loadQuestions() {
        this.questionsData = QuestionCache.loadQuestionBank();
        if (this.questionsData == null) {
            MessageApi.updateQuestionsLibrary(0, new ResponseCallback<QuestionBank>() {
                @Override
                public void onSuccess(final QuestionBank bank) {
                    // questionsData is assigned on the callback's thread, but building the grid is
                    // posted to the UI thread because it touches views.
                    MultiQuestionActivity.this.questionsData = bank;
                    MultiQuestionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MultiQuestionActivity.this.showCategories(bank);
                        }
                    });
                }

                @Override
                public void onFailure(final Request request, final Response response, final Exception exception) {
                }
            }, this);
        }
        else {
            this.showCategories(this.questionsData);
        }
    }

    /**
     * With nothing selected this closes without saving and without setting RESULT_OK. Otherwise
     * each map entry becomes a QuestionAnswer, in HashMap iteration order. The list is saved as
     * the "questions" profile value.
     */
    private void submitAnswers() {
        if (this.selectedChoices.isEmpty()) {
            this.finish();
        }
        else {
            List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();
            for (Map.Entry<Long, Long> entry : selectedChoices.entrySet()) {
                long questionId = entry.getKey();
                long choiceId = entry.getValue();
                answers.add(new QuestionAnswer(questionId, choiceId));
            }
            UserApi.setProfileValueQuiet("questions", JsonUtils.toJson(answers), new ResponseCallback<MemberProfile>() {
                @Override
                public void onSuccess(final MemberProfile profile) {
                    // The returned profile replaces the local copy first, so loadSavedAnswers sees
                    // the new answers the next time the screen opens.
                    LocalDataStore.getInstance().setProfile(profile);
                    MultiQuestionActivity.this.setResult(RESULT_OK);
                    MultiQuestionActivity.this.finish();
                }

                @Override
                public void onFailure(final Request request, final Response response, final Exception exception) {
                    // On failure the screen stays open with the selections kept, so the user can
                    // retry.
                    MultiQuestionActivity.this.showToastResId(Strings.save_questions_failed);
                }
            }, this);
        }
    }

    /**
     * The first selection or category tap swaps the hint
     * for the counter, and the checks skip redundant visibility changes.
     */
    private void showListView() {
        if (this.hintView.getVisibility() != View.GONE) {
            this.hintView.setVisibility(View.GONE);
        }
        if (this.selectedCountView.getVisibility() != View.VISIBLE) {
            this.selectedCountView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelectedCount() {
        // Builds the label plus a counter, for example " (3/10)" when three questions are
        // answered.
        String text = this.getString(Strings.selected_choice_count) + String.format(" (%s/10)", this.selectedChoices.size());
        this.selectedCountView.setText(text);
        this.updateChoiceHighlight();
    }

    protected void setupTitleBar(final TitleBarView titleBar) {
    }

    public void resetCategoryHighlight() {
        if (this.checkBox != null) {
            this.calendarFirst.invalidate();
            this.gridView.performLongClick();
            this.calendarSecond.setAlpha(0.18f);
        }
    }

    public void updateChoiceHighlight() {
        if (this.moreButton != null) {
            this.calendarThird.performLongClick();
            this.calendarThird.setBackgroundColor(21);
            this.calendarSecond.animate();
            this.checkBox.setBackgroundColor(88);
        }
    }

    public void clearChoiceState() {
        if (this.moreButton != null) {
            this.checkBox.setActivated(false);
            this.calendarFirst.onHoverChanged(true);
        }
    }

    /**
     * Called when a user below DiamondVip taps the question-content row; each concrete subclass
     * decides what to show.
     */
    protected abstract void showUpgradePrompt();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the startActivityForResult call in onCreate. A blank text falls
        // back to the default content string before it is saved.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("LeaveWords");
            if (StringUtils.isBlank(content)) {
                content = getString(Strings.default_question_content);
            }
            // The text view is updated right away below, without waiting for this request, and a
            // failed save is not reported.
            UserApi.setProfileValue("question_content", content, new ResponseCallback<MemberProfile>() {
                @Override
                public void onSuccess(final MemberProfile profile) {
                    LocalDataStore.getInstance().setProfile(profile);
                }

                @Override
                public void onFailure(final Request request, final Response response, final Exception exception) {
                }
            }, this);
            questionContentView.setText(content);
        }
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        final SurveyQuestion question = this.choiceAdapter.getQuestion(groupPosition);
        final QuestionChoice choice = this.choiceAdapter.getChoice(groupPosition, childPosition);
        this.updateChoiceHighlight();
        if (this.selectedChoices.containsKey(question.QuestionId)) {
            // Auto-unboxing the Long is safe here because containsKey was checked just above.
            final long questionChoiceId = this.selectedChoices.get(question.QuestionId);
            if (choice.ChoiceId == questionChoiceId) {
                this.selectedChoices.remove(question.QuestionId);
            }
            else {
                this.recordChoice(question, choice);
            }
        }
        else {
            this.recordChoice(question, choice);
        }
        this.choiceAdapter.notifyDataSetChanged();
        this.updateSelectedCount();
        this.clearChoiceState();
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both adapters are created before loadQuestions and loadSavedAnswers run, because those
        // methods fill the adapters and would fail on null ones.
        super.onCreate(savedInstanceState);
        this.setContentView(Layout.c_activity_setting_multi_question);
        this.moreButton = (ImageButton)this.findViewById(this.getResources().getIdentifier("kyjlryjaoliu", null, this.getPackageName()));
        this.checkBox = (CheckBox)this.findViewById(this.getResources().getIdentifier("hlwyniphhbbl", null, this.getPackageName()));
        this.calendarThird = (CalendarView)this.findViewById(this.getResources().getIdentifier("zzscnblnkjzc", null, this.getPackageName()));
        this.calendarFirst = (CalendarView)this.findViewById(this.getResources().getIdentifier("oyyiyxiqscxd", null, this.getPackageName()));
        this.calendarSecond = (CalendarView)this.findViewById(this.getResources().getIdentifier("khuwmkdtivhs", null, this.getPackageName()));
        this.gridView = (GridView)this.findViewById(this.getResources().getIdentifier("dambpvabqzpc", null, this.getPackageName()));
        this.categoryList = this.getView(Id.c_activity_setting_multi_question_categories);
        this.choiceList = this.getView(Id.c_activity_setting_multi_question_list);
        this.hintView = this.getView(Id.c_activity_setting_multi_question_my_choice_hint_view);
        this.selectedCountView = this.getView(Id.c_activity_setting_multi_question_selected_choice_count);
        this.questionContentView = this.getView(Id.c_activity_setting_multi_question_ly_text);
        TitleBarView titleBar = this.getView(Id.c_activity_setting_multi_question_title_bar);
        titleBar.onAttachedHook();
        titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MultiQuestionActivity.this.submitAnswers();
            }
        });
        this.categoryList.setOnItemClickListener(this);
        this.categoryAdapter = new CategoryAdapter(this);
        this.choiceAdapter = new ChoiceAdapter(this);
        this.choiceList.setAdapter(this.choiceAdapter);
        this.choiceList.setOnChildClickListener(this);
        this.getView(Id.c_activity_setting_multi_question_ly_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (MultiQuestionActivity.this.isDiamondVip()) {
                    final Intent intent = new Intent(MultiQuestionActivity.this, LeaveWordsActivity.class);
                    // Request code 10 is the value onActivityResult checks for the returned
                    // LeaveWords text.
                    MultiQuestionActivity.this.startActivityForResult(intent, 10);
                }
                else {
                    MultiQuestionActivity.this.showUpgradePrompt();
                }
            }
        });
        this.loadQuestions();
        this.loadSavedAnswers();
        this.setupTitleBar(titleBar);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.showListView();
        this.resetCategoryHighlight();
        this.choiceAdapter.setQuestions(this.getCategoryQuestions(position));
        for (int i = 0; i < parent.getCount(); ++i) {
            if (position == i) {
                view.setBackgroundColor(this.getResources().getColor(Colors.question_category_selected));
            }
            else {
                // getChildAt indexes the children currently attached to the grid, so this loop
                // matches positions to views while all categories are on screen.
                parent.getChildAt(i).setBackgroundResource(DrawableRes.question_category_item_background);
            }
        }
        for (int i = 0; i < this.choiceAdapter.getGroupCount(); ++i) {
            this.choiceList.setItemChecked(i, false);
        }
    }

    /**
     * Holds only categories with a non-zero CategoryId, in the bank's order, and uses the position
     * as the item id.
     */
    public class CategoryAdapter extends BaseAdapter {
        private Context context;
        private List<QuestionCategory> categories;

        public CategoryAdapter(final Context context) {
            super();
            this.context = context;
            categories = new ArrayList<QuestionCategory>();
        }

        public QuestionCategory getCategory(final int position) {
            return categories.get(position);
        }

        public void addCategories(final List<QuestionCategory> list) {
            for (final QuestionCategory c : list) {
                if (c.CategoryId != 0L) {
                    categories.add(c);
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(final int position) {
            return this.getCategory(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, Layout.c_inflater_question_category_item, null);
            }
            final ImageView icon = (ImageView)convertView.findViewById(Id.c_inflater_question_category_item_icon);
            final TextView text = (TextView)convertView.findViewById(Id.c_inflater_question_category_item_text);
            final QuestionCategory c = getCategory(position);
            ImageLoader.getInstance().displayImage(c.CategoryIcon, icon, DisplayOptions.plainOptions);
            text.setText(c.CategoryName);
            return convertView;
        }
    }

    /**
     * Shows one group per question and one child per choice. questions is null until setQuestions
     * is first called; getGroupCount reports 0 in that state, while the other lookups assume a
     * list has been set.
     */
    public class ChoiceAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<SurveyQuestion> questions;

        public ChoiceAdapter(final Context context) {
            super();
            this.context = context;
        }

        public SurveyQuestion getQuestion(final int groupPosition) {
            return questions.get(groupPosition);
        }

        public QuestionChoice getChoice(final int groupPosition, final int childPosition) {
            return questions.get(groupPosition).Choices.get(childPosition);
        }

        /**
         * The list is stored as given rather than copied, and the view is told to redraw straight
         * away.
         */
        public void setQuestions(final List<SurveyQuestion> questions) {
            this.questions = questions;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            return this.getChoice(groupPosition, childPosition);
        }

        @Override
        public long getChildId(final int groupPosition, final int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
            ImageView icon;
            if (convertView == null) {
                convertView = View.inflate(context, Layout.c_inflater_question_choice_child, null);
            }
            final TextView title = (TextView)convertView.findViewById(Id.c_inflater_question_choice_child_title_view);
            icon = (ImageView)convertView.findViewById(Id.c_inflater_question_choice_child_right_icon);
            title.setText(this.getChoice(groupPosition, childPosition).ShortChoiceContent);
            long questionId = this.getQuestion(groupPosition).QuestionId;
            long choiceId = this.getChoice(groupPosition, childPosition).ChoiceId;
            // get returns a Long that is unboxed for the == test, so the ids are compared as
            // numbers and not as object references.
            if (selectedChoices.containsKey(questionId) && selectedChoices.get(questionId) == choiceId) {
                icon.setVisibility(View.VISIBLE);
            }
            else {
                icon.setVisibility(View.INVISIBLE);
            }
            // The check icon is stored as the row's tag.
            convertView.setTag(icon);
            return convertView;
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            return questions.get(groupPosition).Choices.size();
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return this.getQuestion(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return (questions == null) ? 0 : questions.size();
        }

        @Override
        public long getGroupId(final int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
            ImageView expandIcon;
            ImageView navigationIcon;
            if (convertView == null) {
                convertView = View.inflate(context, Layout.c_inflater_question_choice_group, null);
            }
            final TextView title = (TextView)convertView.findViewById(Id.c_inflater_question_choice_group_title_view);
            expandIcon = (ImageView)convertView.findViewById(Id.c_inflater_question_choice_group_left_icon);
            navigationIcon = (ImageView)convertView.findViewById(Id.c_inflater_question_choice_group_right_icon);
            title.setText(this.getQuestion(groupPosition).QuestionTitle);
            convertView.setTag(expandIcon);
            // The left icon shows whether the question has any entry in selectedChoices, so it
            // changes as soon as the map changes and notifyDataSetChanged is called.
            if (selectedChoices.containsKey(this.getQuestion(groupPosition).QuestionId)) {
                expandIcon.setImageResource(DrawableRes.question_answered_icon);
            }
            else {
                expandIcon.setImageResource(DrawableRes.question_unanswered_icon);
            }
            if (isExpanded) {
                navigationIcon.setImageResource(DrawableRes.question_group_expanded);
            }
            else {
                navigationIcon.setImageResource(DrawableRes.question_group_collapsed);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports stable ids while the ids are plain group and child positions.
            return true;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            return true;
        }
    }
}
