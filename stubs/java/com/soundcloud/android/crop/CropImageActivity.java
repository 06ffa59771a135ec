// Stand-in for android-crop's CropImageActivity (not served): no UI; crops the source image
// (centred square when asked, else the whole image) into the output Uri as JPEG, then returns
// RESULT_OK with the output, or Crop.RESULT_ERROR with the error.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            // The EXIF orientation of the source is not read here, whereas android-crop's own
            // activity reads it and rotates the image to match.
            Bitmap source = decode(intent.getData());
            Bitmap cropped = source;
            if (intent.getBooleanExtra(Crop.EXTRA_SQUARE, false)) {
                int side = Math.min(source.getWidth(), source.getHeight());
                cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }

    // Decodes the image, sampled down so that its longer side stays within MAX_SIDE.
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(source);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
