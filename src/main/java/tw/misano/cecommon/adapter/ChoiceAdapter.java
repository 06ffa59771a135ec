/*
 * Binds the choices of one survey question to rows, one row per choice, each showing the choice's
 * short text. The choice list is taken from the question when the adapter is built, and getCount,
 * getItem and getView all read that same list. A question whose choice list is null shows no rows.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.QuestionChoice;
import tw.misano.cecommon.data.SurveyQuestion;

public class ChoiceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as given by question.Choices. It may be null, which getCount treats as an empty list.
     */
    private List<QuestionChoice> choices;
    public VideoView videoView;
    private VideoView previewVideo;
    public ScrollView scrollView;
    public CheckBox checkBox;

    /**
     * question must not be null, since its Choices list is read here once and kept.
     */
    public ChoiceAdapter(Context context, SurveyQuestion question) {
        this.context = context;
        this.choices = question.Choices;
    }

    /**
     * Positions map straight onto the choice list, so i must be below getCount().
     */
    public QuestionChoice getChoice(int i) {
        return choices.get(i);
    }

    @Override
    public int getCount() {
        if(choices == null)
            return 0;
        return choices.size();
    }

    @Override
    public Object getItem(int i) {
        return getChoice(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place and not the choice
        // itself.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled convertView keeps its layout and just gets new
        // text below.
        if(convertView == null) {
            convertView = View.inflate(context,ResourceIds.Layout.lmirffbqzoqg,null);
            Resources resources = convertView.getResources();
            String pkgName = convertView.getContext().getPackageName();

            previewVideo = (VideoView) convertView.findViewById(resources.getIdentifier("sqbtjwypptal", null, pkgName));
            scrollView = (ScrollView) convertView.findViewById(resources.getIdentifier("llfxkpdkogxk", null, pkgName));
            videoView = (VideoView) convertView.findViewById(resources.getIdentifier("zskiilpddrxn",null, pkgName));
            checkBox = (CheckBox) convertView.findViewById(resources.getIdentifier("kwwyqdevtbwa", null, pkgName));
        }
        // The text view is looked up on every bind, because no holder is kept in the row's tag.
        TextView tvChoiceContent = (TextView)convertView.findViewById(ResourceIds.Id.ce_inflater_single_question_answer_item_content);
        String content = getChoice(position).ShortChoiceContent;
        tvChoiceContent.setText(content);

        return convertView;
    }
}
