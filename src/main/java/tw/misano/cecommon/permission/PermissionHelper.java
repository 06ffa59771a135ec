package tw.misano.cecommon.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import permissions.dispatcher.PermissionRequest;
import tw.misano.cecommon.ui.activity.chat.ChatActivity;
import tw.misano.cecommon.ui.activity.photo.PhotoSelectorActivity;

/**
 * Runtime permission checks: RECORD_AUDIO before ChatActivity enters voice mode, and storage and
 * camera for the photo picker of PhotoSelectorActivity.
 */
public final class PermissionHelper {

    private static final int REQUEST_RECORD_AUDIO = 0;
    private static final int REQUEST_STORAGE_CAMERA = 1;

    private static final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    private static final String[] PERMISSIONS_STORAGE_CAMERA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private PermissionHelper() {
    }

    /**
     * Enters voice mode when the microphone may be used; otherwise shows the rationale first or
     * asks for it.
     */
    public static void requestPermissionWithCheck(final ChatActivity target) {
        if (hasPermissions(target, PERMISSIONS_RECORD_AUDIO)) {
            target.switchToVoiceMode();
        } else if (shouldShowRationale(target, PERMISSIONS_RECORD_AUDIO)) {
            target.onShowRationale(new PermissionRequest() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }
    }

    public static void onRequestPermissionsResult(ChatActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_RECORD_AUDIO && allGranted(grantResults)) {
            target.switchToVoiceMode();
        }
    }

    /**
     * Tells the picker it is ready when storage and camera may be used; otherwise shows the
     * rationale first or asks for them.
     */
    public static void checkPermissions(final PhotoSelectorActivity target) {
        if (hasPermissions(target, PERMISSIONS_STORAGE_CAMERA)) {
            target.onPickerReady();
        } else if (shouldShowRationale(target, PERMISSIONS_STORAGE_CAMERA)) {
            target.onShowRationale(new PermissionRequest() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PERMISSIONS_STORAGE_CAMERA, REQUEST_STORAGE_CAMERA);
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_STORAGE_CAMERA, REQUEST_STORAGE_CAMERA);
        }
    }

    public static void handleResult(PhotoSelectorActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_CAMERA && allGranted(grantResults)) {
            target.onPickerReady();
        }
    }

    private static boolean hasPermissions(android.content.Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean shouldShowRationale(android.app.Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
