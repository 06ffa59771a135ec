/*
 * Draws a round play or pause button with a progress ring and tracks elapsed play time itself.
 * togglePlayState flips the state, calls the listener and starts or stops a ticker posted every
 * TICK_MS; the ticker adds real elapsed uptime to progress and ends play when progress reaches
 * max. setMax resets everything, and onDraw renders ring and icon from the shared playing,
 * progress and max fields.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round play/pause button: togglePlayState switches between the two and tells the listener; while
 * playing, a ring fills up over max milliseconds, then the button returns to play.
 */
public class PlayerButton extends View {
    private static final long TICK_MS = 100;

    public interface PlayStateListener {
        void onPlay();

        void onPause();
    }

    private PlayStateListener listener;
    private boolean playing = false;
    private int max = 0;
    /**
     * Milliseconds played so far; kept across a pause so resuming continues the ring.
     */
    private long progress = 0;
    private long lastTick;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path icon = new Path();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long now = SystemClock.uptimeMillis();
            // Adds measured elapsed time rather than TICK_MS, so a late tick still counts its true
            // delay.
            progress += now - lastTick;
            lastTick = now;
            // With max 0 the end is never reached and the ticker keeps running until paused; with
            // max 3000 about thirty ticks end play and reset the ring.
            if (max > 0 && progress >= max) {
                // playback has reached its end
                playing = false;
                progress = 0;
            } else {
                postDelayed(this, TICK_MS);
            }
            invalidate();
        }
    };

    public PlayerButton(Context context) {
        super(context);
    }

    public PlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayStateChangeListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /** Length of the recording in milliseconds; also starts the ring over. */
    public void setMax(int max) {
        this.max = max;
        playing = false;
        progress = 0;
        // Drops a pending tick so an old run cannot keep adding to the reset progress.
        removeCallbacks(ticker);
        invalidate();
    }

    public void togglePlayState() {
        playing = !playing;
        // Prevents a second ticker chain when toggled quickly.
        removeCallbacks(ticker);
        if (playing) {
            // Starting the clock now keeps paused time out of progress.
            lastTick = SystemClock.uptimeMillis();
            postDelayed(ticker, TICK_MS);
            if (listener != null) listener.onPlay();
        } else {
            if (listener != null) listener.onPause();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        // The radius leaves room for the stroke: for a 160px view the stroke is 10 and the radius
        // 70.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke;
        ring.set(cx - r, cy - r, cx + r, cy + r);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        if (max > 0 && progress > 0) {
            paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
            // Sweep starts at the top and grows clockwise; progress 750 of 3000 gives 90 degrees,
            // and min caps it at a full circle.
            canvas.drawArc(ring, -90, 360f * Math.min(progress, max) / max, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // Icon half-size; with radius 70 it is 28, so each pause bar is about 18.7px wide.
        float s = r / 2.5f;
        if (playing) {
            // pause: two bars
            canvas.drawRect(cx - s, cy - s, cx - s / 3f, cy + s, paint);
            canvas.drawRect(cx + s / 3f, cy - s, cx + s, cy + s, paint);
        } else {
            // play: a triangle
            icon.reset();
            icon.moveTo(cx - s * 0.7f, cy - s);
            icon.lineTo(cx + s, cy);
            icon.lineTo(cx - s * 0.7f, cy + s);
            icon.close();
            canvas.drawPath(icon, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker so it does not run after the view is detached.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
