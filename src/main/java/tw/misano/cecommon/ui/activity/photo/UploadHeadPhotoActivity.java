/*
 * Uploads the cropped image as the member's head photo through CloudUploader while a blocking
 * progress dialog is shown. On success it stores the returned profile locally, reports RESULT_OK
 * and closes. On failure it shows a toast and stays open, so the user can pick again.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.app.ProgressDialog;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.chatcache.LocalDataStore;

public class UploadHeadPhotoActivity extends PhotoSelectorActivity {

    @Override
    protected void onCropped(String croppedPath) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(ResourceIds.Strings.gphndrcbzkmp)
                .replace("dsgvtazqfxda", "")
                .replace("vxnkddxrqzeb", "")
                .replace("cztslnvtmorq", ""));
        // The dialog cannot be cancelled, so it stays up until one of the upload callbacks
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        CloudUploader.uploadObject(croppedPath, CoreEnums.CloudObjectType.HeadPhoto, new ResponseCallback<MemberProfile>() {

            @Override
            public void onFailure(Request request, Response response, Exception ex) {
                showToastResId(ResourceIds.Strings.mcvpbbchgoys);
                // runOnUiThread makes the dismissal run on the UI thread whichever thread delivers
                // the callback.
                runOnUiThread(new Runnable() {

                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(MemberProfile profile) {
                // The new profile is saved to LocalDataStore before the result is set and the
                // screen closes.
                LocalDataStore.getInstance().setProfile(profile);
                runOnUiThread(new Runnable() {

                    public void run() {
                        dialog.dismiss();
                    }
                });
                // No data intent is attached; the caller gets only RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }

    @Override
    protected String getTitleText() {
        // Overrides the base hook, so onCreate sets this string as the centre title.
        return getString(ResourceIds.Strings.udolenztqhol);
    }
}
