/*
 * Stand-in for PagerSlidingTabStrip (me.xiaopan.psts.PagerSlidingTabStrip), which no registry
 * serves. Own code, written from its callers: a row of tabs, one per ViewPager page; a tab tap
 * shows its page and a line marks the current one. Tabs are the views the layout gives inside a
 * LinearLayout child, else one TextView per page titled by the adapter's getPageTitle.
 */
package me.xiaopan.psts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsLayout;
    private boolean tabsFromLayout = false;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int currentPosition = 0;
    private float currentOffset = 0;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        // The indicator colour and height are fixed, and layout attributes are ignored. The
        // library reads its look from attributes.
        indicatorPaint.setColor(0xFF2196F3);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            tabsLayout = (LinearLayout) getChildAt(0);
            tabsFromLayout = tabsLayout.getChildCount() > 0;
        }
    }

    public void setViewPager(ViewPager pager) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        adapter = pager.getAdapter();
        adapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Builds or binds one tab per page. */
    public void notifyDataSetChanged() {
        if (tabsLayout == null) {
            tabsLayout = new LinearLayout(getContext());
            addView(tabsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int count = adapter.getCount();
        if (!tabsFromLayout) {
            tabsLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                CharSequence title = adapter.getPageTitle(i);
                TextView tab = new TextView(getContext());
                tab.setText(title != null ? title : String.valueOf(i + 1));
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(16);
                tab.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                        new int[]{Color.BLACK, Color.GRAY}));
                int pad = indicatorHeight * 4;
                tab.setPadding(pad, 0, pad, 0);
                tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            final int position = i;
            View tab = tabsLayout.getChildAt(i);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < adapter.getCount()) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * The strip is not scrolled to bring the selected tab into view. PagerSlidingTabStrip scrolls
     * it there.
     */
    private void selectTab(int position) {
        currentPosition = position;
        currentOffset = 0;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            tabsLayout.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsLayout == null || tabsLayout.getChildCount() == 0 || currentPosition >= tabsLayout.getChildCount()) {
            return;
        }
        View tab = tabsLayout.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0 && currentPosition + 1 < tabsLayout.getChildCount()) {
            View next = tabsLayout.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
