/*
 * Reuses PhotoSelectorActivity's selection and cropping and returns the cropped file path under
 * "HeadPhotoPath" with RESULT_OK.
 */
package tw.misano.cecommon.ui.activity.profile;

import android.content.Intent;

import tw.misano.cecommon.ui.activity.photo.PhotoSelectorActivity;

public class HeadPhotoPickerActivity extends PhotoSelectorActivity{

	@Override
	protected void onCropped(String path) {
		Intent intent = new Intent();
		intent.putExtra("HeadPhotoPath", path);
		setResult(RESULT_OK, intent);
		finish();
	}
}
