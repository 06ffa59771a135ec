/*
 * Launches the app's launcher activity in Robolectric and follows the activities it starts, up to
 * five hops. It then prints the class and visible texts of the last screen and renders that screen
 * to a PNG. A hop ends as soon as a started intent appears. If none appears within 100 polls 30 ms
 * apart, the current screen is taken as final.
 */
package tw.misano.tweogn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app from the manifest's launcher against the server stand-in, lets
 * it settle, prints the screen it reached with its texts and writes target/start-screen.png.
 * Not part of the test run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launcher);
        // Caps the run at five hops even if screens keep starting others.
        for (int i = 0; i < 5; i++) {
            Intent next = null;
            // Each try idles, reads the next started intent, then sleeps 30 ms, so 100 tries allow
            // about 3 s of real time for background work to post a start.
            for (int wait = 0; wait < 100 && next == null; wait++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(30);
            }
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480x800 before drawing gives the views sizes that
        // match the bitmap they are drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped with its whole subtree, and Buttons
     * and EditTexts print too since they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
