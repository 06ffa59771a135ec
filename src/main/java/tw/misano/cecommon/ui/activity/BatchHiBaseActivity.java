package tw.misano.cecommon.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.LoginResponse;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;

public abstract class BatchHiBaseActivity extends BaseActivity {
    public static final String TAG = BatchHiBaseActivity.class.getSimpleName();
    public ListView listView;
    public TextView titleText;
    public VideoView videoView;
    public Button actionButton;
    private StackView stackView;
    private ImageButton imageButton;

    private void checkBatchHiAlert() {
        DatingApplication.getInstance().setAppVersion(getAppVersion());

        refreshList();

        if (LocalDataStore.getInstance().getUserId() != null &&
            LocalDataStore.getInstance().getPassword() != null && !LocalDataStore.getInstance().isLogout()) {
            CEConfig.setConnectTimeout(LocalDataStore.getInstance().getUserId());

            UserApi.login(LocalDataStore.getInstance().getUserId(), LocalDataStore.getInstance().getPassword(), new ResponseCallback<LoginResponse>() {
                @Override
                public void onFailure(Request request, Response response, Exception cause) {
                    onBatchHiFailed();
                }

                @Override
                public void onSuccess(LoginResponse result) {
                    if (result != null && result.Member != null) {
                        LocalDataStore.getInstance().setProfile(result.Member);
                        LocalDataStore.getInstance().setAreaInfo(result.Area);
                        onBatchHiResult(result.Member.ShowBatchHiAlert);
                    } else {
                        onBatchHiFailed();
                    }
                }
            }, null);
        } else {
            onNoBatchHi();
        }
    }

    protected abstract void onBatchHiResult(boolean showBatchHiAlert);

    public void refreshList() {
        if (listView != null) {
            listView.showContextMenu();
            stackView.setActivated(true);
            listView.onHoverChanged(false);
        }
    }

    protected abstract void onNoBatchHi();

    protected abstract void onBatchHiFailed();

    public abstract CoreEnums.AppVersion getAppVersion();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.layout.activity_batch_hi_base);

        actionButton = (Button) findViewById(getResources().getIdentifier("ogcyarwdguiq", null, getPackageName()));
        listView = (ListView) findViewById(getResources().getIdentifier("fninlxxqcoug", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("zodywddeqfql", null, getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("chtchrqgxnab", null, getPackageName()));
        titleText = (TextView) findViewById(getResources().getIdentifier("svkhyqcgwgcr", null, getPackageName()));
        imageButton = (ImageButton) findViewById(getResources().getIdentifier("kefrhkqjraqn", null, getPackageName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        checkBatchHiAlert();
    }
}
