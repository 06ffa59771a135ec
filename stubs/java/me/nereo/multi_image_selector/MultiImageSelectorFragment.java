// Stand-in for MultiImageSelector's me.nereo.multi_image_selector.MultiImageSelectorFragment
// (not served): a grid of the pictures in the device's public DCIM and Pictures directories,
// newest first, with an optional camera tile. Arguments: max_select_count, select_count_mode
// (0 = one selected at a time, 1 = up to max_select_count), show_camera, single_select (a tap
// returns the picture at once instead of opening the preview), CAMERA_BACKGROUND (drawable res
// of the camera tile, 0 = plain). The host activity implements the callbacks.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.nereo.multi_image_selector.bean.Image;

public class MultiImageSelectorFragment extends Fragment {

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(Image image);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);

        void onSelectionCleared();
    }

    public interface PreviewCallback {
        void onPreviewImage(int position, String folder, List<Image> images);

        void onFolderShown(String folder);
    }

    public static final String ALL_FOLDERS = "all";
    private static final int REQUEST_CAMERA = 100;
    private static final int THUMB_SIZE = 256;

    private final List<Image> images = new ArrayList<>();
    private final List<Image> selected = new ArrayList<>();
    private Callback callback;
    private PreviewCallback previewCallback;
    private GridAdapter adapter;
    private boolean showCamera;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
        if (context instanceof PreviewCallback) {
            previewCallback = (PreviewCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showCamera = getArguments() != null && getArguments().getBoolean("show_camera", false);
        // Only a grid is built; MultiImageSelector's fragment also has a folder list for browsing
        // one album at a time.
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(4);
        grid.setVerticalSpacing(4);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanned on every resume: storage access may have been granted meanwhile.
        loadImages();
    }

    public void clearSelection() {
        selected.clear();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionCleared();
        }
    }

    /**
     * Walks the DCIM and Pictures directories on the calling thread; MultiImageSelector instead
     * queries MediaStore's image table through a loader, so it also finds indexed pictures kept in
     * other directories.
     */
    private void loadImages() {
        Set<String> selectedPaths = new HashSet<>();
        for (Image image : selected) {
            selectedPaths.add(image.path);
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        images.clear();
        selected.clear();
        for (File file : files) {
            Image image = new Image(file.getAbsolutePath());
            images.add(image);
            if (selectedPaths.contains(image.path)) {
                selected.add(image);
            }
        }
        adapter.notifyDataSetChanged();
        if (previewCallback != null) {
            previewCallback.onFolderShown(ALL_FOLDERS);
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory()) {
                collect(child, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp")) {
                out.add(child);
            }
        }
    }

    private void onImageTapped(int index) {
        Image image = images.get(index);
        if (getArguments().getBoolean("single_select", false)) {
            if (callback != null) {
                callback.onSingleImageSelected(image.path);
            }
        } else if (previewCallback != null) {
            previewCallback.onPreviewImage(index, ALL_FOLDERS, new ArrayList<>(images));
        }
    }

    private void onCheckTapped(int index) {
        Image image = images.get(index);
        if (selected.remove(image)) {
            if (callback != null) {
                callback.onImageUnselected(image.path);
                if (selected.isEmpty()) {
                    callback.onSelectionCleared();
                }
            }
        } else {
            if (getArguments().getInt("select_count_mode", 0) == 0) {
                selected.clear();
            } else if (selected.size() >= getArguments().getInt("max_select_count", 9)) {
                return;
            }
            selected.add(image);
            if (callback != null) {
                callback.onImageSelected(image);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // No EXTRA_OUTPUT file is passed, so the camera app returns only a small preview bitmap in
        // the data extra; MultiImageSelector hands the camera a temporary file to write the
        // full-size photo into.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    // The camera app hands back its picture in the "data" extra; it is saved to a cache file.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
                || data.getExtras() == null) {
            return;
        }
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        File file = new File(getActivity().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return;
        }
        if (callback != null) {
            callback.onCameraShot(file);
        }
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // A grid cell as tall as it is wide.
    private static class SquareCell extends FrameLayout {
        SquareCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareCell cell = new SquareCell(parent.getContext());
            ImageView picture = new ImageView(parent.getContext());
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(picture, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (showCamera && position == 0) {
                int background = getArguments().getInt("CAMERA_BACKGROUND", 0);
                if (background != 0) {
                    picture.setBackgroundResource(background);
                } else {
                    picture.setBackgroundColor(Color.DKGRAY);
                }
                picture.setScaleType(ImageView.ScaleType.CENTER);
                picture.setImageResource(android.R.drawable.ic_menu_camera);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return cell;
            }
            final int index = position - (showCamera ? 1 : 0);
            Image image = images.get(index);
            picture.setBackgroundColor(Color.LTGRAY);
            // Decoded on the UI thread each time the cell is built, with no cache;
            // MultiImageSelector loads thumbnails asynchronously through an image-loading library.
            picture.setImageBitmap(decodeThumbnail(image.path));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageTapped(index);
                }
            });
            ImageView check = new ImageView(parent.getContext());
            check.setImageResource(selected.contains(image)
                    ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckTapped(index);
                }
            });
            cell.addView(check, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            return cell;
        }
    }
}
