/*
 * Lists the category-zero survey questions from QuestionCache and highlights the one the user
 * taps. Each row's click handler records that a selection was made and stores the row's index,
 * then notifies the adapter. The rebind gives the selected row the highlight background and every
 * other row the plain one. selectedIndex starts at -1, meaning nothing is chosen, and
 * getSelectedIndex reports that case as 0.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.SurveyQuestion;
import tw.misano.cecommon.chatcache.QuestionCache;

public class SingleQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<SurveyQuestion> questions;
    /**
     * -1 matches no position, so no row is highlighted until the user taps one.
     */
    private int selectedIndex = -1;
    private boolean selected = false;
    private View selectedView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageButton actionButton;

    public SingleQuestionAdapter(Context context) {
        this.context = context;
        this.questions = QuestionCache.getCategoryZeroQuestions();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getSelectedIndex() {
        // No selection reads as 0, so callers get the first question; isSelected tells the two
        // cases apart.
        return selectedIndex == -1 ? 0 : selectedIndex;
    }

    public SurveyQuestion getQuestion(int i) {
        return questions.get(i);
    }

    @Override
    public int getCount() {
        // A null list from the cache shows no rows.
        if(questions == null)
            return 0;
        return questions.size();
    }

    @Override
    public Object getItem(int i) {

        return getQuestion(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = View.inflate(context,ResourceIds.Layout.ghbboawhnlgh,null);
            Resources resources = convertView.getResources();
            String pkgName = convertView.getContext().getPackageName();

            titleView = (TextView) convertView.findViewById(resources.getIdentifier("idvziwmysbpa", null, pkgName));
            subtitleView = (TextView) convertView.findViewById(resources.getIdentifier("iqngmernebml", null, pkgName));
            actionButton = (ImageButton) convertView.findViewById(resources.getIdentifier("gqjxrrgmmbwe", null, pkgName));
        }
        TextView questionTitle = (TextView) convertView.findViewById(ResourceIds.Id.ce_inflater_single_question_item_content);
        questionTitle.setText(getQuestion(position).QuestionTitle);
        // Only the row at selectedIndex gets the highlight, so at most one row is highlighted at a
        // time.
        if(selectedIndex == position)
            questionTitle.setBackgroundResource(ResourceIds.DrawableRes.qwmqisjiwusb);
        else
            questionTitle.setBackgroundResource(ResourceIds.DrawableRes.lpqgnssgkczw);
        if(convertView.hasOnClickListeners())
            convertView.setOnClickListener(null);
        // A new listener is set on every bind, so a recycled row acts on its new position and not
        // on the one it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SingleQuestion", "Title: " + getQuestion(position).QuestionTitle);
                setSelected(true);
                setSelectedIndex(position);
                // selectedView is supplied from outside. On each tap it gets its own background,
                // and it is skipped when null.
                if(selectedView != null)
                    selectedView.setBackgroundResource(ResourceIds.DrawableRes.jurftiupwhlt);
                // Rebinding every row moves the highlight: the old row gets the plain background
                // and the tapped row gets the highlighted one.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
