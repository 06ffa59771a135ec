/*
 * Registration screen that asks for gender and age, then registers through the inherited register
 * call. onCreate looks up its views, several by resource name at runtime, wires the terms link,
 * and fills the age wheel with 18 to 60. Tapping a gender view checks the protocol box, turns the
 * wheel index into an age and calls register. onRegisterSuccess opens MainActivity as a new task,
 * passing the batch-hi flag, and finishes. The four hint and layout helpers each run only when one
 * guard field is non-null.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.customview.WheelPicker;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.RegisterResponse;
import tw.misano.cecommon.ui.activity.setting.TermActivity;
import tw.misano.tweogn.R;

public class RegisterActivity extends tw.misano.cecommon.activity.RegisterActivity {

    static final String TAG = RegisterActivity.class.getSimpleName();
    private CoreEnums.Gender gender;
    private WheelPicker agePicker;
    /**
     * Lowest selectable age. Wheel index 0 maps to this value, and registerViewClick adds it back
     * to the selected index.
     */
    private final int MIN_AGE = 18;
    private int selectedAge;
    public EditText nameEdit;
    public TextView nameHint;
    private EditText inviteEdit;
    private ImageButton nextButton;
    public ListView ageList;
    private ListView optionList;
    private TextView optionHint;
    private CheckBox protocolCheck;

    /**
     * Must run after onCreate has assigned the fields, because the helpers it calls dereference
     * several of them once their guard field is non-null.
     */
    private void setupAgePicker() {
        agePicker = (WheelPicker) this.findViewById(R.id.register_wheelview_age_selector);

        prepareLayout();

        int selectLabelColor = getResources().getColor(R.color.jumxbvxlhsgh);
        int unSelectLabelColor = this.getResources().getColor(R.color.pkrfetebacsi);
        showSecondaryHint();
        agePicker.setSelectLabelColor(selectLabelColor);
        agePicker.setUnSelectLabelColor(unSelectLabelColor);
        showPrimaryHint();

        List<String> list = new LinkedList<String>();
        // Builds the labels "18" through "60" inclusive, 43 entries in all, so wheel index n
        // stands for age 18 + n.
        for (int i = MIN_AGE; i <= 60; i++) {
            list.add(i + "");
        }
        String subTitle = this.getString(R.string.huusijoancyf);
        // Three literal substrings are stripped from the resource text before it is shown; each
        // replace removes every occurrence of its substring.
        agePicker.setSubTitle(subTitle.replace("wzulctjtbihn", "").replace("lbzhkvimxwlr", "").replace("btvrhqhhbkly", ""));

        agePicker.setItems(list);
        hideSecondaryHint();
        // Preselects index 2, which this mapping makes age 20.
        agePicker.setSelectedIndex(2);
        hideSecondaryHint();

    }

    @Override
    protected void onRegisterSuccess(RegisterResponse response) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ShowBatchAlertSayHi", response.Member.ShowBatchHiAlert);
        // CLEAR_TOP clears any activities stacked above an existing MainActivity, and NEW_TASK
        // starts it as a new task. finish then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        showPrimaryHint();
        startActivity(intent);
        hideSecondaryHint();
        finish();
        showSecondaryHint();

    }

    /**
     * Runs only when nextButton exists. It also dereferences optionHint, nameEdit and optionList,
     * so those views must also be present.
     */
    public void showPrimaryHint() {
        if (nextButton != null) {
            optionHint.setBackgroundColor(42);
            optionHint.onHoverChanged(true);
            nameEdit.requestFocus();
            optionList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens LoginActivity without finishing this screen, so going back returns here.
     */
    public void loginClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        hideSecondaryHint();
    }


    /**
     * Guarded by optionList, yet it also dereferences ageList, so both views must be present.
     */
    public void showSecondaryHint() {
        if (optionList != null) {
            ageList.setAlpha(0.13f);
            optionList.setVisibility(View.VISIBLE);
            optionList.performClick();
        }
    }

    /**
     * Guarded by nextButton, yet it also dereferences optionHint, inviteEdit, ageList and
     * nameEdit.
     */
    public void hideSecondaryHint() {
        if (nextButton != null) {
            optionHint.onHoverChanged(false);
            inviteEdit.invalidate();
            ageList.performClick();
            nameEdit.invalidate();
        }
    }

    /**
     * Guarded by ageList, yet it also dereferences optionHint and nextButton.
     */
    public void prepareLayout() {
        if (ageList != null) {
            optionHint.onHoverChanged(true);
            ageList.onHoverChanged(false);
            nextButton.bringToFront();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kpaddhaomvoj);
        // These views are resolved by name through getIdentifier, which returns 0 when no resource
        // with that name exists. The protocol checkbox below uses a compile-time id instead.
        nameEdit = (EditText) findViewById(getResources().getIdentifier("dgjxtasiqsjb", null, getPackageName()));
        nameHint = (TextView) findViewById(getResources().getIdentifier("ekankdtgpsmd", null, getPackageName()));
        inviteEdit = (EditText) findViewById(getResources().getIdentifier("bisrpqdciyvh", null, getPackageName()));
        nextButton = (ImageButton) findViewById(getResources().getIdentifier("izeertqmjvfp", null, getPackageName()));
        ageList = (ListView) findViewById(getResources().getIdentifier("ivdohxzivinh", null, getPackageName()));
        optionList = (ListView) findViewById(getResources().getIdentifier("jaedppkdctkt", null, getPackageName()));
        optionHint = (TextView) findViewById(getResources().getIdentifier("mubukkwmujac", null, getPackageName()));
        protocolCheck = (CheckBox) findViewById(R.id.f_cb_register_activity_accept_protocol);


        // The terms link opens TermActivity on top of this screen.
        getView(R.id.f_activity_register_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, TermActivity.class);
                startActivity(intent);
            }
        });
        // Called only after every field above is set, because the helpers it triggers read them.
        setupAgePicker();
        CEConfig.logReloadSkipped();
    }

    /**
     * Handles the tapped gender view. Any view other than activity_register_male counts as Female.
     */
    public void registerViewClick(View v) {
        // Registration is blocked until the protocol box is checked. The toast text has three
        // literal substrings removed before it is shown.
        if (!protocolCheck.isChecked()) {
            String info = getResources().getString(R.string.cbhtentvfkdf);
            showToast(info.replace("hcgsnzdhmlyw", "").replace("chgjysmizxbj", "").replace("sglnhbgdcdzp", ""));
            return;
        }

        if (v.getId() == R.id.activity_register_male) {
            gender = CoreEnums.Gender.Male;
        } else {
            gender = CoreEnums.Gender.Female;
        }
        Log.d(TAG, "registerViewClick gender =" + gender);
        prepareLayout();
        // Converts the wheel position back to an age; for example, index 2 gives 20.
        selectedAge = agePicker.getSelectedIndex() + MIN_AGE;
        register(gender, selectedAge);
        showSecondaryHint();
    }

}
