/*
 * Base login screen whose subclasses supply the title bar setup and a setStep hook. onCreate fills
 * the id and password fields from LocalDataStore. onLoginButtonClick parses the id and calls
 * UserApi.login; on success it stores the account's id, profile, password and area, asks the
 * activity tracker to close other activities, calls setStep(3) and finishes. When the screen is
 * opened with the FromExit extra, the title bar's left area finishes the screen and calls
 * setStep(2).
 */
package tw.misano.cecommon.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.ChatMessageCache;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.data.LoginResponse;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.CacheCleaner;
import tw.misano.cecommon.utils.StringUtils;

public abstract class LoginActivity extends BaseActivity {
    private static final String LOG_TAG = LoginActivity.class.getSimpleName();
    private EditText idInput;
    private EditText passwordInput;
    /**
     * Last id parsed in onLoginButtonClick, and the value the success callback stores rather than
     * the id the server returns; starts at 0.
     */
    private long userId = 0;
    public GridView photoGrid;
    public CheckBox rememberCheckBox;
    private ListView listView;
    public ScrollView contentScroll;
    private ScrollView detailScroll;
    public TextView statusText;
    private ListView secondListView;

    /**
     * Called before each login request to fade statusText to 41% opacity; nothing happens when
     * listView was not found in the layout.
     */
    public void dimStatus() {
        if (this.listView == null) {
            return;
        }
        this.statusText.setAlpha(0.41f);
    }


    protected abstract void setupTitleBar(TitleBarView titleBarView);
    /**
     * Subclass hook that this class calls with 2 when the FromExit back action fires and with 3
     * after a successful login.
     */
    protected abstract void setStep(int step);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.litnctjlosed);
        this.rememberCheckBox = (CheckBox) findViewById(getResources().getIdentifier("ijenkbdblmdv", null, getPackageName()));
        this.photoGrid = (GridView) findViewById(getResources().getIdentifier("dszdowdlpvhb", null, getPackageName()));
        this.listView = (ListView) findViewById(getResources().getIdentifier("ijsxpqfkyuxt", null, getPackageName()));
        this.detailScroll = (ScrollView) findViewById(getResources().getIdentifier("hdjtduyfoezu", null, getPackageName()));
        this.secondListView = (ListView) findViewById(getResources().getIdentifier("mjhnxcqskiir", null, getPackageName()));
        this.contentScroll = (ScrollView) findViewById(getResources().getIdentifier("skszlidhskwh", null, getPackageName()));
        this.statusText = (TextView) findViewById(getResources().getIdentifier("eahjmrzvgfja", null, getPackageName()));
        TitleBarView titleBarView = getView(ResourceIds.id.f_login_activity_title_bar_view);
        passwordInput = (EditText) findViewById(ResourceIds.id.f_activity_login_password);
        idInput = (EditText) findViewById(ResourceIds.id.f_activity_login_id);

        // False when the launching intent carries no FromExit extra, and then the left area keeps
        // whatever setupTitleBar gives it.
        boolean isFromExit = getIntent().getBooleanExtra("FromExit", false);

        if (!StringUtils.isBlank(LocalDataStore.getInstance().getPassword())) {
            passwordInput.setText(LocalDataStore.getInstance().getPassword());
        }

        // The id field is filled only when a stored profile exists and its Id is non-zero;
        // otherwise it stays empty.
        if (LocalDataStore.getInstance().getProfile() != null && LocalDataStore.getInstance().getProfile().Id != 0) {
            idInput.setText(String.valueOf(LocalDataStore.getInstance().getProfile().Id));
        }

        if (isFromExit) {
            ((TitleBarView) getView(ResourceIds.id.f_login_activity_title_bar_view)).getLeftAreaView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.this.finish();
                    LoginActivity.this.setStep(2);
                }
            });
        }

        // Called after the FromExit listener is attached, so a click listener the subclass sets on
        // the left area replaces that one.
        setupTitleBar(titleBarView);
    }

    public void onLoginButtonClick(View v) {
        // Empty or non-numeric input, for example "12a", throws here, shows "Id error" and stops
        // before any network call.
        try {
            userId = Long.parseLong(idInput.getText().toString());
        } catch (NumberFormatException e) {
            showToast("Id error");
            return;
        }

        CEConfig.setConnectTimeout(userId);

        dimStatus();

        UserApi.login(userId, passwordInput.getText().toString(), new ResponseCallback<LoginResponse>() {
            @Override
            public void onFailure(Request request, Response response, Exception e) {
                // Snackbar.make looks up a parent from idInput, so the message appears inside this
                // screen's view hierarchy.
                Snackbar.make(idInput, ResourceIds.string.zzlmcovgcrbu, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(LoginResponse result) {
                // A different account from the stored one wipes the favourites, chat cache, shared
                // prefs and databases first and reloads the sessions from them, so nothing of the
                // previous user survives. With no stored user id, nothing is cleared.
                if (LocalDataStore.getInstance().getUserId() != null &&
                        LocalDataStore.getInstance().getUserId() != result.Member.Id) {
                    Log.d(LOG_TAG, "login no new user, need clear data ");
                    LocalDataStore.getInstance().clearLoved();
                    ChatMessageCache.getInstance().clear();
                    CacheCleaner.cleanSharedPrefs(LoginActivity.this);
                    CacheCleaner.cleanDatabases(LoginActivity.this);
                    LocalDataStore.getInstance().clearCaches();
                    SessionManager.getInstance().reload();
                }

                LocalDataStore.getInstance().setUserId(userId);
                LocalDataStore.getInstance().setProfile(result.Member);
                // The password is read from the field again here, at the moment the response
                // arrives.
                LocalDataStore.getInstance().setPassword(passwordInput.getText().toString());
                LocalDataStore.getInstance().setAreaInfo(result.Area);
                LocalDataStore.getInstance().setLogout(false);
                // Asks the activity tracker to finish activities other than LoginActivity before
                // this screen hands off through setStep(3) and finishes itself.
                DatingApplication.getInstance().getActivityTracker().finishActivitiesExcept(LoginActivity.class);
                setStep(3);
                finish();
            }
        }, this);
    }
}
