/*
 * Builds and saves the user's preferred-partner conditions as a column of picker rows.
 * onCreateView inflates the layout and finds the extra views that the helper methods touch.
 * onActivityCreated then loads the saved condition map from LocalDataStore, and addConditionViews
 * adds one InputRow per condition under two section headers. Each row wraps an OptionPickerView
 * that is preset to its stored value and tagged with a server parameter name. onDestroyView reads
 * every row's current text by that name and writes the whole map back to LocalDataStore, so edits
 * are saved when the view is torn down rather than on each change.
 */
package tw.misano.tweogn.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.OptionPickerView;
import tw.misano.cecommon.customview.ParamEditText;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.tweogn.R;
import tw.misano.tweogn.customview.InputRow;

public class ChooseLoverConditionsFragment extends BaseFragment {
    private static final String TAG = ChooseLoverConditionsFragment.class.getSimpleName();

    private MemberProfile userInfo;
    /**
     * Saved conditions keyed by server parameter name. When this is null, getConditionValue gives
     * every picker the placeholder string.
     */
    private HashMap<String, String> conditionsMap;

    /**
     * Holds one entry per picker row, in the order the rows are added. onDestroyView builds the
     * saved map only from this list, so a row that is shown but not added here is never saved.
     */
    private List<InputRow> inputRows = new ArrayList<>();
    /**
     * Parent of the headers and rows, found in onActivityCreated. It must be set before
     * addConditionViews runs, because every addView goes through it.
     */
    private LinearLayout conditionLines;

    public CheckBox checkBox;
    public CalendarView calendarView;
    public ScrollView scrollView;
    private ImageButton arrowButton;
    private Button actionButton;

    /**
     * Rows are added in on-screen order; the server parameter names set on each picker become the
     * keys written back in onDestroyView().
     */
    private void addConditionViews() { // 按界面展示顺序排好
        // The section header is inflated with no parent, so addView below gives it the container's
        // default layout params, not the row params.
        TextView tv = (TextView) View.inflate(getContext(), R.layout.dwggnnhdjhtl, null);
        tv.setText(R.string.pleohafonnan);
        hideDivider();
        conditionLines.addView(tv);

        InputRow row;
        activateCheckBox();
        hideDivider();
        // All picker rows share this height, taken from a dimension resource, and fill the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.iggpbctmgftt));
        // Each row takes a label, the shared placeholder hint and a picker. The picker is preset
        // from the stored map under a key, and the same key goes to setServerParamName, so loading
        // and saving use matching names.
        row = new InputRow(getContext(), R.string.tsawnaajngon, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("province"),
                        ProfileOptions.getServerOptions()).setServerParamName("province"));
        inputRows.add(row);
        activateCheckBox();
        conditionLines.addView(row.rowView, lp);

        hideDivider();
        // Height uses setRangeOptions with the same option list for both sides of the range. Its
        // key comes from ProfileOptions rather than a literal, and that key is used for both the
        // preset and the save name.
        row = new InputRow(getContext(), R.string.xxvhijezjpdb, R.string.vnwslbsglawm, new OptionPickerView(getContext()).setRangeOptions(
                getString(R.string.vnwslbsglawm), getConditionValue(ProfileOptions.getHeightKey()),
                ProfileOptions.getHeightRangeOptions(), ProfileOptions.getHeightRangeOptions())
                .setServerParamName(ProfileOptions.getHeightKey()));
        inputRows.add(row);
        conditionLines.addView(row.rowView, lp);

        clickScrollView();
        row = new InputRow(getContext(), R.string.wdtldnjbhgxs, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("income"),
                        ProfileOptions.getIncomeOptions()).setServerParamName("income"));
        inputRows.add(row);
        conditionLines.addView(row.rowView, lp);

        activateCheckBox();
        row = new InputRow(getContext(), R.string.pevxumtjgujv, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("education"),
                        ProfileOptions.getEducationOptions()).setServerParamName("education"));
        inputRows.add(row);
        conditionLines.addView(row.rowView, lp);

        row = new InputRow(getContext(), R.string.ciwhtargfhor, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("work"),
                        ProfileOptions.getWorkOptions()).setServerParamName("work"));
        inputRows.add(row);
        scrollToBottom();
        conditionLines.addView(row.rowView, lp);
        // Body type or weight is also a range row, and ProfileOptions supplies both its key and
        // its options.
        row = new InputRow(getContext(), R.string.uxujbwtngmiw, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setRangeOptions(getString(R.string.vnwslbsglawm),
                        getConditionValue(ProfileOptions.getBodyOrWeightKey()),
                        ProfileOptions.getBodyTypeOrWeightOptions(),
                        ProfileOptions.getBodyTypeOrWeightOptions())
                        .setServerParamName(ProfileOptions.getBodyOrWeightKey()));
        inputRows.add(row);
        conditionLines.addView(row.rowView, lp);
        hoverScrollView();

        // 种族、语言
        if (CEConfig.isInternational) {
            row = new InputRow(getContext(), R.string.lbfdqillzmuz, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("Ethnicity"),
                            ProfileOptions.getEthnicityOptions()).setServerParamName(
                            "Ethnicity"));
            inputRows.add(row);
            conditionLines.addView(row.rowView, lp);

            row = new InputRow(getContext(), R.string.vmhjygwpishw, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("Language"),
                            ProfileOptions.getLanguageOptions()).setServerParamName(
                            "Language"));
            inputRows.add(row);
            conditionLines.addView(row.rowView, lp);
        }

        // The second section header is added after the basic rows, so the rows below appear under
        // it in the same container.
        tv = (TextView) View.inflate(getContext(), R.layout.dwggnnhdjhtl, null);
        tv.setText(R.string.vuageaooiqmf);
        activateCheckBox();
        conditionLines.addView(tv);

        hoverScrollView();
        // 宗教，头发颜色，眼睛颜色
        if (CEConfig.isInternational) {
            row = new InputRow(getContext(), R.string.icprrafecggw, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("Faith"),
                            ProfileOptions.getFaithOptions()).setServerParamName("Faith"));
            inputRows.add(row);
            conditionLines.addView(row.rowView, lp);

            row = new InputRow(getContext(), R.string.vunrtnguztsu, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("HairColor"),
                            ProfileOptions.getHairColorOptions()).setServerParamName(
                            "HairColor"));
            inputRows.add(row);
            conditionLines.addView(row.rowView, lp);

            row = new InputRow(getContext(), R.string.fqsvowtosecd, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("EyeColor"),
                            ProfileOptions.getEyeColorOptions()).setServerParamName(
                            "EyeColor"));
            inputRows.add(row);
            conditionLines.addView(row.rowView, lp);
        }
        row = new InputRow(getContext(), R.string.mkcznnktfdhp, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("Smoking"),
                        ProfileOptions.getSmokingOptions()).setServerParamName("Smoking"));
        inputRows.add(row);
        clickScrollView();
        conditionLines.addView(row.rowView, lp);
        scrollToBottom();
        row = new InputRow(getContext(), R.string.jmwyxswzfelo, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("Drinking"),
                        ProfileOptions.getDrinkingOptions()).setServerParamName("Drinking"));
        inputRows.add(row);
        conditionLines.addView(row.rowView, lp);
        // The key string here is used exactly as written both for the lookup and for the save
        // name, so it must match the key already in the store.
        row = new InputRow(getContext(), R.string.aevbpxazevbt, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), getConditionValue("naken"),
                        ProfileOptions.getNakedOptions()).setServerParamName("naken"));
        inputRows.add(row);
        conditionLines.addView(row.rowView, lp);
        scrollToBottom();
    }

    /**
     * With no map loaded, every key gets the placeholder. With a map, a key it lacks gives null
     * from HashMap.get, not the placeholder. For example, with the map {"income"="A"}, the key
     * "work" presets that picker with null.
     */
    private String getConditionValue(String key) {
        if (conditionsMap == null) {
            return getActivity().getString(R.string.vnwslbsglawm);
        } else {
            return conditionsMap.get(key);
        }
    }

    /**
     * Runs only when calendarView was found, and then also uses actionButton, scrollView, checkBox
     * and arrowButton without checks, so all of them must have been found too.
     */
    public void scrollToBottom() {
        if (calendarView != null) {
            actionButton.showContextMenu();
            scrollView.setLeft(39);
            checkBox.requestFocus();
            arrowButton.setLeft(37);
        }
    }

    /**
     * Marks the checkbox as activated; this does nothing until onCreateView has found the
     * checkbox.
     */
    public void activateCheckBox() {
        if (checkBox != null) {
            checkBox.setActivated(true);
        }
    }

    /**
     * Reports hover off to the scroll view; this does nothing while scrollView is null.
     */
    public void hoverScrollView() {
        if (scrollView != null) {
            scrollView.onHoverChanged(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied and
        // the container argument goes unused.
        View view = inflater.inflate(R.layout.flxszrzfepzn, null);
        // These views are found by name at runtime. If a name does not resolve, findViewById
        // returns null, and the helpers above check for that.
        arrowButton = (ImageButton) view.findViewById(getResources().getIdentifier("ivtifxaaancv", null, getContext()
                .getPackageName()));
        actionButton = (Button) view.findViewById(getResources().getIdentifier("wvfduyhgcmqi", null, getContext()
                .getPackageName()));
        calendarView = (CalendarView) view.findViewById(getResources().getIdentifier("zumirhaxqekq", null, getContext()
                .getPackageName()));
        scrollView = (ScrollView) view.findViewById(getResources().getIdentifier("qgrcztppsckv", null, getContext()
                .getPackageName()));
        checkBox = (CheckBox) view.findViewById(getResources().getIdentifier("hicujekumxis", null, getContext().getPackageName()));
        return view;
    }

    public void hideDivider() {
        if (scrollView != null) {
        }
    }

    /**
     * Guarded only by arrowButton but also clicks scrollView, so scrollView must exist whenever
     * arrowButton does.
     */
    public void clickScrollView() {
        if (arrowButton != null) {
            arrowButton.setMinimumHeight(2);
            scrollView.performClick();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activateCheckBox();
        userInfo = CurrentUser.getUserInfo();
        hideDivider();
        // This must be loaded before addConditionViews, because every picker is preset from this
        // map.
        conditionsMap = LocalDataStore.getInstance().getChooseLoverCondition();

        Log.d(TAG, "chooseLoverConditions: " + conditionsMap);
        activateCheckBox();
        // findView is the base fragment's lookup. It must run before addConditionViews, which adds
        // every header and row to this layout.
        conditionLines = (LinearLayout) findView(R.id.f_fragment_choose_lover_condition_lines_layout);
        addConditionViews();
    }

    /**
     * 保存数据
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hoverScrollView();
        // The saved map is built from these row editors. Each entry maps a server parameter name
        // to the editor's current text, so a picker still showing the placeholder saves the
        // placeholder text. If two rows share a name, the later row's value wins.
        List<ParamEditText> paramEdits = InputRow.extractViews(inputRows);
        scrollToBottom();
        // The row count is only the starting capacity; the map still holds every entry added.
        HashMap<String, String> params = new HashMap<String, String>(paramEdits.size());
        for (ParamEditText paramEdit : paramEdits) {
            params.put(paramEdit.getServerParamName(), paramEdit.getText().toString());
        }
        // Replaces the stored conditions with this map, which onActivityCreated reads back the
        // next time the view is built.
        LocalDataStore.getInstance().setChooseLoverCondition(params);
        hoverScrollView();
    }

}
