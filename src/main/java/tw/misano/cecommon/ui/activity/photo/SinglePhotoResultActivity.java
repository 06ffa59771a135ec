/*
 * Returns the cropped image path to the launching screen and closes, keeping the inherited picking
 * and cropping flow and leaving the title bar as laid out.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.content.Intent;
import android.util.Log;

import tw.misano.cecommon.customview.TitleBarView;

public class SinglePhotoResultActivity extends PhotoSelectorActivity {

    private static final String TAG = SinglePhotoResultActivity.class.getSimpleName();

    @Override
    protected void setupTitleBar(TitleBarView titleBar) {
    }

    @Override
    protected void onCropped(String croppedImagePath) {
        Log.d(TAG, "onPhotoCropped path: " + croppedImagePath);
        Intent resultIntent = new Intent();
        // The caller reads the path under "imagePath" with RESULT_OK.
        resultIntent.putExtra("imagePath", croppedImagePath);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
