/*
 * Uploads a cropped photo as the member's private photo: onCropped shows a non-cancelable progress
 * dialog and hands the file to CloudUploader with the PrivatePhoto type. On success the returned
 * MemberProfile replaces the cached profile, the application is told a profile refresh is needed,
 * and the activity finishes with RESULT_OK. On failure a toast is shown, the dialog closes and the
 * activity stays open. Both callbacks close the dialog through runOnUiThread.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.app.ProgressDialog;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.ResponseCallback;

public class PrivatePhotoUploadActivity extends PhotoSelectorActivity {

    private static final String TAG = PrivatePhotoUploadActivity.class.getSimpleName();

    @Override
    protected void onCropped(String photoPath) {
        final ProgressDialog progressDialog = new ProgressDialog(PrivatePhotoUploadActivity.this);
        // The message here, like the title in getTitleText, is a string resource with three fixed
        // substrings removed.
        progressDialog.setMessage(getString(ResourceIds.Strings.gphndrcbzkmp)
                .replace("dsgvtazqfxda", "")
                .replace("vxnkddxrqzeb", "")
                .replace("cztslnvtmorq", ""));
        // The user can't dismiss the dialog; only the upload callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        CloudUploader.uploadObject(photoPath, CoreEnums.CloudObjectType.PrivatePhoto, new ResponseCallback<MemberProfile>() {
            @Override
            public void onFailure(Request request, Response response, Exception ex) {
                showToastResId(ResourceIds.Strings.mcvpbbchgoys);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(MemberProfile memberProfile) {
                // The server returns the updated profile, which replaces the cached one before
                // the profile refresh flag is set.
                LocalDataStore.getInstance().setProfile(memberProfile);
                DatingApplication.getInstance().setProfileRefreshNeeded(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }

    @Override
    protected String getTitleText() {
        return getString(ResourceIds.Strings.swkfcbfbstga)
                .replace("smojwsrzbopr", "")
                .replace("mvcsymvglnfz", "")
                .replace("mmptdtjzfdix", "");
    }
}
