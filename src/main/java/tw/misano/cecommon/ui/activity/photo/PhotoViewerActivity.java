package tw.misano.cecommon.ui.activity.photo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.base.BaseActivity;

/**
 * Full-screen view of one chat photo. The image grows from the on-screen rectangle of the tapped
 * thumbnail (INTENT_IMAGE_X/Y/W/H_TAG); a tap closes the screen.
 */
public class PhotoViewerActivity extends BaseActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("INTENT_IMAGE_URL_TAG");
        ImageLoader.getInstance().displayImage(url, imageView, DisplayOptions.plainOptions);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (extras != null && savedInstanceState == null) {
            final int x = extras.getInt("INTENT_IMAGE_X_TAG");
            final int y = extras.getInt("INTENT_IMAGE_Y_TAG");
            final int w = extras.getInt("INTENT_IMAGE_W_TAG");
            final int h = extras.getInt("INTENT_IMAGE_H_TAG");
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    zoomFrom(x, y, w, h);
                    return true;
                }
            });
        }
    }

    /**
     * Starts the view scaled down onto the thumbnail rectangle and animates it to full size.
     */
    private void zoomFrom(int x, int y, int w, int h) {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (w <= 0 || h <= 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleX((float) w / viewWidth);
        imageView.setScaleY((float) h / viewHeight);
        imageView.setTranslationX(x - location[0]);
        imageView.setTranslationY(y - location[1]);
        imageView.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(250).start();
    }
}
