/*
 * Collects one line of text and returns it to the caller. onCreate binds the input field and title
 * bar, copies a "PlaceHolder" extra into the field's hint, and registers the activity as the click
 * listener for the title bar's right area. A click there puts the typed text under "ResultData",
 * sets RESULT_OK and finishes, so a caller using startActivityForResult receives the text in
 * onActivityResult.
 */
package tw.misano.cecommon.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.utils.StringUtils;

public class InputResultActivity extends AppCompatActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    public ImageButton backIcon;
    private EditText inputField;
    public Button confirmButton;
    private CheckBox agreeCheckBox;
    public Button cancelButton;
    private ScrollView rootScroll;
    private ImageButton hintIcon;
    private ImageButton deleteIcon;

    /**
     * This listener is only registered on the title bar's right area, so v is not checked.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        refreshAgreeCheckBox();
        // An empty field yields an empty string rather than null.
        intent.putExtra("ResultData", inputField.getText().toString());
        refreshCancelButton();
        // setResult has to come before finish so the result is delivered with it. The calls after
        // finish still run, because finish only schedules the close.
        setResult(RESULT_OK, intent);
        refreshAgreeCheckBox();
        finish();
        refreshCancelButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehbrjeuwhfkm);
        rootScroll = (ScrollView) findViewById(getResources().getIdentifier("jrzujxirwzhw", null, getPackageName()));
        hintIcon = (ImageButton) findViewById(getResources().getIdentifier("kkiarhyjyvsh", null, getPackageName()));
        agreeCheckBox = (CheckBox) findViewById(getResources().getIdentifier("fjoabeqxrqjo", null, getPackageName()));
        backIcon = (ImageButton) findViewById(getResources().getIdentifier("bhkvujzesqsp", null, getPackageName()));
        confirmButton = (Button) findViewById(getResources().getIdentifier("bmlycmrwxpby", null, getPackageName()));
        deleteIcon = (ImageButton) findViewById(getResources().getIdentifier("mhpegxvidpwo", null, getPackageName()));
        cancelButton = (Button) findViewById(getResources().getIdentifier("cyeahfamoquo", null, getPackageName()));
        titleBarView = (TitleBarView) findViewById(ResourceIds.Id.title_bar_view);
        inputField = (EditText) findViewById(ResourceIds.Id.text_input_act_edt);
        // getStringExtra gives null when no PlaceHolder was sent; the layout's own hint stays
        // unless isNotBlank passes.
        String placeHolder = getIntent().getStringExtra("PlaceHolder");
        if (StringUtils.isNotBlank(placeHolder)) {
            inputField.setHint(placeHolder);
        }
        titleBarView.getRightAreaView().setOnClickListener(this);
    }

    public void refreshCancelButton() {
        if (hintIcon != null) {
            cancelButton.setActivated(false);
        }
    }

    public void refreshAgreeCheckBox() {
        if (agreeCheckBox != null) {

        }
    }
}
