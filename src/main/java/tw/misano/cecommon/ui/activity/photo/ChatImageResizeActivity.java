/*
 * Shrinks a cropped photo for chat: onCropped decodes the file and scales it to at most 600 pixels
 * wide, keeping the aspect ratio. It saves the result as a JPEG in the cache directory and
 * finishes with result 100, passing the path in the "ImagePath" extra. A file that won't decode,
 * or any exception while saving, finishes with result -100 instead.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import tw.misano.cecommon.utils.StringUtils;

public class ChatImageResizeActivity extends PhotoSelectorActivity {

    private static final String TAG = ChatImageResizeActivity.class.getSimpleName();

    @Override
    protected boolean isSquareCrop() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCropped(String photoPath) {
        int RESIZE_WIDTH = 600;
        Bitmap photo = BitmapFactory.decodeFile(photoPath);
        if (photo == null) {
            setResult(-100);
            finish();
            return;
        }
        // Photos no wider than 600 pixels keep their width, so the image is never scaled up.
        if (photo.getWidth() <= RESIZE_WIDTH) {
            RESIZE_WIDTH = photo.getWidth();
        }
        // Height keeps the width ratio, multiplying before the integer division; e.g. 1200x900
        // gives 600*900/1200 = 450.
        int RESIZE_HEIGHT = RESIZE_WIDTH * photo.getHeight() / photo.getWidth();
        // When the width is unchanged the original bitmap is reused, which is why the recycling
        // below checks for a separate copy first.
        Bitmap resized = RESIZE_WIDTH == photo.getWidth() ? photo :
                Bitmap.createScaledBitmap(photo, RESIZE_WIDTH, RESIZE_HEIGHT, false);

        // A random number in the name gives each result its own cache file.
        File smallPhoto = new File(
                getCacheDir(),
                "chat_" + new Random().nextLong() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(smallPhoto);
            resized.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();

            if (photo != resized) {
                photo.recycle();
            }
            resized.recycle();
        } catch (Exception ex) {
            Log.e(TAG, StringUtils.stackTraceOf(ex));
            setResult(-100);
            finish();
            return;
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("ImagePath", smallPhoto.getAbsolutePath());
        setResult(100, resultIntent);
        finish();
    }

}
