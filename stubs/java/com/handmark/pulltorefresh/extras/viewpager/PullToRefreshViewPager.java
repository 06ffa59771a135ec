/*
 * Stand-in for Android-PullToRefresh's PullToRefreshViewPager
 * (com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager), which no registry serves.
 * Own code, written from its callers: a ViewPager where pulling on past the last page refreshes.
 */
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        ViewPager pager = new ViewPager(context);
        // Fragment pager adapters need a container id.
        pager.setId(generateViewId());
        return pager;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // A missing adapter counts as ready here. The library returns false then.
        return adapter == null || getRefreshableView().getCurrentItem() >= adapter.getCount() - 1;
    }
}
