/*
 * Draws an indeterminate progress ring: an arc that spins while its length keeps growing and
 * shrinking, and that changes color each cycle. start() launches a repeating rotation animator,
 * which moves startAngle through a full turn, and also starts the sweep animator. The sweep
 * animator's end listener starts the shrink animator. The shrink animator's end listener advances
 * the color and starts the sweep animator again, so the two loop until they are cancelled. At each
 * switch, accumulatedAngle takes an offset so that draw() can hold one end of the arc still.
 * stop() cancels all four animators, and each listener's cancelled flag breaks the loop.
 */
package tw.misano.cecommon.customview.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import tw.misano.cecommon.ResourceIds;

public class CircularProgressDrawable extends Drawable implements Animatable {

    /**
     * Shared by all instances; it interpolates between two ARGB ints during the last part of the
     * shrink phase.
     */
    private static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    public static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator defaultRotationInterpolator = new LinearInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Drawing rectangle inset for the stroke, recomputed in onBoundsChange and passed to drawArc.
     */
    private final RectF bounds = new RectF();

    public enum Style { NORMAL, ROUNDED }

    private float strokeWidth;

    private int[] colors;
    private int colorIndex;

    /**
     * Color of the current cycle and the starting point of the blend. It is kept apart from the
     * paint's color, which the shrink phase overwrites with blended values.
     */
    private int currentColor;

    private float sweepSpeed;

    private float rotationSpeed;

    /**
     * Arc length range in degrees: the sweep animator grows from min to max, and the shrink
     * animator goes back.
     */
    private int minSweepAngle, maxSweepAngle;

    /**
     * Set by start() and cleared by stop(); each of them returns early when called again in the
     * same state.
     */
    private boolean running;

    /**
     * Chooses which end of the arc draw() holds still: the start while growing, the far end while
     * shrinking.
     */
    private boolean growing;

    /**
     * True from start() until the first sweep ends, which makes that first sweep begin at 0
     * degrees instead of minSweepAngle.
     */
    private boolean restarting;

    private float sweepAngle;

    /**
     * Sum of the offsets added at each phase switch, subtracted from startAngle in draw(). With
     * min 20 and max 300, each full cycle adds 60 + 20 = 80 degrees.
     */
    private float accumulatedAngle = 0.0f;

    private Paint paint;

    private float startAngle = 0.0f;

    /**
     * At 1 the full arc is drawn; below 1, draw() scales the sweep by it; at 0 nothing is visible.
     */
    private float fadeScale = 1.0f;

    private ValueAnimator sweepAnimator;
    private ValueAnimator shrinkAnimator;

    private ValueAnimator rotationAnimator;
    private Interpolator sweepInterpolator;
	private Interpolator rotationInterpolator;
	private ValueAnimator fadeAnimator;

    private CircularProgressDrawable(int[] colors, float strokeWidth, float sweepSpeed, float rotationSpeed,
                                     int minSweepAngle, int maxSweepAngle, Style style,
                                     Interpolator rotationInterpolator, Interpolator sweepInterpolator) {
        this.sweepInterpolator = sweepInterpolator;
		this.rotationInterpolator = rotationInterpolator;
        this.strokeWidth = strokeWidth;

        colorIndex = 0;
        this.colors = colors;
        // colors must hold at least one entry; an empty array fails here with an index error.
        currentColor = this.colors[0];

        this.sweepSpeed = sweepSpeed;
        this.rotationSpeed = rotationSpeed;

        this.minSweepAngle = minSweepAngle;
        this.maxSweepAngle = maxSweepAngle;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(style == Style.ROUNDED ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(this.colors[0]);

        // Must come after the speeds, angles and interpolators are assigned, because the animators
        // read their durations and ranges when they are built.
        setupAnimators();
    }

    private void setFadeScale(float fadeScale) {
        this.fadeScale = fadeScale;
        invalidateSelf();
    }

    /**
     * fadeScale is reset because the fade animator's end leaves it at 0, and that would make every
     * later arc zero-length.
     */
    private void prepareStart() {
        // Make sure we aren't fading out
        restarting = true;
        fadeScale = 1.0f;
        paint.setColor(currentColor);
    }

    /**
     * Shifts the drawn start back by the short arc's length, so the new growing arc begins where
     * the shrunk arc began; with min 20, a shrunk arc spanning 340 to 360 becomes a growing arc
     * that starts at 340.
     */
    private void beginGrowPhase() {
        growing = true;
        accumulatedAngle += minSweepAngle;
    }

    /**
     * Matches the 360 - sweep term that draw() adds while shrinking, so the start end does not
     * jump at the switch; with max 300, both changes are 60 degrees.
     */
    private void beginShrinkPhase() {
        growing = false;
        accumulatedAngle += 360 - maxSweepAngle;
    }

    private void setupAnimators() {


        rotationAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        rotationAnimator.setInterpolator(rotationInterpolator);
        // The duration is 2000 ms per turn divided by rotationSpeed: speed 1 gives 2000 ms, and
        // speed 2 gives 1000 ms.
        rotationAnimator.setDuration((long) (2000 / rotationSpeed));
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = animator.getAnimatedFraction();

                // Uses the interpolated fraction rather than the animated value, so the angle is
                // 360 times that fraction.
                setStartAngle(360 * fraction);
            }
        });
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Restart from the beginning on each repeat
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        
        
        // The update listener rebuilds the angle from the fraction, so only this animator's
        // duration and interpolator shape the sweep.
        sweepAnimator = ValueAnimator.ofFloat(new float[]{minSweepAngle, maxSweepAngle});
        sweepAnimator.setInterpolator(sweepInterpolator);
        // 600 ms per phase at sweepSpeed 1; a speed of 0.5 gives 1200 ms.
        sweepAnimator.setDuration((long) (600 / sweepSpeed));
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = animator.getAnimatedFraction();
                float angle;

                // With max 300, min 20 and fraction 0.5, the first sweep gives 150, and later
                // sweeps give 0.5 * 280 + 20 = 160.
                if(restarting){
                    // First do a small sweep
                    angle = fraction * maxSweepAngle;
                } else {
                    // Full sweep from small to large
                    angle = fraction * (maxSweepAngle - minSweepAngle) + minSweepAngle;
                }

                setSweepAngle(angle);
            }
        });
        // Each listener has its own cancelled flag. Start clears it, cancel sets it, and end starts the
        // next phase only while it is clear.
        sweepAnimator.addListener(new Animator.AnimatorListener() {

		   boolean cancelled = false;

			@Override
			public void onAnimationRepeat(Animator animation) {
				 
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// cancel() is followed by onAnimationEnd, so this flag is what keeps the end
				// callback from chaining.
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Only chain the shrink phase when the sweep was not cancelled
				if(!cancelled){
					// Clearing restarting makes every later sweep start from minSweepAngle. The
					// offset is added before shrinkAnimator.start() so that it is in place for the
					// shrink's first frame.
					restarting = false;
					beginShrinkPhase();
					shrinkAnimator.start();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				cancelled = false;
				// Marks the grow phase for draw(). The first sweep after start() gets this only
				// here, since beginGrowPhase runs only after a shrink.
				growing = true;
			}});
		
		shrinkAnimator = ValueAnimator.ofFloat(new float[]{maxSweepAngle, minSweepAngle});
		shrinkAnimator.setInterpolator(sweepInterpolator);
		shrinkAnimator.setDuration((long) (600 / sweepSpeed));
		shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		    @Override
		    public void onAnimationUpdate(ValueAnimator animator) {
		        float fraction = animator.getAnimatedFraction();
		        // Shrink from big to small
		        float angle = maxSweepAngle - fraction * (maxSweepAngle - minSweepAngle);

		        setSweepAngle(angle);
		        long duration = animator.getDuration();
		        
		        // fi is the play time divided by the duration. Colors blend only in the last 30% of the shrink: fi =
		        // 0.85 gives a factor of (0.85 - 0.7) / 0.3 = 0.5.
		        float fi = (float)animator.getCurrentPlayTime() / (float)duration;
		        
		        // With a single color, the blend is skipped and the paint keeps currentColor.
		        if (colors.length > 1 && fi > 0.7f) {
		        	// The target is the next color in the array, wrapping at the end: with three
		        	// colors and colorIndex 2, it blends toward colors[0]. The end listener then
		        	// sets that same color, so the blend leads into it.
		        	int color = (Integer) colorEvaluator.evaluate((fi - 0.7f)/(1f - 0.7f), currentColor, colors[(colorIndex + 1) % colors.length]);
		        	paint.setColor(color);
		        }
		    }
		});
			shrinkAnimator.addListener(new Animator.AnimatorListener() {
			   boolean cancelled;
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				    // Only chain the grow phase when the shrink was not cancelled
					if(!cancelled){
						// The offset is added before the sweep restarts. The color index wraps, so
						// index 2 of 3 becomes 0.
						beginGrowPhase();
						// Choose the next color
						colorIndex = (colorIndex + 1) % colors.length;
						currentColor = colors[colorIndex];
						paint.setColor(currentColor);
						sweepAnimator.start();
					}
				}

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }
            });
        
        // A linear 200 ms fade that scales fadeScale from 1 down to 0.
        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeAnimator.setInterpolator(linearInterpolator);
        fadeAnimator.setDuration(200L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = animator.getAnimatedFraction();

                    // Each frame shortens the arc in draw(); at fraction 0.25 the arc is drawn at
                    // three quarters of its sweep.
                    setFadeScale(1 - fraction);

            }
        });

        fadeAnimator.addListener(new Animator.AnimatorListener() {
        	
           	private boolean cancelled;
			
        	@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Also runs on cancel, so a cancelled fade still leaves the arc invisible until
				// prepareStart resets fadeScale.
				setFadeScale(0f);
				if(!cancelled){
					stop();
				}
			}

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }
        });
    }

    private void cancelAnimators() {
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        shrinkAnimator.cancel();
        fadeAnimator.cancel();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidateSelf();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidateSelf();
    }

    /**
     * With rotation 100, accumulatedAngle 60 and a shrinking sweep of 200, the start is 100 - 60 +
     * 160 = 200 and the arc ends at 400, which is 40. While growing, the same arc would start at
     * 40.
     */
    @Override
    public void draw(Canvas canvas) {
        // Grow from start to finish, shrink from finish to start
        float startAngle = this.startAngle - accumulatedAngle;
        float sweepAngle = this.sweepAngle;
        if (!growing) {
            startAngle += 360 - sweepAngle;
        }
        // Java's % keeps the sign of the left operand, so this angle can be negative.
        startAngle %= 360;

        if (fadeScale < 1f) {
            // We are fading out, change widths to create end effect
            sweepAngle *= fadeScale;
            // Moves the start forward by the length removed, so the arc shrinks toward its fixed
            // end: a sweep of 300 at fadeScale 0.5 becomes 150 and starts 150 degrees later.
            startAngle = (this.sweepAngle - sweepAngle + startAngle) % 360;
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring paints only a stroke and leaves the rest of the bounds
        // untouched.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets by half the stroke plus 0.5 px so the stroke, which is centered on the arc path,
        // stays inside the bounds: stroke 4 in 0..100 gives 2.5..97.5.
        this.bounds.left = bounds.left + strokeWidth / 2f + 0.5f;
        this.bounds.right = bounds.right - strokeWidth / 2f - 0.5f;
        this.bounds.top = bounds.top + strokeWidth / 2f + 0.5f;
        this.bounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        running = true;
        // prepareStart runs before the animators, so the first sweep frame already sees restarting
        // and a full fadeScale.
        prepareStart();
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        running = false;
        // Cancelling sets each listener's cancelled flag, so no end callback chains the next
        // phase; startAngle and sweepAngle keep their last values.
        cancelAnimators();
        invalidateSelf();
    }

    /**
     * Collects settings on top of resource-based defaults. Setters other than setColor validate
     * through ProgressBarChecks, and build() hands everything to the private constructor, which
     * creates the animators at once.
     */
    public static class Builder {
        private int[] colors;
        private float strokeWidth;

        private float sweepSpeed;

        private float rotationSpeed;

        private int minSweepAngle, maxSweepAngle;

        /**
         * Assigned only in applyDefaults, so every built drawable uses ROUNDED caps.
         */
        private Style style;

        private Interpolator sweepInterpolator = CircularProgressDrawable.decelerateInterpolator;

        /**
         * Rotation uses the linear interpolator by default, and sweep uses the decelerate
         * interpolator.
         */
        private Interpolator rotationInterpolator = CircularProgressDrawable.defaultRotationInterpolator;

        public Builder(Context context) {
            this(context, false);
        }

        /**
         * centerColor selects a fixed blue with 20 to 300 degree sweeps instead of the color and
         * angles from resources.
         */
        public Builder(Context context, boolean centerColor) {
            applyDefaults(context, centerColor);
        }

        private void applyDefaults(Context context, boolean centerColor) {
            // getDimension returns the dimension converted to pixels.
            strokeWidth = context.getResources().getDimension(ResourceIds.DimenRes.progress_stroke_width);
            sweepSpeed = 1.0f;
            rotationSpeed = 1.0f;

            if (centerColor) {
                colors = new int[] { Color.BLUE };
                minSweepAngle = 20;
                maxSweepAngle = 300;
            } else {
                colors = new int[] { context.getResources().getColor(ResourceIds.Colors.progress_color) };
                minSweepAngle = context.getResources().getInteger(ResourceIds.IntegerRes.progress_min_sweep_angle);
                maxSweepAngle = context.getResources().getInteger(ResourceIds.IntegerRes.progress_max_sweep_angle);
            }
            style = Style.ROUNDED;
        }

        public Builder sweepSpeed(float sweepSpeed) {
            ProgressBarChecks.checkSpeed(sweepSpeed);
            this.sweepSpeed = sweepSpeed;
            return this;
        }
        
        public Builder setColor(int color){
        	this.colors = new int[] { color };
        	return this;
        }
        
        public Builder setColors(int[] colors){
        	ProgressBarChecks.checkColors(colors);
        	this.colors = colors;
        	return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(colors, strokeWidth,
                    sweepSpeed, rotationSpeed, minSweepAngle, maxSweepAngle,
                    style, rotationInterpolator, sweepInterpolator);
        }

        public Builder rotationSpeed(float rotationSpeed) {
            ProgressBarChecks.checkSpeed(rotationSpeed);
            this.rotationSpeed = rotationSpeed;
            return this;
        }

        public Builder minSweepAngle(int minSweepAngle) {
            ProgressBarChecks.checkAngle(minSweepAngle);
            this.minSweepAngle = minSweepAngle;
            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            ProgressBarChecks.checkDimension(strokeWidth, "StrokeWidth");
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder maxSweepAngle(int maxSweepAngle) {
            ProgressBarChecks.checkAngle(maxSweepAngle);
            this.maxSweepAngle = maxSweepAngle;
            return this;
        }

    }
}
