/*
 * Makes an ExpandableListView measure itself at the full height of all its rows, not at the height
 * its parent offers. While expanded is true, onMeasure measures against a near-unlimited AT_MOST
 * height and writes the result into the layout params. setExpanded(false) switches back to normal
 * measuring on the next measure pass.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class AutoHeightExpandableListView extends ExpandableListView {
    /**
     * Starts true, so a new view sizes itself to its content until setExpanded(false) is called.
     */
    boolean expanded = true;

    public AutoHeightExpandableListView(Context context) {
        super(context);
    }

    public AutoHeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isExpanded()) {
            // Measure with a large AT_MOST height so the view grows to fit all of its rows
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Stores the full content height in the layout params so later layout passes keep that
            // height instead of a scrollable, clipped one.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
