/*
 * Shows a list of strings as stacked rows in a vertical scroll view and treats the row under the
 * vertical center as the selection. setItems pads the list with displayItemCount / 2 blank rows
 * above and below, so the first and last items can reach the center. Scrolling restyles rows by
 * their distance from the selection. After a touch ends, a 50 ms poller waits for scrolling to
 * stop and then snaps to the selected row. onLayout measures the row height and sizes the picker
 * to displayItemCount rows, and a custom background draws a center line with an optional subtitle.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.utils.UiUtils;

public class WheelPicker extends ScrollView {

	/**
	 * Called once the scroll offset stays unchanged for one polling interval.
	 */
	public interface OnScrollStopListener {

		public void onScrollStop();
	}
	/**
	 * Polls the scroll offset every 50 ms until it stops changing.
	 */
	private Runnable scrollChecker;
	private OnScrollStopListener scrollStopListener;
	private int lastScrollY;
	private Paint paint;
	private Context context;
	private String subTitle;
	private int itemHeight = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Index into all rows, padding included, and -1 until setItems runs.
	 */
	private int selectedIndex = -1;

	private int selectLabelColor = 0xFF719BF0;
	private int unselectLabelColor = 0xFFA7A7A7;

	/**
	 * The leftmost left edge and rightmost right edge over all row texts, used to place the center
	 * lines and the subtitle.
	 */
	private int minLeft = Integer.MAX_VALUE;
	private int maxRight = Integer.MIN_VALUE;
	private int centerY = 0;

	private LinearLayout contentLayout;
	private int displayItemCount = 3;
	/**
	 * Blank rows added at each end, set by setItems from displayItemCount.
	 */
	private int paddingItemCount = 0;

	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private ArrayList<RelativeLayout> itemLayouts = new ArrayList<RelativeLayout>();

	public WheelPicker(Context context) {
		super(context);
		init(context);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private View createItemView(String item, boolean skipTextViews) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		itemLayouts.add(layout);
		TextView textView = new TextView(context);
		textView.setLayoutParams(new FrameLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT), LayoutParams.WRAP_CONTENT));
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textView.setText(item);
		textView.setGravity(Gravity.CENTER);
		int padding = UiUtils.dpToPxFor(context, 2);
		textView.setPadding(0, padding, 0, padding);
		if (!skipTextViews) {
			textViews.add(textView);
		}
		layout.addView(textView);
		return layout;
	}

	private void styleItem(int position, int color, int fontSize, float alpha) {
		// Positions outside the rows are ignored, so a styling window may run past either end.
		if (position >= 0 && position < textViews.size()) {
			TextView textView = textViews.get(position);
			textView.setTextColor(color);
			textView.setAlpha(alpha);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		this.context = context;
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(contentLayout, params);
		scrollChecker = new Runnable() {

			@Override
			public void run() {
				int newY = getScrollY();
				// Stopped means the offset did not move over one 50 ms interval.
				if (lastScrollY - newY == 0) {//stopped
					if (scrollStopListener != null) {
						scrollStopListener.onScrollStop();
					}
				} else {
					lastScrollY = WheelPicker.this.getScrollY();
					postDelayed(scrollChecker, 50);
				}
			}
		};
		// Returning false lets the ScrollView still handle the touch. Polling starts at ACTION_UP
		// because a fling keeps scrolling after the finger lifts.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startScrollCheck();
				}
				return false;
			}
		});
		scrollStopListener = new OnScrollStopListener() {
			@Override
			public void onScrollStop() {
				scrollToSelected();
			}
		};
	}

	/**
	 * The top visible row sits padding rows above the selection. For example, with 3 shown rows
	 * and padding 1, selectedIndex 3 scrolls to 2 * itemHeight, so rows 2 to 4 show with row 3 in
	 * the middle.
	 */
	private void scrollToSelected(){
		 smoothScrollTo(0, (selectedIndex - paddingItemCount) * itemHeight); 
	}
	private void setSelectedIndexInternal(int index) {
		// Converts an item index to a row index by skipping the top padding rows.
		index = paddingItemCount + index;
		setSelectedItemIndex(index);
	}

	private void setSelectedItemIndex(int selectedIndex) {
		// Unchanged selections return early, so repeated calls from onLayout and scrolling cost
		// nothing.
		if (this.selectedIndex != selectedIndex) {
			// Restyles the visible window plus one row beyond it on each side.
			for (int index = selectedIndex - paddingItemCount - 1; index <= selectedIndex + paddingItemCount + 1; index++) {
				if (index == selectedIndex) {
					styleItem(index, selectLabelColor, 20, 1f);
				} else {
					// diff is twice the distance, giving a size of 20 - 4 * distance and an alpha
					// of 1 - 0.2 * distance. That means 16 sp at 0.8 for neighbours and 12 sp at
					// 0.6 two rows away.
					int diff = Math.abs(selectedIndex - index) * 2;
					// style other items
					styleItem(index, unselectLabelColor, 20 - diff * 2, 1f - diff * 0.1f);
				}
			}
			this.selectedIndex = selectedIndex;
		}
	}

	/**
	 * start checker, if scroll stopped, trigger {@link OnScrollStopListener}.
	 */
	public void startScrollCheck() {
		lastScrollY = this.getScrollY();
		postDelayed(scrollChecker, 50);
	}

	/**
	 * Returns an item index without padding, which is 0 right after setItems.
	 */
	public int getSelectedIndex() {
		return selectedIndex - paddingItemCount;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once a valid selection exists, on the first layout or when bounds change. Row
		// height is taken from the measured selected row. For example, 40 px rows with 3 shown
		// give a picker 120 px tall, keeping its old width, with centerY at 60.
		if ((itemHeight == 0 || changed) && itemLayouts.size() > selectedIndex && selectedIndex >= 0) {
			itemHeight = itemLayouts.get(selectedIndex).getHeight();

			
			contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * textViews.size()));
			ViewGroup.LayoutParams oldParams = getLayoutParams();
			setLayoutParams(new RelativeLayout.LayoutParams(oldParams.width, itemHeight * displayItemCount));
			centerY = itemHeight * displayItemCount / 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
			// Gives every row the same fixed height so the offset arithmetic holds.
			for (RelativeLayout itemLayout : this.itemLayouts) {
				itemLayout.setLayoutParams(layoutParams);
			} // IMPORTANT refresh layout params
			
		}

		
		if (viewWidth == 0 || changed) {
			viewWidth = contentLayout.getWidth();
		}
		// Collects the text extent the background drawing uses for its line and subtitle
		// positions.
		if (maxRight == Integer.MIN_VALUE || changed) {
			for (TextView textView : textViews) {
				if (textView.getLeft() < minLeft) {
					minLeft = textView.getLeft();
				}
				if (textView.getRight() > maxRight) {
					maxRight = textView.getRight();
				}
			}
		}
		setSelectedItemIndex(selectedIndex);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The selected row is the one under the center. For example, a height of 120, rows of 40
		// and an offset of 50 give (60 + 50) / 40 = 2.
		super.onScrollChanged(l, t, oldl, oldt);
		// the item under the vertical center becomes the selected one
		setSelectedItemIndex((viewHeight / 2 + t) / itemHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		centerY = h / 2;
		// Installs the custom background again so it draws with the new size.
		setBackground(null);
	}

	@Override
	public void setBackground(Drawable background) {
		if (paint == null) {
			paint = new Paint();

			paint.setColor(selectLabelColor);
			paint.setStrokeWidth(UiUtils.dpToPxFor(context, 1));
		}
		super.setBackground(new Drawable() {

			@Override
			public void setColorFilter(ColorFilter cf) {

			}

			@Override
			public void setAlpha(int alpha) {

			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
				// Left line from 5% of the width to 15 dp short of the leftmost text.
				canvas.drawLine(viewWidth * 1 / 20, centerY,
						minLeft - UiUtils.dpToPxFor(context, 15), centerY,
						paint);
				paint.setTextSize(UiUtils.dpToPxFor(context, 16));
				if (subTitle != null) {
					// Subtracting half of descent plus ascent centers the glyphs on centerY, and
					// half of 4 dp shifts them 2 dp lower.
					int textY = (int) (centerY + UiUtils.dpToPxFor(context, 4) / 2 - (paint.descent() + paint.ascent()) / 2);
					canvas.drawText(subTitle, maxRight + UiUtils.dpToPxFor(context, 2), textY, paint);
					Rect textRect = new Rect();
					paint.getTextBounds(subTitle, 0, subTitle.length(), textRect);
					// Right line from 10 dp past the subtitle's measured right edge to 95% of the
					// width.
					canvas.drawLine(maxRight + textRect.right + UiUtils.dpToPxFor(context, 10), centerY,
							viewWidth * 19 / 20, centerY,
							paint);
				}
			}
		});
	}

	/**
	 * Must be called before setItems, which derives the padding from this value.
	 */
	public void setDisplayItemCount(int displayItemCount) {
		this.displayItemCount = displayItemCount;
	}

	/**
	 * Rows are appended, so a second call adds to the existing rows. With 5 shown and 3 items
	 * there are 2 blanks at each end, 7 rows in all, and selectedIndex becomes 2.
	 */
	public void setItems(List<String> items) {
		paddingItemCount = displayItemCount / 2;
		for (int i = 0; i < paddingItemCount; i++) {
			contentLayout.addView(createItemView(" ", false));
		}
		for (String item : items) {
			View itemView = createItemView(item, false);
			contentLayout.addView(itemView);
		}
		for (int i = 0; i < paddingItemCount; i++) {
			contentLayout.addView(createItemView(" ", false));
		}
		setSelectedIndexInternal(0);
	}

	public void setSelectLabelColor(int color) {
		this.selectLabelColor = color;
	}
	
	/**
	 * Restyles at once but scrolls 100 ms later, after layout may have set itemHeight. While
	 * itemHeight is still 0, the scroll target is 0.
	 */
	public void setSelectedIndex(int index) {
		setSelectedIndexInternal(index);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				int y = (selectedIndex - paddingItemCount) * itemHeight;
				smoothScrollTo(0, y);
			}
		}, 100);

	}

	/**
	 * Read on each background draw, so it appears on the next redraw.
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * Applies only to rows restyled after the call.
	 */
	public void setUnSelectLabelColor(int color) {
		this.unselectLabelColor = color;
	}
}
