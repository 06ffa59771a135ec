/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase
 * (com.handmark.pulltorefresh.library.PullToRefreshBase), which no registry serves. Own code,
 * written from its callers: wraps a view; dragging on past its end (when the subclass says it is
 * ready) and letting go far enough calls the listener, and onRefreshComplete ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing = false;
    private boolean beingDragged = false;
    private float initialMotion;
    private float initialOther;
    private final int touchSlop;
    private final int refreshDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Creates the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its end, so a further drag is a pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Jumps back at once, and no loading header is ever drawn; the library's PullToRefreshBase
     * shows a loading layout while pulling and refreshing and scrolls back smoothly.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        scrollTo(0, 0);
    }

    private float along(MotionEvent ev) {
        return getOrientation() == HORIZONTAL ? ev.getX() : ev.getY();
    }

    private float across(MotionEvent ev) {
        return getOrientation() == HORIZONTAL ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialMotion = along(ev);
                initialOther = across(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = along(ev) - initialMotion;
                if (!refreshing && isReadyForPullEnd() && diff < -touchSlop
                        && Math.abs(diff) > Math.abs(across(ev) - initialOther)) {
                    beingDragged = true;
                    initialMotion = along(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Only a drag past the end counts as a pull here; the library's PullToRefreshBase can also
        // pull from the start, which is its default mode.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return !refreshing && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    int pull = (int) Math.max(0, (initialMotion - along(ev)) / 2);
                    scrollTo(getOrientation() == HORIZONTAL ? pull : 0, getOrientation() == HORIZONTAL ? 0 : pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    int pulled = getOrientation() == HORIZONTAL ? getScrollX() : getScrollY();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= refreshDistance
                            && onRefreshListener != null) {
                        // Stays pulled out until onRefreshComplete.
                        refreshing = true;
                        onRefreshListener.onRefresh(this);
                    } else {
                        scrollTo(0, 0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
