/*
 * Shows a list of string labels as rows and colors each row by selection. In multi-select mode
 * every label gets the highlighted background. In single-select mode a label is highlighted only
 * if it is in the selectedItems copy given at construction; otherwise it gets the other
 * background, and in this mode the chosen color id is also stored as the label view's tag. Labels
 * are appended with addItems, or replaced with setItems(list, true).
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.StackView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.ResourceIds;

public class LabelAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private boolean multiSelect;
    /**
     * A private copy filled from the constructor argument, so later changes to the caller's list
     * do not reach it. A null argument leaves it empty.
     */
    ArrayList<String> selectedItems;
    public EditText input;
    public CheckBox checkBox;
    public StackView stack;

    private EditText searchInput;
    private ImageButton backButton;
    public ImageButton moreButton;
    private CalendarView calendar;
    private GridView grid;
    private Button actionButton;

    public LabelAdapter(Context context, boolean multiSelect, ArrayList<String> selectedItems) {
        this.items = new ArrayList<String>();
        this.selectedItems = new ArrayList<String>();
        this.context = context;
        this.multiSelect = multiSelect;
        if(selectedItems != null) {
            this.selectedItems.addAll(selectedItems);
        }
    }

    public String getLabel(int i) {
        return items.get(i);
    }

    public void refreshCalendar() {
        if(calendar != null) {

        }
    }

    /**
     * Appends in order and keeps duplicates, since items is a plain list. It does not call
     * notifyDataSetChanged.
     */
    public void addItems(List<String> add) {
        this.items.addAll(add);
        refreshCalendar();
    }

    /**
     * With clear set to true the list is emptied first, so the adapter then holds exactly add.
     * With false, add is appended after the current labels.
     */
    public void setItems(List<String> add,boolean clear) {
        if (clear)
        {
            items.clear();
        }
        this.addItems(add);
        alignActionButton();
    }

    public void alignActionButton() {
        if(grid != null) {
            int left = (46);
            actionButton.setLeft(left);
        }

    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getLabel(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Only a new row is inflated; a recycled convertView is reused and just gets new text and
        // color below.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceIds.Layout.mibfnbdddrkq, null);
            Resources resources = convertView.getResources();
            String pkgName = convertView.getContext().getPackageName();

            stack = (StackView) convertView.findViewById(resources.getIdentifier("rzftssfmfcxg", null, pkgName));
            input = (EditText) convertView.findViewById(resources.getIdentifier("yihjjucixyhc", null, pkgName));
            checkBox = (CheckBox) convertView.findViewById(resources.getIdentifier("gtrwrgckgedi", null, pkgName));
            calendar = (CalendarView) convertView.findViewById(resources.getIdentifier("bhvjdamhtwqh", null, pkgName));
            backButton = (ImageButton) convertView.findViewById(resources.getIdentifier("xavzhivilcis", null, pkgName));
            searchInput = (EditText) convertView.findViewById(resources.getIdentifier("utyreusemihm", null, pkgName));
            moreButton = (ImageButton) convertView.findViewById(resources.getIdentifier("teipsrsizquy", null, pkgName));
            actionButton = (Button) convertView.findViewById(resources.getIdentifier("beqqprevduck",null, pkgName));
            grid = (GridView) convertView.findViewById(resources.getIdentifier("abrfojzhqjoe", null, pkgName));
        }

        String label = getLabel(position);
        // Looked up on every bind, because rows keep no view holder.
        TextView tvLabel = (TextView) convertView.findViewById(ResourceIds.Id.ce_inflater_label_item_view);
        // Multi-select mode ignores selectedItems, highlights every label and sets no tag.
        if(multiSelect) {
            tvLabel.setBackgroundResource(ResourceIds.Colors.bsclbehimkhk);
            tvLabel.setText(label);
        } else {
            // contains compares strings with equals, so matching is by text. If "A" is selected
            // and items holds "A" twice, both rows are highlighted.
            if (selectedItems.contains(label)) {
                tvLabel.setBackgroundResource(ResourceIds.Colors.bsclbehimkhk);
                tvLabel.setText(label);
                // The tag records which background color id was applied, so the row's state can be
                // read back from the view.
                tvLabel.setTag(ResourceIds.Colors.bsclbehimkhk);
            } else {
                tvLabel.setBackgroundResource(ResourceIds.Colors.fjuizxmuekqt);
                tvLabel.setText(label);
                tvLabel.setTag(ResourceIds.Colors.fjuizxmuekqt);
            }
        }


        return convertView;
    }
}
