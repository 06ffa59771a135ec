/*
 * Draws one dot per page of a ViewPager's adapter, centred as a row, with the current page's dot
 * darker. setViewPager wires redraws to page selection and to data changes of the adapter present
 * at that time; onDraw reads the count and current item on every pass, and draws nothing until a
 * pager with an adapter is set.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a ViewPager; the dot of the current page is drawn darker.
 */
public class CircleIndicator extends View {
	private ViewPager viewPager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	/**
	 * Redraws when the adapter's data changes, since the count is read only in onDraw.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}
	};

	public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes in dp: at density 2 the radius is 6px and the gap 16px.
		radius = 3 * density;
		gap = 8 * density;
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleIndicator(Context context) {
		this(context, null, 0);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits one dot plus vertical padding; the extra pixel covers truncation of the
		// float sum.
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		int current = viewPager.getCurrentItem();
		float step = radius * 2 + gap;
		// Row width is count*step minus one trailing gap; with step 28, 3 dots and width 200 the
		// row is 68 wide, so startX is 66+6=72 and centres fall at 72, 100 and 128.
		float startX = (getWidth() - (count * step - gap)) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(startX + i * step, y, radius, paint);
		}
	}
}
