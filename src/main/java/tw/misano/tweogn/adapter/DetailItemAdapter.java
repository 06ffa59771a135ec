/*
 * Binds each String item of ItemListAdapter into a row by setting it as the text of one label.
 * getView inflates the row layout only when no recycled view is given, caches the label in a
 * LabelHolder stored as the view's tag, and on reuse reads that holder back. During inflation it
 * also looks up several other views by resource name and stores them in fields. Those fields
 * therefore refer to the views of the most recently inflated row, not to any particular position.
 */
package tw.misano.tweogn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.StackView;
import android.widget.TextView;

import tw.misano.tweogn.R;

public class DetailItemAdapter extends ItemListAdapter<String> {
    /**
     * These view fields are all reassigned on each fresh inflation in getView, so they stay null
     * until the first row is inflated and afterwards hold the views of the latest inflated row.
     */
    public CheckBox selectAllBox;
    public StackView photoStack;
    public ScrollView scrollContainer;
    private ListView notesList;
    private CalendarView calendar;
    private Button submitButton;
    private StackView dateStack;
    private ListView timeList;

    /**
     * Caches the row's label so recycled rows skip the findViewById lookup.
     */
    private class LabelHolder {
        TextView label;
    }


    public DetailItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        LabelHolder labelHolder;
        if (convertView == null) {
            labelHolder = new LabelHolder();
            // Inflated with a null parent, so layout params from the list's ViewGroup are not
            // applied to the row root.
            view = inflater.inflate(R.layout.gfmvbmoetvtl, null);
            // Each of these ids is resolved from its name at run time through getIdentifier, which
            // returns 0 when no resource matches.
            selectAllBox = ((CheckBox) view.findViewById(
                    view.getResources().getIdentifier("quplpemawkkl", null, view.getContext().getPackageName())));
            calendar = (CalendarView) view.findViewById(view.getResources().getIdentifier(
					"fkgrtuqfmmrk", null, view.getContext().getPackageName()));
            dateStack = (StackView) view.findViewById(view.getResources()
                    .getIdentifier("noxpchcqlhjp", null, view.getContext().getPackageName()));
            timeList = ((ListView) view.findViewById(view.getResources().getIdentifier(
					"iesdiuhtexuw", null, view.getContext().getPackageName())));
            photoStack = (StackView) view.findViewById(view.getResources().getIdentifier(
					"piefcohittce", null, view.getContext().getPackageName()));
            scrollContainer = (ScrollView) view.findViewById(view.getResources().getIdentifier(
					"utdbqfsfntbc", null, view.getContext().getPackageName()));
            submitButton = ((Button) view.findViewById(view.getResources()
                    .getIdentifier("pjbblmpetcew", null, view.getContext().getPackageName())));
            notesList = ((ListView) view.findViewById(view.getResources().getIdentifier(
					"tyfisdspufis", null, view.getContext().getPackageName())));

            labelHolder.label = ((TextView) view.findViewById(R.id.f_inflater_activity_user_detail_label));
            // The else branch casts this tag back to LabelHolder, so any convertView passed in
            // must have been created by this method.
            view.setTag(labelHolder);

        } else {
            view = convertView;
            labelHolder = (LabelHolder) view.getTag();
        }

        String item = getItem(i);
        // Only the label is rebound per position; the other views looked up above are not touched
        // here.
        labelHolder.label.setText(item);
        return view;
    }
}
