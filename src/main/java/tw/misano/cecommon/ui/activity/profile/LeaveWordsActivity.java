/*
 * A single text-entry screen whose title bar right area submits the text. submitInput reads
 * contentInput: blank text finishes without setting a result, so the caller gets the default
 * cancelled result. Any other text is returned under "LeaveWords" with RESULT_OK. The views bound
 * by name are used only in activateInputField.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.VideoView;

import tw.misano.cecommon.R;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.utils.StringUtils;

public class LeaveWordsActivity extends BaseActivity {

	private Button nextButton;
    public EditText inputField;
    public TextView titleText;
    public VideoView videoView;
    public CheckBox checkBox;
    private StackView leftStack, rightStack;
    private EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.iqanaarebiym);

        inputField = (EditText) findViewById(getResources().getIdentifier("pejtupdwpsao", null,getPackageName()));
        titleText = (TextView) findViewById(getResources().getIdentifier("qsjuogohcsqk", null,getPackageName()));
        nextButton = (Button) findViewById(getResources().getIdentifier("hjvovazcxokm", null,getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("niwtttlimcxr", null,getPackageName()));
        checkBox = (CheckBox) findViewById(getResources().getIdentifier("xpqbwoqgfdzr", null,getPackageName()));
        leftStack = (StackView) findViewById(getResources().getIdentifier("wyeuctrxmqbj", null,getPackageName()));
        rightStack = (StackView) findViewById(getResources().getIdentifier("xkxcarsvleww", null,getPackageName()));
		// contentInput is the only field whose text is returned.
		contentInput = getView(R.id.ce_activity_input_txt_edit_text);
		TitleBarView titleBar = getView(R.id.ce_activity_input_txt_title_bar);
		// Submitting is reachable only through the title bar's right area; leaving the screen any
		// other way returns no text.
		titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitInput();
			}
		});
		titleBar.legacyHook();
		titleBar.onAttachedHook();
	}

	private String getInputText() {
		return contentInput.getText().toString();
	}

	private void submitInput() {
		String content = getInputText();
        activateInputField();
		// Blank input finishes with no result set, which the caller sees as RESULT_CANCELED and
		// not as an empty message.
		if (StringUtils.isBlank(content)) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("LeaveWords", getInputText());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

    /**
     * Runs only when rightStack was found; it marks inputField activated and changes no text.
     */
    public void activateInputField() {
        if (rightStack != null) {
            inputField.setActivated(true);
        }
    }
}
