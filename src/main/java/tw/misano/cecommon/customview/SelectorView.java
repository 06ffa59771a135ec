package tw.misano.cecommon.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.KeyValuePair;
import tw.misano.cecommon.utils.StringUtils;

/**
 * Tappable text view that opens a single-choice list dialog, or, when the user's VIP level is
 * below targetMinVipLevel, launches buyVipClass instead. setData must run before any click or
 * selection call, since items is null until then.
 */
public class SelectorView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Our tag for debugging.
     */
    private static final String TAG = SelectorView.class.getSimpleName();

    public CheckBox primaryCheckBox;
    public CheckBox secondaryCheckBox;
    public GridView gridView;
    public ImageButton firstImageButton;
    public ImageButton secondImageButton;
    public ScrollView scrollView;

    /**
     * Our context
     */
    private Context context;

    // Represents the class that you want to launch if the user doesn't
    // have the target membership level.
    /**
     * Reverse referenced class for VIP buy activity.
     */
    private Class<?> buyVipClass;
    /**
     * Target level for minimum required vip level
     */
    private CoreEnums.VipLevel targetMinVipLevel = CoreEnums.VipLevel.None;
    /**
     * Initially selected index of the items
     */
    private int initialIndex = 0;
    /**
     * Original items param
     */
    private List<KeyValuePair<String, String>> items;
    /**
     * Our title
     */
    private String title;
    /**
     * Our dialog
     */
    private AlertDialog dialog;
    /**
     * Our list view (inside dialog)
     */
    private ListView listView;
    /**
     * Our list view adapter
     */
    private SelectorAdapter adapter;
    /**
     * Server side parameter name for this selector
     */
    private String serverParamName;

    /**
     * Always kept in range [0, items.size()) by setData, setSelectorList and
     * setCurrentSelectionOfKey, which map an unknown key or a dropped index to 0. An empty list
     * still fails on items.get.
     */
    private int selectedIndex = 0;

    /**
     * Whether to display the title instead of the selected item text when that text is
     * 'StringUtils.getDefaultText()'
     */
    private boolean showTitleIfCurrent = true;

    /**
     * Gets server side parameter name
     */
    public String getServerParamName() {
        return serverParamName;
    }

    /**
     * Sets server side parameter name
     */
    public void setServerParamName(String serverParamName) {
        this.serverParamName = serverParamName;
    }

    /**
     * Gets the target vip level class that we are intending to reach.
     *
     * @return Target vip level
     */
    public CoreEnums.VipLevel getTargetMinVipLevel() {
        return targetMinVipLevel;
    }

    /**
     * Sets target vip level that we are intending to reach.
     *
     * @param targetMinVipLevel Target vip level
     */
    public void setTargetMinVipLevel(CoreEnums.VipLevel targetMinVipLevel) {
        this.targetMinVipLevel = targetMinVipLevel;
    }


    /**
     * Create our instance.
     *
     * @param context Our context
     */
    public SelectorView(Context context) {
        super(context);
        this.bindContext(context);
    }

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bindContext(context);
    }

    /**
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bindContext(context);
    }

    /**
     * Binds our context.
     *
     * @param c Context
     */
    private void bindContext(Context c) {
        context = c;
    }

    /**
     * Updates the text on view element
     */
    private void updateText() {
        // If current text even if selected by user
        // (like the first item meaning "please select one")
        // Do not display current text, but display title instead
        if (showTitleIfCurrent && items.get(selectedIndex).key.equals(StringUtils.getDefaultText())) {
            setText(title);
        } else {
            setText(items.get(selectedIndex).key);
        }
    }

    /**
     * Shows the dialog
     */
    public void showDialog() {
        // Check the appropriate parameter
        // Check whether the current user is above the license of the feature
        if (CurrentUser.getVipLevel().val() >= targetMinVipLevel.val()) {
            // The list and dialog are built once and reused until setData or setSelectorList
            // gives a new list.
            if (null == listView) {
                listView = new ListView(context);
                adapter = new SelectorAdapter(context, android.R.layout.simple_list_item_1, items);
                listView.setAdapter(adapter);

                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                listView.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Sets the index before updateText, because updateText reads
                                // selectedIndex to pick the label.
                                selectedIndex = position;
                                updateText();
                                // dialog is assigned below, before the dialog can be shown
                                // and clicked, so it is non-null here.
                                dialog.dismiss();
                            }
                        }
                );

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setView(listView);
                dialog = builder.create();
            }
            // END null listView

            // Show the dialog
            dialog.show();
            // Runs after show() so the list scrolls to the current item each time the dialog
            // opens.
            listView.setSelection(selectedIndex);
            // Set after show(), so this listener only fires on later shows of the same dialog.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Log.d(TAG, "setOnShowListener");
                }
            });
        } else {
            // Calculate the minimum required vip levels that will
            // be presented to user
            int[] levels = new int[CoreEnums.VipLevel.c_MaxValue -
                    targetMinVipLevel.val() + 1];
            // Lists every level from the target up to c_MaxValue. For example, a target of 2 with
            // c_MaxValue 4 gives {2, 3, 4}, an array of length 4 - 2 + 1 = 3.
            for (int i = targetMinVipLevel.val();
                 i <= CoreEnums.VipLevel.c_MaxValue; i++)
                levels[i - targetMinVipLevel.val()] = i;

            // Calls the vip buy class with proper parameters.
            if (null != buyVipClass) {
                Intent buyVipIntent = new Intent(context, buyVipClass);
                buyVipIntent.putExtra("Levels", levels);
                context.startActivity(buyVipIntent);
            }
        }
        // END checking current user's vip level
    }

    /**
     * Initializes the instance using the result selected (KeyValue list)
     */
    public void setData(List<KeyValuePair<String, String>> dataList, String title, String defaultKey) {
        this.items = dataList;
        this.title = title;
        listView = null;

        // The view registers itself as its own click listener here, so clicks do nothing until
        // setData is called.
        this.setOnClickListener(this);
        // Sets the initial index to force updating correct text via update text function.
        selectedIndex = KeyValuePair.indexOfKey(items, defaultKey);
        if (selectedIndex < 0)
            selectedIndex = 0;
        // Records the index the selector started at. Nothing shown reads it back.
        initialIndex = selectedIndex;
        updateText();
    }

    /**
     * Gets list of items
     */
    public List<KeyValuePair<String, String>> getSelectorList() {
        return items;
    }

    /**
     * Sets list of items
     */
    public void setSelectorList(List<KeyValuePair<String, String>> items) {
        // Replaces the list without changing the text. An index past the new list's end goes back
        // to 0, and the dialog is built anew from the new list on its next show.
        this.items = items;
        if (selectedIndex >= items.size())
            selectedIndex = 0;
        listView = null;
    }

    /**
     * Gets current selected key-value pair
     */
    public KeyValuePair<String, String> getCurrentSelection() {
        return items.get(selectedIndex);
    }

    /**
     * Sets current selected index using key (and calls updateText)
     */
    public void setCurrentSelectionOfKey(String key) {
        selectedIndex = KeyValuePair.indexOfKey(items, key);
        if (selectedIndex < 0)
            selectedIndex = 0;
        updateText();
    }

    @Override
    public void onClick(View v) {
        showDialog();
    }

    /**
     * Sets the reverse referenced vip buy class so when there's
     * an operation with required vip level, we can instantiate the buy vip page
     * for user to proceed.
     */
    public void setBuyVipClass(Class<?> buyVipClass) {
        this.buyVipClass = buyVipClass;
    }

    private class SelectorAdapter extends ArrayAdapter {
        List<KeyValuePair<String, String>> items;

        public SelectorAdapter(Context context, int resourceId, List<KeyValuePair<String, String>> objects) {
            super(context, resourceId, objects);
            items = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(context, ResourceIds.Layout.ce_list_dialog_line, null);
                // These lookups run on the outer view, not on the inflated row, and store into the
                // outer class's public fields.
                primaryCheckBox = ((CheckBox) findViewById(getResources().getIdentifier("nmgvbbarivso", null, getContext().getPackageName())));
                secondaryCheckBox = ((CheckBox) findViewById(getResources().getIdentifier("vdhignnmsjat", null, getContext().getPackageName())));
                gridView = ((GridView) findViewById(getResources().getIdentifier("gajqaxtwqbdq", null, getContext().getPackageName())));
                firstImageButton = ((ImageButton) findViewById(getResources().getIdentifier("ziingtlmzwrm", null, getContext().getPackageName())));
                secondImageButton = ((ImageButton) findViewById(getResources().getIdentifier("xtsxpjghzgty", null, getContext().getPackageName())));
                scrollView = ((ScrollView) findViewById(getResources().getIdentifier("kxeearuebxkh", null, getContext().getPackageName())));
            }
            // END if null == convertView

            TextView lineText = (TextView) convertView.findViewById(ResourceIds.Id.ce_list_dialog_line_text);
            lineText.setText(items.get(position).key);

            // If this is the selected item
            if (position == selectedIndex) {
                convertView.setBackgroundResource(ResourceIds.Colors.ce_list_selected_background);
                lineText.setTextColor(Color.WHITE);
            } else {
                convertView.setBackgroundResource(ResourceIds.DrawableRes.ce_list_item_background);
                lineText.setTextColor(Color.BLACK);
            }
            // END if this is the selected index

            return convertView;
        }
    }
    // END SelectorAdapter class
}
