/*
 * Stand-in for XListView (me.maxwin.view.XListView), which no registry serves. Own code, written
 * from its callers: a ListView with a pull-to-refresh header and a load-more footer.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the list is pulled down at its top, and when more rows are wanted. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;

    private LinearLayout header;
    private TextView headerText;
    private TextView timeText;
    private LinearLayout footer;
    private TextView footerText;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    private int headerHeight = 0;
    private int refreshDistance;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        refreshDistance = (int) (60 * density);
        int padding = (int) (8 * density);

        // The header holds only text; XListView's header also shows an arrow and a progress
        // spinner.
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        timeText = new TextView(context);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(12);
        header.addView(headerText);
        header.addView(timeText);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        // The footer text sits in a wrapper, so hiding the text leaves a zero-height row.
        footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding * 2, padding, padding * 2);
        footerText.setText("Load more");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerText.setVisibility(GONE);
        addFooterView(footer, null, false);

        // setOnScrollListener is not overridden, so a listener set by a caller replaces this one
        // and ends loading on scroll; XListView keeps its own listener and forwards events to the
        // caller's.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            footerText.setText(loadingMore ? "Loading..." : "Load more");
        }
    }

    public void setRefreshTime(String time) {
        timeText.setText(time);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // The header closes at once here, where XListView animates it shut with a Scroller.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerText.setText("Load more");
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = headerHeight;
        header.setLayoutParams(lp);
        if (refreshing) {
            headerText.setText("Refreshing...");
        } else {
            headerText.setText(headerHeight >= refreshDistance ? "Release to refresh" : "Pull down to refresh");
        }
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshDistance);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerText.setText("Loading...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + (int) (dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight >= refreshDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the last row by a scroll asks for more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            // XListView itself loads more only on a footer tap or when the footer is pulled up
            // past a threshold, not on reaching the end by scrolling.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
