/*
 * A title bar with center, left and right texts, left and right icons and a colored background,
 * configured from TitleBarView styleable attributes. initView inflates view_title_bar, reads the
 * attributes into fields with sentinel defaults, then calls refreshViews to push every field onto
 * the child views. Each setter changes one field and reapplies only its own part. Background color
 * and alpha are stored separately and combined each time applyBarBackground runs. Showing the left
 * icon installs a click handler that finishes the hosting Activity, so the context must then be an
 * Activity.
 */
package tw.misano.cecommon.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import tw.misano.cecommon.ResourceIds.Colors;
import tw.misano.cecommon.ResourceIds.Id;
import tw.misano.cecommon.ResourceIds.Layout;
import tw.misano.cecommon.ResourceIds.Styleable;
import tw.misano.cecommon.utils.StringUtils;

public class TitleBarView extends RelativeLayout {
	private static final String TAG = TitleBarView.class.getSimpleName();

	private VideoView videoView;
	private CalendarView calendarView;
	private Button actionButton;
	private GridView gridView;
	
	public ScrollView topScrollView,bottomScrollView;

	private TextView centerTextView;

	private ImageView leftIconView;
	private ImageView rightIconView;

	/**
	 * initView replaces these with TypedArray.getString results, which are null for attributes
	 * that are absent.
	 */
	private String centerTitle = "";
	private String leftTitle = "";
	private String rightTitle = "";

	private boolean showLeftIcon = false;
	private boolean showRightIcon = false;
	private Drawable leftIcon = null;
	private Drawable rightIcon = null;

	/**
	 * A value of -1 means no padding was given; refreshViews applies only values of 0 or more.
	 */
	private float leftIconPadding = -1;
	private float rightIconPadding = -1;

	/**
	 * Integer.MAX_VALUE marks an unset color, so a color whose value really is 0x7FFFFFFF would
	 * also be skipped.
	 */
	private int centerTitleColor = Integer.MAX_VALUE;
	private int leftTitleColor = Integer.MAX_VALUE;
	private int rightTitleColor = Integer.MAX_VALUE;

	/**
	 * Pixel sizes from getDimension; 0 keeps the size set in the layout.
	 */
	private float centerTitleTextSize;
	private float leftTitleTextSize;
	private float rightTitleTextSize;

	private View barLayout;
	private View leftAreaView, rightAreaView;
	/**
	 * Any alpha bits in this color are replaced by barBackgroundAlpha, a value from 0 to 1,
	 * whenever applyBarBackground runs.
	 */
	private int barBackgroundColor;

	private float barBackgroundAlpha;

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context, attrs);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	public TitleBarView(Context context) {
		super(context);

		initView(context, null);
	}

	/**
	 * layoutId must name a TextView. A blank title makes it INVISIBLE, which keeps its space in
	 * the layout. Otherwise the color and size are applied only when set, and the text is written
	 * last.
	 */
	private void applyTitle(int layoutId, String title, int titleColor,
			float textSize) {
		if (StringUtils.isBlank(title)) {
			findViewById(layoutId).setVisibility(View.INVISIBLE);
		} else {
			findViewById(layoutId).setVisibility(View.VISIBLE);
			// Integer.MAX_VALUE marks a color that was not set
			if (titleColor != Integer.MAX_VALUE) {
				((TextView) findViewById(layoutId)).setTextColor(titleColor);
			}

			// The size comes from getDimension and is already in pixels, so COMPLEX_UNIT_PX stops
			// it being scaled a second time.
			if (textSize != 0) {
				((TextView) findViewById(layoutId)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX, textSize);
			}

			((TextView) findViewById(layoutId)).setText(title);
		}
	}

	/**
	 * attrs is null for the one-argument constructor, and every attribute then takes its default.
	 * Views must be inflated before any lookup, and barLayout must be found before refreshViews,
	 * because applyBarBackground draws on it.
	 */
	private void initView(Context context, AttributeSet attrs) {
		inflate(context, Layout.view_title_bar, this);

		this.videoView = ((VideoView) findViewById(getResources()
				.getIdentifier("ajdveudfgwga", null,
						getContext().getPackageName())));
		this.calendarView = ((CalendarView) findViewById(getResources()
				.getIdentifier("nkdvttxlxudv", null,
						getContext().getPackageName())));
		this.actionButton = ((Button) findViewById(getResources()
				.getIdentifier("fpdsxfezzijy", null,
						getContext().getPackageName())));
		this.gridView = ((GridView) findViewById(getResources()
				.getIdentifier("gpqplargrszy", null,
						getContext().getPackageName())));
		this.topScrollView = ((ScrollView) findViewById(getResources()
				.getIdentifier("rarytualyroo", null,
						getContext().getPackageName())));
		this.bottomScrollView = ((ScrollView) findViewById(getResources()
				.getIdentifier("ihozusfltheb", null,
						getContext().getPackageName())));
		this.centerTextView = (TextView) findViewById(Id.ce_title_bar_center_text);

		TypedArray arrays = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.TitleBarView, 0, 0);

		try {
			centerTitle = arrays
					.getString(Styleable.TitleBarView_center_title);
			leftTitle = arrays.getString(Styleable.TitleBarView_left_title);
			rightTitle = arrays.getString(Styleable.TitleBarView_right_title);
			showLeftIcon = arrays.getBoolean(
					Styleable.TitleBarView_show_left_icon, false);
			showRightIcon = arrays.getBoolean(
					Styleable.TitleBarView_show_right_icon, false);
			barBackgroundColor = arrays
					.getColor(
							Styleable.TitleBarView_bar_background,
							context.getResources().getColor(
									Colors.title_bar_background));

			leftIcon = arrays.getDrawable(Styleable.TitleBarView_left_icon);
			rightIcon = arrays.getDrawable(Styleable.TitleBarView_right_icon);
			leftIconPadding = arrays.getDimension(
					Styleable.TitleBarView_left_icon_padding, -1);
			rightIconPadding = arrays.getDimension(
					Styleable.TitleBarView_right_icon_padding, -1);
			centerTitleColor = arrays.getColor(
					Styleable.TitleBarView_title_color, Integer.MAX_VALUE);
			leftTitleColor = arrays
					.getColor(Styleable.TitleBarView_left_title_color,
							Integer.MAX_VALUE);
			rightTitleColor = arrays.getColor(
					Styleable.TitleBarView_right_title_color, Integer.MAX_VALUE);
			centerTitleTextSize = arrays.getDimension(
					Styleable.TitleBarView_center_title_text_size, 0);
			leftTitleTextSize = arrays.getDimension(
					Styleable.TitleBarView_left_title_text_size, 0);
			rightTitleTextSize = arrays.getDimension(
					Styleable.TitleBarView_right_title_text_size, 0);
			barBackgroundAlpha = arrays.getFloat(
					Styleable.TitleBarView_bar_background_alpha, 1.0f);
		} finally {
			// The TypedArray is recycled in finally so that it is released even if a read throws.
			arrays.recycle();
		}

		barLayout = findViewById(Id.ce_title_bar_layout);

		refreshViews();
	}

	private void applyBarBackground() {
		// Example: an alpha of 0.5 gives (int)127.5 = 127 = 0x7F; color 0xFF336699 masked to
		// 0x336699 then becomes 0x7F336699. An alpha of 1 gives 255, which sets the top byte to
		// 0xFF.
		int alpha = (int) (barBackgroundAlpha * 255);
		int alphaColor = (alpha << 24) | (barBackgroundColor & 0x00FFFFFF);
		barLayout.setBackgroundColor(alphaColor);

		onAttachedHook();
	}

	/**
	 * Each call installs a new listener that replaces the previous one. The cast throws
	 * ClassCastException if the context is not an Activity.
	 */
	private void setupBackButton() {
		View backView = findViewById(Id.ce_title_bar_left);

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void onAttachedHook() {
		if (this.actionButton != null) {
			this.calendarView.requestFocus();
			this.topScrollView.requestFocus();
			this.gridView.performClick();
			this.videoView.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshLayout() {
		if (this.topScrollView != null) {
			
		}
	}

	public void adjustVideoLayout() {
		if (this.calendarView != null) {
			this.bottomScrollView.setVisibility(View.INVISIBLE);
			this.videoView.setLeft(49);
			this.bottomScrollView.setActivated(true);
		}
	}

	public void animateCalendar() {
		if (this.topScrollView != null) {
			this.calendarView.animate();
			this.topScrollView.setActivated(false);
		}
	}

	/**
	 * Reapplies every stored field. It also assigns leftIconView and rightIconView, which
	 * setLeftIcon, setRightIcon, setShowLeftIcon and setShowRightIcon use later, so those setters
	 * depend on initView having called this first.
	 */
	public void refreshViews() {
		applyTitle(Id.ce_title_bar_center_text, centerTitle, centerTitleColor,
				this.centerTitleTextSize);
		applyTitle(Id.ce_title_bar_left_text, leftTitle, leftTitleColor,
				this.leftTitleTextSize);
		applyTitle(Id.ce_title_bar_right_text, rightTitle, rightTitleColor,
				this.rightTitleTextSize);

		findViewById(Id.ce_title_bar_right_icon).setVisibility(
				showRightIcon ? View.VISIBLE : View.INVISIBLE);

		this.animateCalendar();

		leftIconView = (ImageView) findViewById(Id.ce_title_bar_left_icon);
		leftIconView.setVisibility(showLeftIcon ? View.VISIBLE
				: View.INVISIBLE);

		if (leftIcon != null) {
			leftIconView.setImageDrawable(leftIcon);
		}

		// The left icon gets padding only on its left side and the right icon only on its right;
		// their other sides are set to 0.
		if (leftIconPadding >= 0) {
			leftIconView.setPadding((int) leftIconPadding, 0, 0, 0);
		}

		rightIconView = (ImageView) findViewById(Id.ce_title_bar_right_icon);

		if (rightIcon != null) {
			rightIconView.setImageDrawable(rightIcon);
		}

		if (rightIconPadding >= 0) {
			rightIconView.setPadding(0, 0, (int) rightIconPadding, 0);
		}

		centerTextView = (TextView) findViewById(Id.ce_title_bar_center_text);

		refreshLayout();

		// The back click handler is attached only when the left icon is shown, here or by
		// setShowLeftIcon. Hiding the icon later does not remove the handler.
		if (showLeftIcon) {
			setupBackButton();
		}

		// The background is applied last, after all child views are set up.
		applyBarBackground();
	}

	public void resetState() {
	}

	@Deprecated
	public void legacyHook() {
	}

	/**
	 * The view is looked up on the first call and cached, so later calls return the same view
	 * without another search.
	 */
	public View getLeftAreaView() {
		if (leftAreaView == null) {
			leftAreaView = findViewById(Id.ce_title_bar_left);
		}

		return leftAreaView;
	}

	public String getLeftTitleText() {
		return leftTitle;
	}

	public View getRightAreaView() {
		if (rightAreaView == null) {
			rightAreaView = findViewById(Id.ce_title_bar_right);
		}
		return rightAreaView;
	}

	/**
	 * Clamps to the range 0 to 1 (1.4 becomes 1, -0.2 becomes 0) and redraws only when the value
	 * changes. NaN passes both clamps and differs from itself, so it is stored, and (int)(NaN*255)
	 * is 0, which makes the bar fully transparent.
	 */
	public void setBarBackgroundAlpha(float barBackgroundAlpha) {
		barBackgroundAlpha = (barBackgroundAlpha < 0) ? 0 : barBackgroundAlpha;
		barBackgroundAlpha = (barBackgroundAlpha > 1) ? 1 : barBackgroundAlpha;

		if (barBackgroundAlpha != this.barBackgroundAlpha) {
			this.barBackgroundAlpha = barBackgroundAlpha;
			applyBarBackground();
		}
	}

	/**
	 * This sets the color on the view directly and keeps it, so a later alpha change redraws with
	 * this color.
	 */
	public void setBarBackgroundColor(int colorRGB) {
		this.barBackgroundColor = colorRGB;
		// Until applyBarBackground next runs, the bar shows this color's own alpha bits rather
		// than barBackgroundAlpha.
		this.barLayout.setBackgroundColor(colorRGB);
		onAttachedHook();
	}

	public void setBarBackgroundColorRes(int resId) {
		// Unlike applyBarBackground, this uses the resource color as it is, alpha included. An
		// unknown resId makes getColor throw Resources.NotFoundException.
		this.barBackgroundColor = getResources().getColor(resId);
		this.barLayout.setBackgroundColor(barBackgroundColor);
	}

	public void setCenterTextColorRes(int resId) {
		this.centerTitleColor = getResources().getColor(resId);
		adjustVideoLayout();
		applyTitle(Id.ce_title_bar_center_text, centerTitle,
				this.centerTitleColor, this.centerTitleTextSize);

		this.animateCalendar();
	}

	/**
	 * The title is stored so that refreshViews reapplies it; a blank title hides the view but
	 * keeps its space.
	 */
	public void setCenterTitleText(String title) {
		this.centerTitle = title;
		applyTitle(Id.ce_title_bar_center_text, title,
				this.centerTitleColor, this.centerTitleTextSize);
	}

	/**
	 * leftIconView comes from refreshViews. A null drawable leaves the current image in place.
	 */
	public void setLeftIcon(int resId) {
		this.leftIcon = getResources().getDrawable(resId);
		adjustVideoLayout();
		if (leftIcon != null) {
			leftIconView.setImageDrawable(leftIcon);
		}
	}

	public void setLeftTextColorRes(int resId) {
		this.leftTitleColor = getResources().getColor(resId);
		this.animateCalendar();

		applyTitle(Id.ce_title_bar_left_text, leftTitle,
				this.leftTitleColor, this.leftTitleTextSize);
	}

	public void setLeftTitleText(String title) {
		this.leftTitle = title;
		applyTitle(Id.ce_title_bar_left_text, title,
				this.leftTitleColor, this.leftTitleTextSize);
	}

	public void setRightIcon(int resId) {
		this.rightIcon = getResources().getDrawable(resId);
		onAttachedHook();
		if (rightIcon != null) {
			rightIconView.setImageDrawable(rightIcon);
		}
	}

	public void setRightTextColorRes(int resId) {
		this.rightTitleColor = getResources().getColor(resId);
		applyTitle(Id.ce_title_bar_right_text, rightTitle,
				this.rightTitleColor, this.rightTitleTextSize);
		adjustVideoLayout();
	}

	public void setRightTitleText(String title) {
		this.rightTitle = title;
		applyTitle(Id.ce_title_bar_right_text, title,
				this.rightTitleColor, this.rightTitleTextSize);
	}

	/**
	 * Each call with true installs the back handler again, replacing the earlier one.
	 */
	public void setShowLeftIcon(boolean showLeftIcon) {
		this.showLeftIcon = showLeftIcon;
		leftIconView.setVisibility(showLeftIcon ? View.VISIBLE
				: View.INVISIBLE);
		if (showLeftIcon) {
			setupBackButton();
		}

		adjustVideoLayout();
	}

	/**
	 * Only changes visibility; the stored rightIcon and its padding stay as they are.
	 */
	public void setShowRightIcon(boolean showRightIcon) {
		this.showRightIcon = showRightIcon;
		refreshLayout();

		rightIconView.setVisibility(showRightIcon ? View.VISIBLE
				: View.INVISIBLE);
	}
}
