// Stand-in for android-crop's com.soundcloud.android.crop.Crop (not served): the members the app calls.
// start() opens CropImageActivity, which crops the source into the output Uri and returns the
// result to the caller's onActivityResult under REQUEST_CROP.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_SQUARE = "square";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        cropIntent.putExtra(EXTRA_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
