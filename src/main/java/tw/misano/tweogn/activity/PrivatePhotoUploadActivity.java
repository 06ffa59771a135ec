/*
 * Lets the user pick and crop a photo, then uploads it as a private photo behind a blocking
 * progress dialog. On success the returned profile replaces the locally stored one, the app is
 * flagged for a profile refresh, and the activity finishes with RESULT_OK. On failure a toast is
 * shown and the user stays on this screen.
 */
package tw.misano.tweogn.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.CloudUploader;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.ui.activity.photo.PhotoSelectorActivity;
import tw.misano.tweogn.R;

public class PrivatePhotoUploadActivity extends PhotoSelectorActivity {
  private static final String TAG = PrivatePhotoUploadActivity.class.getSimpleName();

  @Override
  protected void onCropped(String path) {
    final ProgressDialog dialog = new ProgressDialog(this);
    // The three replace calls remove fixed substrings from the resource text before it is shown,
    // and getTitleText cleans its title text the same way.
    dialog.setMessage(getString(R.string.gphndrcbzkmp).replace("dsgvtazqfxda", "")
            .replace("vxnkddxrqzeb", "")
            .replace("cztslnvtmorq", ""));
    // Not cancelable, so the dialog stays up until one of the upload callbacks dismisses it.
    dialog.setCancelable(false);
    dialog.show();

    CloudUploader.uploadObject(path, CoreEnums.CloudObjectType.PrivatePhoto, new ResponseCallback<MemberProfile>() {

      @Override
      public void onFailure(Request request, Response response, Exception exception) {
        showToastResId(R.string.mcvpbbchgoys);
        PrivatePhotoUploadActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dialog.dismiss();
          }
        });
      }

      @Override
      public void onSuccess(MemberProfile member) {
        Log.d(TAG, "upload private success, photo size: " + member.PrivatePhotos.size());
        // The stored profile is replaced before the refresh flag is set, so anything that reads
        // the flag finds the new private photo list already in place.
        LocalDataStore.getInstance().setProfile(member);
        DatingApplication.getInstance().setProfileRefreshNeeded(true);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dialog.dismiss();
          }
        });
        setResult(RESULT_OK);
        PrivatePhotoUploadActivity.this.finish();
      }
    }, null);
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.swkfcbfbstga).replace("smojwsrzbopr", "")
                    .replace("mvcsymvglnfz", "")
                    .replace("mmptdtjzfdix", "");
  }

}
