package tw.misano.cecommon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures itself to the full height of its rows, so it can sit inside a scrolling
 * parent.
 */
public class ExpandableListView extends ListView {

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a large AT_MOST height so the view grows to fit all of its rows
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        // MEASURED_SIZE_MASK is the largest size a measure spec can carry.
        super.onMeasure(widthMeasureSpec, expandSpec);
        if (getLayoutParams() != null) {
            // Writes the full height back so the scrolling parent lays the view out at that size.
            getLayoutParams().height = getMeasuredHeight();
        }
    }
}
