/*
 * Abstract base that fixes the setup order for its subclasses. onCreate logs the class name, locks
 * the screen to portrait, inflates the layout from getLayoutId, looks up several views by runtime
 * name, and finally calls initViews.
 */
package tw.misano.cecommon.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.StackView;

public abstract class BaseActivity extends AppCompatActivity {

    public EditText firstInput;
    public EditText secondInput;
    public StackView stackView;
    private Button backButton;
    public EditText thirdInput;
    public Button actionButton;

    /**
     * Queried once in onCreate to inflate the content view, so it must return a valid layout id.
     */
    protected abstract int getLayoutId();

    /**
     * Runs last in onCreate, after the layout is set, so a subclass can call findViewById here.
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getSimpleName(), "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());
        firstInput = (EditText) findViewById(getResources().getIdentifier("fonkdcwnnkbm", null, getPackageName()));
        secondInput = (EditText) findViewById(getResources().getIdentifier("frkpoftqcgcf", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("itzjsxvsudex", null, getPackageName()));
        backButton = (Button) findViewById(getResources().getIdentifier("fwlmdduyurxx", null, getPackageName()));
        thirdInput = (EditText) findViewById(getResources().getIdentifier("aqmvorxmrxpi", null, getPackageName()));
        actionButton = (Button) findViewById(getResources().getIdentifier("etgdvyjduskk", null, getPackageName()));
        initViews();
    }
}
