/*
 * Lets the signed-in user change their password. onCreate binds the views, shows the stored user
 * id and password from LocalDataStore, and wires the confirm button to submitPasswordChange. That
 * method checks the new password against a six-character minimum and the confirmation field,
 * showing errorTip and stopping on failure. It then sends the stored current password and the new
 * one through UserApi.modifyPassword. The callback either shows the server message in a dialog or
 * saves the new password locally, shows a toast and closes the screen.
 */
package tw.misano.cecommon.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.ApiResult;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;

public class ModifyPasswordActivity extends BaseActivity {

    private static final String TAG = ModifyPasswordActivity.class.getSimpleName();

    /**
     * These views are resolved by name at runtime instead of through ResourceIds; each helper
     * method null-checks one of them before touching the others.
     */
    private GridView topGrid;
    private TextView headerText;
    private EditText tipInput;
    public EditText passwordInput;
    private GridView bottomGrid;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView errorTip;

    /**
     * Reads both fields, validates them, then submits. A failed check returns before any request
     * is made, leaving the error tip showing. The current password sent to the server is the one
     * held in LocalDataStore, not a typed value.
     */
    private void submitPasswordChange() {
        String currentPassword = LocalDataStore.getInstance().getPassword();
        hidePasswordInput();
        final String newPassword = newPasswordField.getText().toString();
        disableGridLongClick();
        String confirmPassword = confirmPasswordField.getText().toString();
        disableGridLongClick();
        // The length check runs first: "abc12" (5 characters) stops here even if the confirmation
        // matches, while "abc123" goes on to the match check.
        if (newPassword.length() < 6) {
            errorTip.setText(ResourceIds.Strings.xgzzzjmbnvbv);
            errorTip.setVisibility(View.VISIBLE);
            return;
        }
        // This is an exact, case-sensitive comparison. The new password already has at least six
        // characters by this point, so an empty confirmation always fails here.
        if (!newPassword.equals(confirmPassword)) {
            errorTip.setText(ResourceIds.Strings.qjbclmdfezzj);
            errorTip.setVisibility(View.VISIBLE);
            return;
        }
        UserApi.modifyPassword(currentPassword, newPassword, new ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                // A result code of 1 keeps the screen open and shows the server's msg; any other
                // code is handled as a completed change.
                if (result.result == 1) {
                    showConfirmDialog(result.msg, null, null);
                } else {
                    // Updating the store keeps it matching the server, so the next change sends
                    // this value as the current password.
                    LocalDataStore.getInstance().setPassword(newPassword);
                    showToastResId(ResourceIds.Strings.pcdnyyobxpsv);
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Response response, Exception e) {

            }
        }, this);
        bringViewsToFront();
    }

    public void disableGridLongClick() {
        if (passwordInput != null) {
            bottomGrid.setLongClickable(false);
        }
    }

    public void bringViewsToFront() {
        if (passwordInput != null) {
            topGrid.bringToFront();
            headerText.invalidate();
        }
    }

    public void hidePasswordInput() {
        if (headerText != null) {
            tipInput.setMinimumHeight(31);
            bottomGrid.setActivated(false);
            passwordInput.animate();
            tipInput.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called last in onCreate, after every view is bound and the button listener is set; it is
     * empty here so a subclass can add its own setup.
     */
    protected void onViewsReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.edfsqauhfate);

        topGrid = (GridView) findViewById(getResources().getIdentifier("wgjttokbjniq", null, getPackageName()));
        headerText = (TextView) findViewById(getResources().getIdentifier("qsthfaoqleew", null, getPackageName()));
        tipInput = (EditText) findViewById(getResources().getIdentifier("owawxdhmcbwr", null, getPackageName()));
        passwordInput = (EditText) findViewById(getResources().getIdentifier("ufxboafoeqrm", null, getPackageName()));
        bottomGrid = (GridView) findViewById(getResources().getIdentifier("kqgylwqwyjbz", null, getPackageName()));
        TextView userIdView = getView(ResourceIds.Id.f_activity_modify_password_user_id);
        TextView currentPasswordView = getView(ResourceIds.Id.f_activity_modify_password_current_password);
        newPasswordField = getView(ResourceIds.Id.modify_act_input_new_pwd);
        confirmPasswordField = getView(ResourceIds.Id.modify_act_confirm_new_pwd);
        errorTip = (TextView) findViewById(ResourceIds.Id.modify_act_pwd_error_tip);
        userIdView.setText(String.valueOf(LocalDataStore.getInstance().getUserId()));
        currentPasswordView.setText(LocalDataStore.getInstance().getPassword());
        getView(ResourceIds.Id.modify_act_pwd_config_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
        onViewsReady();
    }
}
