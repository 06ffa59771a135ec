/*
 * Edits the current member's profile. onActivityCreated reads the profile from CurrentUser and
 * wires the recording, introduction and label areas to start other screens for a result. It then
 * builds the form through populateForm and adds the extra rows to the lines layout. Each field
 * input goes into the inputs list, tagged with the server parameter it saves under, and
 * onDestroyView passes that list to UserApi.setProfileFields. Results from the other screens
 * arrive in onActivityResult: a recording path is uploaded, an introduction is shown, and a new
 * label list is shown and saved at once. Successful server replies are stored in LocalDataStore.
 */
package tw.misano.tweogn.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.adapter.LabelAdapter;
import tw.misano.cecommon.base.BaseFragment;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.DatePickerEditText;
import tw.misano.cecommon.customview.ExpandableGridView;
import tw.misano.cecommon.customview.OptionPickerView;
import tw.misano.cecommon.customview.ParamEditText;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.ui.activity.profile.LabelPickerActivity;
import tw.misano.cecommon.ui.activity.profile.RecordingActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.IntroductionEditActivity;
import tw.misano.tweogn.customview.InputRow;
import tw.misano.tweogn.intercept.ProfileInterceptDialog;

public class EditProfileFragment extends BaseFragment {
    private static final String TAG = EditProfileFragment.class.getSimpleName();

    /**
     * Profile snapshot loaded in onActivityCreated; it is replaced only when a label save
     * succeeds, and both the form and the label selector read it.
     */
    private MemberProfile profile;

    private TextView recordingButton;
    private ImageView recordingIcon;

    private TextView introductionView;

    private LinearLayout linesLayout;

    private ExpandableGridView labelList;
    private TextView labelText;
    private ImageView labelArrow;

    /**
     * Labels currently displayed, taken from the profile in populateForm or from the selector's
     * result.
     */
    private List<String> labels;

    private LabelAdapter labelAdapter;

    /**
     * Extra rows built in populateForm; onActivityCreated adds their row views to linesLayout
     * after populateForm has filled this list.
     */
    private List<InputRow> customViews = new ArrayList<>();

    /**
     * Every field whose value saveProfile sends, in the order populateForm adds them.
     */
    private List<ParamEditText> inputs = new ArrayList<>();

    /**
     * Request code 10 routes the result to the label branch of onActivityResult. The preselected
     * labels come from profile.Labels, which changes only after a label save succeeds, so until
     * then the selector is seeded with the earlier labels.
     */
    private void openLabelSelector() {
        Intent intent = new Intent(getActivity(), LabelPickerActivity.class);
        ArrayList<String> selected = new ArrayList<>();
        if(profile.Labels!=null) {
            Collections.addAll(selected, profile.Labels);
            intent.putStringArrayListExtra("ExtraLabels", selected);
        }
        this.startActivityForResult(intent, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; views are looked up later, in onActivityCreated, through
        // findView.
        return inflater.inflate(tw.misano.tweogn.R.layout.wtuebxmllsxr, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the recording screen
        if (requestCode == 1) {
            // Only result code 100 with a non-null recording path starts an upload; anything else
            // is ignored.
            if (resultCode == 100) {
                if (data != null) {
                    String recordingPath = data.getStringExtra("recordingPath");
                    if (recordingPath != null)
                        uploadRecording(recordingPath);
                }

            }
        }

        // result of the introduction editor
        if (requestCode == 5) {
            if (resultCode == 23) {
                if (data != null) {
                    String message = data.getStringExtra("introduction");
                    // The text is only displayed here and is not among inputs, so saveProfile does
                    // not send it.
                    introductionView.setText(message);
                }
            }
        }

        // result of the label selector
        if (requestCode == 10) {
            // This branch does not check resultCode, so any result that carries a non-empty label
            // list is applied.
            if(data!=null) {
                labels = data.getStringArrayListExtra("label");
                // A missing or empty list leaves both the displayed labels and the server
                // unchanged.
                if(labels!=null && !labels.isEmpty()) {
                    showLabels(labels);
                    // Labels are saved straight away rather than with the other fields in
                    // onDestroyView. A failure is ignored, while success updates the local store
                    // and the profile field that openLabelSelector reads.
                    UserApi.setProfileLabels(labels, new ResponseCallback<MemberProfile>() {
                        @Override
                        public void onFailure(Request request, Response response, Exception exception) {
                        }

                        @Override
                        public void onSuccess(MemberProfile profile) {
                            LocalDataStore.getInstance().setProfile(profile);
                            EditProfileFragment.this.profile = profile;
                        }
                    }, null);
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The profile must be non-null here, since its Recording and other fields are read without
        // checks.
        profile = CurrentUser.getUserInfo();

        findView(R.id.f_fragment_edit_personal_profile_to_recording_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), RecordingActivity.class);
                i.putExtra("fromEditProfile", true);
                // Request code 1 routes the result to the recording branch of onActivityResult.
                startActivityForResult(i, 1);
            }
        });

        recordingButton = (TextView) findView(R.id.f_fragment_edit_personal_profile_to_recording_button);
        recordingIcon = (ImageView) findView(R.id.f_fragment_edit_personal_profile_to_recording_icon);

        introductionView = (TextView) findView(R.id.f_fragment_edit_personal_input_introduction_button);
        introductionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), IntroductionEditActivity.class);
                EditProfileFragment.this.startActivityForResult(i, 5);
            }
        });

        // A profile that already has a recording shows the icon and hides the text button;
        // uploadRecording makes the same switch when an upload succeeds.
        if (!StringUtils.isBlank(profile.Recording)) {
            recordingButton.setVisibility(View.INVISIBLE);
            recordingIcon.setVisibility(View.VISIBLE);
        } else {
            recordingButton.setVisibility(View.VISIBLE);
            recordingIcon.setVisibility(View.INVISIBLE);
        }

        linesLayout = (LinearLayout) findView(tw.misano.tweogn.R.id.f_fragment_edit_personal_lines_layout);

        labelList = (ExpandableGridView) findView(R.id.f_include_intercept_select_label_list);
        labelAdapter = new LabelAdapter(getActivity(), true, null);
        labelList.setAdapter(labelAdapter);

        labelText = (TextView) findView(R.id.f_include_intercept_select_label);
        labelArrow = (ImageView) findView(R.id.f_include_intercept_select_label_right_arrow);

        // Must run before the loop below, because it fills customViews.
        populateForm();

        // Each extra row gets full width and a fixed height taken from a dimension resource.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.iggpbctmgftt));
        for (int i = 0; i < customViews.size(); i++) {
            linesLayout.addView(customViews.get(i).rowView, params);
        }

        // Tapping the label area and tapping any displayed label cell both open the same selector.
        findView(R.id.f_include_intercept_select_label_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLabelSelector();
            }
        });

        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLabelSelector();
            }
        });
    }

    /**
     * Saving is tied to the view being torn down, so the edited fields are sent when the
     * fragment's view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveProfile();
    }

    private void saveProfile() {
        // A false return is treated as nothing to save and is only logged.
        boolean needSave = UserApi.setProfileFields(inputs,
                new ResponseCallback<MemberProfile>() {
                    @Override
                    public void onFailure(Request request, Response response, Exception exception) {
                        // The screen may be gone by now, so the toast uses the application.
                        UiUtils.showToast(DatingApplication.getAppContext(), DatingApplication.getAppContext().getString(R.string.upload_failed));
                    }

                    @Override
                    public void onSuccess(MemberProfile profile) {
                        // The modified flag and the intercept dialog are updated only on success.
                        // A failure shows a toast.
                        LocalDataStore.getInstance().setProfile(profile);
                        LocalDataStore.getInstance().setModifyProfile(true);
                        ProfileInterceptDialog.getInstance().setEnabled(true);
                    }
                }, null);

        if (!needSave) {
            Log.d(TAG, "profile not changed, skip save!");
        }
    }

    /**
     * Each field is seeded with the profile's current value and the parameter name it is sent
     * under, then added to inputs.
     */
    private void populateForm() {
        introductionView.setText(profile.Description);

        ParamEditText nickname = (ParamEditText) findView(R.id.f_include_intercept_input_nickname);
        nickname.setOldValue(profile.Name).setServerParamName("name");
        inputs.add(nickname);

        DatePickerEditText birthday = (DatePickerEditText) findView(R.id.f_include_intercept_input_birthday);
        birthday.setupDatePicker(getString(R.string.vnwslbsglawm), profile.Birthday).setServerParamName("birthday");
        inputs.add(birthday);

        OptionPickerView provinceInput = (OptionPickerView) findView(R.id.f_include_intercept_input_often_local);
        // The province field is seeded from profile.Area but saved under "province".
        provinceInput.setOptions(getString(R.string.vnwslbsglawm), profile.Area, ProfileOptions.getServerOptions()).setServerParamName("province");
        inputs.add(provinceInput);

        OptionPickerView heightOptionInput = (OptionPickerView) findView(R.id.f_include_intercept_select_height);
        // Height and body type use configure with a unit label, and their parameter keys come from
        // ProfileOptions rather than a fixed string.
        heightOptionInput.configure(getString(R.string.vnwslbsglawm), ProfileOptions.formatHeight(profile), ProfileOptions.getHeightRangeOptions(), ProfileOptions.getHeightUnitLabel()).setServerParamName(ProfileOptions.getHeightKey());
        inputs.add(heightOptionInput);

        OptionPickerView incomeOptionInput = (OptionPickerView) findView(R.id.f_include_intercept_select_income);
        incomeOptionInput.setOptions(getString(R.string.vnwslbsglawm), profile.Income, ProfileOptions.getIncomeOptions()).setServerParamName("income");
        inputs.add(incomeOptionInput);

        OptionPickerView educationOptionInput = (OptionPickerView) findView(R.id.f_include_intercept_select_education);
        educationOptionInput.setOptions(getString(R.string.vnwslbsglawm), profile.Education, ProfileOptions.getEducationOptions()).setServerParamName("education");
        inputs.add(educationOptionInput);

        OptionPickerView workOptionInput = (OptionPickerView) findView(R.id.f_include_intercept_select_work);
        workOptionInput.setOptions(getString(R.string.vnwslbsglawm), profile.Work, ProfileOptions.getWorkOptions()).setServerParamName("work");
        inputs.add(workOptionInput);

        OptionPickerView constellationInput = (OptionPickerView) findView(R.id.f_include_intercept_select_constellation);
        constellationInput.setOptions(getString(R.string.vnwslbsglawm), profile.Constellation, ProfileOptions.getConstellationOptions()).setServerParamName("constellation");
        inputs.add(constellationInput);

        OptionPickerView bodyTypeInput = (OptionPickerView) findView(R.id.f_include_intercept_select_body_type);
        bodyTypeInput.configure(getString(R.string.vnwslbsglawm), ProfileOptions.formatBodyOrWeight(profile), ProfileOptions.getBodyTypeOrWeightOptions(), ProfileOptions.getWeightUnitLabel()).setServerParamName(ProfileOptions.getBodyOrWeightKey());
        inputs.add(bodyTypeInput);

        // Arrays.asList gives a fixed-size list backed by profile.Labels; a null array becomes an
        // empty list, which showLabels leaves undisplayed.
        labels = profile.Labels != null ? Arrays.asList(profile.Labels) : new ArrayList<String>();
        showLabels(labels);

        // The five extra rows exist only when this option is on, so customViews holds either 3 or
        // 8 rows.
        if(ProfileOptions.hasFaithEthnicityEnabled()) {
            // Each InputRow wraps a picker built in code together with two string resources; the
            // wrapped pickers reach inputs at the end of populateForm.
            InputRow ethnicity = new InputRow(getContext(), R.string.lbfdqillzmuz, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.Ethnicity, ProfileOptions.getEthnicityOptions()).setServerParamName("Ethnicity"));
            customViews.add(ethnicity);

            InputRow language = new InputRow(getContext(), R.string.vmhjygwpishw, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.Language, ProfileOptions.getLanguageOptions()).setServerParamName("Language"));
            customViews.add(language);

            InputRow faith = new InputRow(getContext(), R.string.icprrafecggw, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.Faith, ProfileOptions.getFaithOptions()).setServerParamName("Faith"));
            customViews.add(faith);

            InputRow hairColor = new InputRow(getContext(), R.string.vunrtnguztsu, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.HairColor, ProfileOptions.getHairColorOptions()).setServerParamName("HairColor"));
            customViews.add(hairColor);

            InputRow eyeColor = new InputRow(getContext(), R.string.fqsvowtosecd, R.string.vnwslbsglawm,
                    new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.EyeColor, ProfileOptions.getEyeColorOptions()).setServerParamName("EyeColor"));
            customViews.add(eyeColor);
        }

        InputRow smoking = new InputRow(getContext(), R.string.mkcznnktfdhp, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.Smoking, ProfileOptions.getSmokingOptions()).setServerParamName("Smoking"));
        customViews.add(smoking);

        InputRow drinking = new InputRow(getContext(), R.string.jmwyxswzfelo, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.Drinking, ProfileOptions.getDrinkingOptions()).setServerParamName("Drinking"));
        customViews.add(drinking);

        InputRow naken = new InputRow(getContext(), R.string.aevbpxazevbt, R.string.vnwslbsglawm,
                new OptionPickerView(getContext()).setOptions(getString(R.string.vnwslbsglawm), profile.Naken, ProfileOptions.getNakedOptions()).setServerParamName("naken"));
        customViews.add(naken);

        // The pickers pulled from the rows are appended after the nine fixed fields, so they are
        // saved along with the fixed fields.
        inputs.addAll(InputRow.extractViews(customViews));
    }

    /**
     * An empty list does nothing, which keeps the placeholder text and arrow visible. Once labels
     * are shown, no call in this code brings the text and arrow back. runOnUiThread runs the body
     * at once when the caller is already on the UI thread.
     */
    private void showLabels(final List<String> labels) {
        if(labels.size()>0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    labelAdapter.setItems(labels, true);
                    labelList.setVisibility(View.VISIBLE);
                    labelText.setVisibility(View.GONE);
                    labelArrow.setVisibility(View.GONE);
                    labelAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Success stores the returned profile only in LocalDataStore, not in this fragment's profile
     * field, and then switches the recording button to the icon on the UI thread.
     */
    private void uploadRecording(String recordingPath) {
        CloudUploader.uploadObject(recordingPath, CoreEnums.CloudObjectType.Recording, new ResponseCallback<MemberProfile>() {
            @Override
            public void onFailure(Request request, Response response, Exception exception) {
                showToast(R.string.mcvpbbchgoys);
            }

            @Override
            public void onSuccess(MemberProfile profileData) {
                LocalDataStore.getInstance().setProfile(profileData);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordingButton.setVisibility(View.INVISIBLE);
                        recordingIcon.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, getContext());

    }
}
