/*
 * Lets the user edit their self-introduction and save it to the server as the profile's
 * "description" value. onCreate looks up the views, several of them by resource name at runtime,
 * and then wires the confirm and cancel buttons. Confirm rejects blank text with a toast and
 * otherwise calls saveIntroduction. On a successful save, the returned profile replaces the
 * locally stored one, and the activity finishes with result code 23 and the text in the
 * "introduction" extra.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.tweogn.R;

public class IntroductionEditActivity extends BaseActivity {
    private static final String TAG = IntroductionEditActivity.class.getSimpleName();
    public ScrollView contentScroll;
    public ImageButton backButton;
    private ImageButton editButton;
    public GridView photoGrid;
    private TextView cancelButton;
    private TextView confirmButton;
    public ImageButton clearButton;
    private ImageButton deleteButton;
    public TextView hintText;
    private EditText introductionEdit;
    private ScrollView scrollView;


    /**
     * The request is asynchronous and its callbacks run later, so the showClearButton call below
     * runs before the server answers. A failure does nothing, which leaves the screen open with
     * the typed text still in place.
     */
    private void saveIntroduction(final String introduction) {
        UserApi.setProfileValue("description", introduction, new ResponseCallback<MemberProfile>() {
            @Override
            public void onFailure(Request request, Response response, Exception error) {
            }

            @Override
            public void onSuccess(MemberProfile result) {
                LocalDataStore.getInstance().setProfile(result);
                Log.d(TAG, "description: " + result.Description);
                Intent i = new Intent();
                i.putExtra("introduction", introduction);
                // The launching activity receives result code 23 and the "introduction" extra in
                // onActivityResult.
                setResult(23, i);
                finish();
            }
        }, this);
        showClearButton();

    }


    private void bindClicks() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String introduction = introductionEdit.getText().toString();
                // Blank input, as judged by StringUtils.isBlank, never reaches the server; the
                // user sees a toast instead.
                if (StringUtils.isBlank(introduction)) {
                    showToastResId(R.string.rujtcxvroaar);
                } else {
                    saveIntroduction(introduction);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Acts only when clearButton was found in the layout, and then marks deleteButton as hovered.
     */
    public void showClearButton() {
        if (clearButton != null) {
            deleteButton.onHoverChanged(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qufbevwpkuhl);
        // These views are resolved by name through getIdentifier, which returns 0 when no resource
        // with that name exists.
        photoGrid = (GridView) findViewById(getResources().getIdentifier("teytlcbqiywh", null, getPackageName()));
        backButton = (ImageButton) findViewById(getResources().getIdentifier("lckcacyjkkgt", null, getPackageName()));
        contentScroll = (ScrollView) findViewById(getResources().getIdentifier("rysqkuzlorkw", null, getPackageName()));
        editButton = (ImageButton) findViewById(getResources().getIdentifier("jbzwdwyxxerx", null, getPackageName()));
        scrollView = (ScrollView) findViewById(getResources().getIdentifier("songtyltiite", null, getPackageName()));
        clearButton = (ImageButton) findViewById(getResources().getIdentifier("nknerufwinly", null, getPackageName()));
        deleteButton = (ImageButton) findViewById(getResources().getIdentifier("aegvmantgqgy", null, getPackageName()));
        hintText = (TextView) findViewById(getResources().getIdentifier("lrcgzyunthxc", null, getPackageName()));


        // The edit controls use compile-time ids through getView. They must be assigned before
        // bindClicks, which dereferences cancelButton and confirmButton.
        cancelButton = getView(R.id.f_include_intercept_introduction_cancel);
        confirmButton = getView(R.id.f_include_intercept_introduction_confirm_button);
        introductionEdit = getView(R.id.f_include_intercept_introduction_edit_text);
        bindClicks();
    }
}
