/*
 * Hosts a MultiImageSelectorFragment in the image grid and crops whatever the user picks, handing
 * the cropped path to the onCropped hook that subclasses override. onCreate packs the overridable
 * settings (max count, count mode, single select, camera background) into the fragment's
 * arguments. A camera shot or single-select pick starts cropping at once. A multi-select pick
 * stores its path as the tag of the title bar's right area, and a tap there starts the crop.
 * Previewing opens PhotoPagerActivity with request code 3. Crop results from the crop screen and
 * from the pager both reach onCropped through onActivityResult, which then disables the right area
 * again.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.StackView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.soundcloud.android.crop.Crop;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;
import me.nereo.multi_image_selector.bean.Image;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.permission.PermissionHelper;
import tw.misano.cecommon.customview.TitleBarView;
import tw.misano.cecommon.utils.StringUtils;

public class PhotoSelectorActivity extends BaseActivity
        implements MultiImageSelectorFragment.Callback,
        MultiImageSelectorFragment.PreviewCallback {

    private static final String TAG = PhotoSelectorActivity.class.getSimpleName();
    private MultiImageSelectorFragment imagePicker;
    private boolean isPicking = false;
    private View rightArea;
    private TitleBarView titleBar;
    private Button actionButton;
    public CheckBox selectCheckBox;
    private StackView stackView;
    private TextView hintText;
    private VideoView videoView;

    /**
     * The destination is a fixed "cropped" file in the cache directory, overwritten on each crop;
     * the square constraint is applied only when isSquareCrop returns true.
     */
    private void startCrop(File imageFile) {
        Uri image = Uri.fromFile(imageFile);
        Uri destUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        Crop cropper = Crop.of(image, destUri);
        if (isSquareCrop()) {
            cropper = cropper.asSquare();
        }
        cropper.start(this);
    }

    protected boolean isSquareCrop() {
        // Defaults to true when the launcher passes no "IsSquare" extra, so crops are square
        // unless false is sent explicitly.
        return getIntent().getBooleanExtra("IsSquare", true);
    }

    @Override
    public void onPreviewImage(int position, String bucket, List<Image> images) {
        // Paths are copied in list order, so the preview position still points at the same image
        // inside the pager.
        ArrayList<String> pathArray = new ArrayList();
        for (Image image : images) {
            pathArray.add(image.path);
        }
        Intent pagerIntent = new Intent(this, PhotoPagerActivity.class);
        pagerIntent.putExtra("image_index", position);
        pagerIntent.putStringArrayListExtra("image_paths", pathArray);
        // Request code 3 must match the check in onActivityResult that reads the pager's cropped
        // path.
        startActivityForResult(pagerIntent, 3);
    }

    public void onShowRationale(permissions.dispatcher.PermissionRequest request) {
        // Proceeds at once, with no rationale shown to the user.
        request.proceed();
    }

    @Override
    public void onCameraShot(File imageFile) {
        startCrop(imageFile);
    }

    @Override
    public void onSingleImageSelected(String path) {
        startCrop(new File(path));
    }

    @Override
    public void onImageSelected(Image image) {
        Log.d(TAG, "onSelectImage image.path: " + image.path);
        updateLayout();
        titleBar.setRightIcon(ResourceIds.DrawableRes.ltjpmpecvyvd);
        // The tag carries the selected path to the right-area click listener set in onCreate, and
        // making the area clickable lets a tap start the crop.
        rightArea.setTag(image.path);
        rightArea.setClickable(true);
    }

    public void updateLayout() {
        if (videoView != null) {
            selectCheckBox.setBackgroundColor(59);
            stackView.setLeft(32);
        }
    }

    @Override
    public void onImageUnselected(String path) {
    }

    @Override
    public void onFolderShown(String version) {
    }

    protected void setupTitleBar(TitleBarView titleBar) {
    }

    protected String getTitleText() {
        return null;
    }

    protected void onCropped(String croppedPath) {
    }

    public void resetSelection() {
        imagePicker.clearSelection();
        updateLayout();
    }

    public void checkStoragePermission() {
        PermissionHelper.checkPermissions(this);
    }

    @Override
    public void onSelectionCleared() {
        // The area is made unclickable so a tap cannot crop the cleared selection; its tag still
        // holds the old path.
        titleBar.setRightIcon(ResourceIds.DrawableRes.qtmibjemrqux);
        updateLayout();
        rightArea.setClickable(false);
    }

    /**
     * These defaults (at most one image, not single-select, count mode 0, camera background 0) are
     * the values onCreate passes to the fragment; subclasses override them to change that setup.
     */
    protected int getMaxSelectCount() {
        return 1;
    }

    protected boolean isSingleSelect() {
        return false;
    }

    protected int getSelectCountMode() {
        return 0;
    }

    protected int getCameraBackground() {
        return 0;
    }

    /**
     * Handles results from both crop routes, then resets the right area for every result,
     * including unrelated request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Log.d(TAG, String.format("RequestCode:%d ResultCode:%d", requestCode, resultCode));
        updateLayout();
        // result from the crop screen
        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = Crop.getOutput(result);
                Log.d(TAG, "Croped Image Uri:" + resultUri.getPath());
                onCropped(resultUri.getPath());
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // result from PhotoPagerActivity
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // The pager's result carries the path under "crop_image_path" and reaches
                // onCropped only on RESULT_OK.
                onCropped(result.getStringExtra("crop_image_path"));
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // After any returned result the selection affordance is disabled, so the user must pick
        // again before tapping to crop.
        titleBar.setRightIcon(ResourceIds.DrawableRes.qtmibjemrqux);
        rightArea.setClickable(false);
        updateLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.jbvikyrxqeor);
        actionButton = (Button) findViewById(getResources().getIdentifier("turdkyntxicu", null, getPackageName()));
        selectCheckBox = (CheckBox) findViewById(getResources().getIdentifier("etpwnzfbaojo", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("benxjxakraoz", null, getPackageName()));
        hintText = (TextView) findViewById(getResources().getIdentifier("ghziwqcqgqnd", null, getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("hujpcgqviziv", null, getPackageName()));
        titleBar = getView(ResourceIds.Id.ce_title_bar_view);
        rightArea = titleBar.getRightAreaView();
        // setOnClickListener also makes the view clickable, so before any image is selected the
        // tag is null and the blank check is what stops a crop.
        rightArea.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String path = (String) v.getTag();
                if (!StringUtils.isBlank(path)) {
                    startCrop(new File(path));
                }
            }
        });
        // The setupTitleBar hook runs before the title is set, and a null getTitleText leaves the
        // title bar's text unchanged.
        setupTitleBar(titleBar);
        if (getTitleText() != null) {
            titleBar.setCenterTitleText(getTitleText());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count",
                getMaxSelectCount());
        bundle.putInt("select_count_mode",
                getSelectCountMode());
        bundle.putBoolean("show_camera", true);
        bundle.putBoolean("single_select", isSingleSelect());
        bundle.putInt("CAMERA_BACKGROUND", getCameraBackground());

        // Fragment.instantiate builds the fragment through its no-argument constructor and
        // attaches the bundle as its arguments.
        imagePicker = (MultiImageSelectorFragment) Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(ResourceIds.Id.image_grid, imagePicker)
                .commit();

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are checked on every resume, so returning from system settings re-runs the
        // check.
        PermissionHelper.checkPermissions(this);
    }

    public void onPickerReady() {
    }
}
