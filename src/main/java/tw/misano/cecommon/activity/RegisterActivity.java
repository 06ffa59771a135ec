/*
 * Base registration screen. register sends gender and birthday to UserApi.registerUser, and on
 * success it wipes local data and stores the new account's credentials, profile and area. It then
 * reloads the sessions, starts the reply-alert fetch and finally passes the response to the
 * subclass's onRegisterSuccess.
 */
package tw.misano.cecommon.activity;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.CacheFiles;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.RegisterResponse;
import tw.misano.cecommon.data.ReplyAlertInfo;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.CacheCleaner;
import tw.misano.cecommon.utils.StringUtils;

public abstract class RegisterActivity extends BaseActivity {

    protected abstract void onRegisterSuccess(RegisterResponse registerResponse);
    protected static final String LOG_TAG = RegisterActivity.class.getSimpleName();

    protected void register(CoreEnums.Gender gender, int birthday) {
        UserApi.registerUser(gender, birthday, 0.0F, 0.0F, new ResponseCallback<RegisterResponse>() {
            @Override
            public void onFailure(Request request, Response response, Exception e) {
                // Failure is only logged, and onRegisterSuccess is not called.
                Log.d(LOG_TAG, StringUtils.getErrorMessage(e));
            }

            @Override
            public void onSuccess(RegisterResponse result) {
                Log.d(LOG_TAG, "register success ：" + result);

                // Unlike login, this wipe is unconditional. It runs before the new id, password
                // and profile are written, so the stores end up holding only this account's data.
                LocalDataStore.getInstance().clearLoved();
                CacheCleaner.cleanAll(RegisterActivity.this, CacheFiles.ensureCacheDir());
                CacheCleaner.cleanSharedPrefs(RegisterActivity.this);
                CacheCleaner.cleanDatabases(RegisterActivity.this);
                LocalDataStore.getInstance().clearCaches();
                LocalDataStore.getInstance().setUserId(result.id);
                LocalDataStore.getInstance().setPassword(result.password);
                LocalDataStore.getInstance().setProfile(result.Member);
                LocalDataStore.getInstance().setAreaInfo(result.Area);
                CEConfig.setReadTimeout(result.id);
                LocalDataStore.getInstance().setLogout(false);
                LocalDataStore.getInstance().setModifyProfile(false);
                // Reloaded after the wipe and after the new user id is stored, so the session list
                // reflects the cleared stores.
                SessionManager.getInstance().reload();
                // The alert info arrives through its own callback, and onRegisterSuccess is called
                // without waiting for it.
                loadAlertInfo();
                onRegisterSuccess(result);
            }
        }, this);
    }

    public void loadAlertInfo() {
        MessageApi.getReplyMsgAlertInfo(new ResponseCallback<ReplyAlertInfo>() {
            @Override
            public void onFailure(Request request, Response response, Exception e) {
                // A failed fetch leaves the stored reply alert info untouched.
                Log.d(LOG_TAG, "load reply msg alert info is fail" + e.getMessage());
            }

            @Override
            public void onSuccess(ReplyAlertInfo result) {
                LocalDataStore.getInstance().setReplyMsgAlertInfo(result);
            }
        }, null);
    }


}
