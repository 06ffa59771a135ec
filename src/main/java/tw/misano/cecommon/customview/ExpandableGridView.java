/*
 * When expanded, which is the default, the grid measures itself as tall as all its rows instead of
 * the height it is offered, and writes that height into its layout params.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableGridView extends GridView {
	boolean expanded = true;

	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGridView(Context context) {
		super(context);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// measure with the largest possible height so all rows are shown
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// getLayoutParams must be non-null here, which means the view needs a parent that gave
			// it params.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * No new layout is requested, so the change applies at the next measure pass.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
