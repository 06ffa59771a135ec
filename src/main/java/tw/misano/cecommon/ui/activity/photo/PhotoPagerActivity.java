/*
 * Shows a swipeable pager of local image files passed in the launching intent, opening at a chosen
 * index, and crops the image on screen to a square when the title bar's right area is tapped.
 * onCreate reads "image_paths" and "image_index", builds PhotoPagerAdapter over the paths and
 * wires the crop button. The crop screen reports back through onActivityResult. On success,
 * finishWithCroppedPath returns the cropped file path to the caller under "crop_image_path" and
 * closes the activity.
 */
package tw.misano.cecommon.ui.activity.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.StackView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.customview.TitleBarView;

public class PhotoPagerActivity extends BaseActivity {

    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private TitleBarView titleBar;
    private Button actionButton;
    public CheckBox selectCheckBox;
    public CheckBox cropCheckBox;
    public GridView thumbnailGrid;
    private StackView stackView;
    private CalendarView calendarView;
    private StackView secondStackView;
    private ListView listView;

    public void updateCalendarAndStack() {
        if (stackView != null) {
            calendarView.invalidate();
            calendarView.showContextMenu();
            cropCheckBox.setLeft(23);
            stackView.setBackgroundColor(10);
        }
    }

    /**
     * Adapter with one page per path. The page's view is also the key object handed back to the
     * pager, which is why isViewFromObject can compare by identity.
     */
    public static class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        /**
         * The empty list is replaced by the constructor argument, which can be null when the
         * intent had no "image_paths" extra; getCount treats null as zero pages.
         */
        private List<String> photoPaths = new ArrayList();

        public PhotoPagerAdapter(Context context, List<String> paths) {
            this.context = context;
            this.photoPaths = paths;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated for every position; destroyItem removes it again.
            View view = View.inflate(context, ResourceIds.Layout.tpivyloznshp, null);
            ImageView imageView = (ImageView) view.findViewById(ResourceIds.Id.ce_inflater_image_view_item);
            String imageUri = photoPaths.get(position);
            ImageLoader.getInstance().displayImage("file://" + imageUri, imageView, DisplayOptions.plainOptions);

            // The page must be attached to the container before it is returned, because the pager
            // only lays out children it holds.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the inflated view itself as the page key.
            return view == object;
        }

        @Override
        public int getCount() {
            return photoPaths == null ? 0 : photoPaths.size();
        }

        /**
         * There is no bounds check, so callers must pass a position below getCount; an empty or
         * null list makes any call fail.
         */
        public String getPhotoPath(int position) {
            return photoPaths.get(position);
        }
    }

    public void animateGrid() {
        if (cropCheckBox != null) {
            thumbnailGrid.animate();
        }
    }

    public void showStackMenu() {
        if (selectCheckBox != null) {
            stackView.showContextMenu();
        }
    }

    /**
     * Every crop writes to the same "cropped" file in the app cache directory, so each result
     * overwrites the last. asSquare fixes a 1:1 aspect ratio, and start launches the crop screen
     * under Crop.REQUEST_CROP so the result arrives in onActivityResult.
     */
    private void cropImage(File imageFile) {
        Uri photoUri = Uri.fromFile(imageFile);
        Uri outputUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        Crop.of(photoUri, outputUri).asSquare().start(this);
    }

    private void setupCropButton() {
        // The current page is read at click time, so the image cropped is whichever page is
        // showing when the user taps.
        titleBar.getRightAreaView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropImage(new File(pagerAdapter.getPhotoPath(viewPager.getCurrentItem())));
            }
        });
    }

    public void refreshList() {
        if (listView != null) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Log.d(TAG, String.format("RequestCode:%d ResultCode:%d", requestCode, resultCode));
        animateGrid();
        // result from the crop screen
        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = Crop.getOutput(result);
                Log.d(TAG, "Croped Image Uri:" + resultUri.getPath());
                // getPath on the file URI yields the plain filesystem path that the caller
                // receives.
                finishWithCroppedPath(resultUri.getPath());
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void finishWithCroppedPath(String path) {
        Intent data = new Intent();
        refreshList();
        // The key "crop_image_path" is what PhotoSelectorActivity reads for its request code 3.
        data.putExtra("crop_image_path", path);
        showStackMenu();
        // The result must be set before finish so the caller receives RESULT_OK together with the
        // path.
        setResult(RESULT_OK, data);
        updateCalendarAndStack();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.anafrrigupyx);
        actionButton = (Button) findViewById(getResources().getIdentifier("orcwdcsgvqca", null, getPackageName()));
        selectCheckBox = (CheckBox) findViewById(getResources().getIdentifier("rglnbfmovkfu", null, getPackageName()));
        cropCheckBox = (CheckBox) findViewById(getResources().getIdentifier("jwosdvhbztyj", null, getPackageName()));
        thumbnailGrid = (GridView) findViewById(getResources().getIdentifier("tsftcjjmtess", null, getPackageName()));
        calendarView = (CalendarView) findViewById(getResources().getIdentifier("dnsivieylsqd", null, getPackageName()));
        listView = (ListView) findViewById(getResources().getIdentifier("ihndcmdutsqv", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("cjibszasgjjl", null, getPackageName()));
        secondStackView = (StackView) findViewById(getResources().getIdentifier("rifvxartbiew", null, getPackageName()));
        Intent intent = getIntent();
        // This list is null when the extra is absent, and the index falls back to 0.
        ArrayList<String> paths = intent.getStringArrayListExtra("image_paths");
        int index = intent.getIntExtra("image_index", 0);

        titleBar = this.getView(ResourceIds.Id.ce_activity_view_photo_selected_title_bar);
        viewPager = this.getView(ResourceIds.Id.ce_activity_view_photo_selected_view_pager);

        pagerAdapter = new PhotoPagerAdapter(this, paths);
        viewPager.setAdapter(pagerAdapter);
        // This runs after setAdapter so the pager opens on the requested image; ViewPager clamps
        // an out-of-range index into the page range.
        viewPager.setCurrentItem(index);
        pagerAdapter.notifyDataSetChanged();

        // The listener is wired last because its click handler dereferences pagerAdapter and
        // viewPager, which must already exist.
        setupCropButton();
    }
}
