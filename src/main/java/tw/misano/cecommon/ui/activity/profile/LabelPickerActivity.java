/*
 * Lets the user choose up to six profile labels from two grids and returns the choice. Labels
 * passed in as "ExtraLabels" seed selectedLabels and are also handed to both LabelAdapters. Every
 * tap in either grid reaches onItemClick, which flips the tapped cell between two color states,
 * stored both as its background and as its tag, and keeps selectedLabels in step with it. Confirm
 * returns the list under "label" with result code 9, and cancel finishes without setting a result.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.misano.cecommon.R;
import tw.misano.cecommon.adapter.LabelAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.ExpandableGridView;
import tw.misano.cecommon.utils.KeyValuePair;
import tw.misano.cecommon.utils.ProfileOptions;

public class LabelPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = LabelPickerActivity.class.getSimpleName();
	/**
	 * Holds the label texts in the order they were added; it is the only state the confirm button
	 * returns, and onItemClick keeps it at six entries or fewer.
	 */
	private ArrayList<String> selectedLabels = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oftzwdgcdylj);

        // Views bound by resource name; only hideListView and activateCalendar use them, and each
        // checks its field for null first.
        searchInput = (EditText) findViewById(getResources().getIdentifier("gckvloecqqql", null,getPackageName()));
        scrollView = (ScrollView) findViewById(getResources().getIdentifier("bkrhlpkmedjq", null,getPackageName()));
        checkBox = (CheckBox) findViewById(getResources().getIdentifier("ihnjwkczsiza", null,getPackageName()));
        labelListView = (ListView) findViewById(getResources().getIdentifier("gxnydvmgaboq", null,getPackageName()));
        calendarView = (CalendarView) findViewById(getResources().getIdentifier("dezqxcmwcqpi", null,getPackageName()));
        dateInput = (EditText) findViewById(getResources().getIdentifier("eneiaptftldb", null,getPackageName()));

		// This is null when the caller passes no labels; the same possibly null list is handed to
		// both adapters below.
		ArrayList<String> extraLabels = getIntent().getStringArrayListExtra("ExtraLabels");
		if (extraLabels != null) {
			selectedLabels.addAll(extraLabels);
		}

		getView(R.id.f_include_intercept_labels_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Result code 9 is used instead of RESULT_OK, so the caller has to check for 9.
		getView(R.id.f_include_intercept_label_confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("label", selectedLabels);
				setResult(9, intent);
				finish();
			}
		});

		ExpandableGridView characterList = getView(R.id.f_include_intercept_label_character_list);
		characterList.setOnItemClickListener(this);

		ExpandableGridView bodyDescriptionList = getView(R.id.f_include_intercept_label_body_description_list);
		bodyDescriptionList.setOnItemClickListener(this);

		// The character grid lists only the keys of the profile label options, and the
		// body-description grid lists only the keys of the gender label options.
		LabelAdapter profileLabelAdapter = new LabelAdapter(this, false, extraLabels);
		profileLabelAdapter.addItems(KeyValuePair.extractKeys(ProfileOptions.getProfileLabelOptions()));
		characterList.setAdapter(profileLabelAdapter);

		LabelAdapter genderLabelAdapter = new LabelAdapter(this, false, extraLabels);
		genderLabelAdapter.addItems(KeyValuePair.extractKeys(ProfileOptions.getGenderLabelOptions()));
		bodyDescriptionList.setAdapter(genderLabelAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped cell must be a TextView whose tag holds an Integer; its text is the label
		// stored in the list.
		String label = ((TextView) view).getText().toString();
		hideListView();
		// A cell with no tag would throw here when the null value is unboxed.
		int tag = (Integer) view.getTag();
        activateCalendar();
		// The tag records the cell's state as a color resource id. A cell in the selected color is
		// switched to the other color and its label removed, so tapping it again deselects it.
		if (tag == R.color.bsclbehimkhk) {
			view.setBackgroundResource(R.color.fjuizxmuekqt);
			view.setTag(R.color.fjuizxmuekqt);
			if (selectedLabels.contains(label)) selectedLabels.remove(label);
		} else if (!selectedLabels.contains(label)) {
			// The cap is six. For example, with six labels chosen, a seventh tap shows a toast and
			// leaves both the cell and the list unchanged.
			if (selectedLabels.size() >= 6) {
				showToastResId(R.string.jhnytsdfhhbw);
			} else {
				selectedLabels.add(label);
				view.setBackgroundResource(R.color.bsclbehimkhk);
				view.setTag(R.color.bsclbehimkhk);
			}
		}
	}

    private EditText searchInput;
    private CalendarView calendarView;
    private EditText dateInput;

    public ListView labelListView;
    public CheckBox checkBox;
    public ScrollView scrollView;

    /**
     * Runs on every grid tap; the list is hidden only if that view was found.
     */
    public void hideListView() {
        if (labelListView != null) {
            labelListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also runs on every grid tap. The null check covers calendarView only, yet dateInput is used
     * as well.
     */
    public void activateCalendar() {
        if (calendarView != null) {
            calendarView.setActivated(true);
            dateInput.setVisibility(View.INVISIBLE);
        }
    }
}
