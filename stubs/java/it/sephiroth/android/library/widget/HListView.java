/*
 * Stand-in for HListView (it.sephiroth.android.library.widget.HListView), which no registry
 * serves. Own code, written from its callers: a horizontal, scrolling strip of the adapter's views;
 * a tap on one reports its position to the item-click listener.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    private void fillRow() {
        // Old views are handed back to the adapter for reuse.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            old.add(row.getChildAt(i));
        }
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        // Creates a view for every adapter row at once; HListView creates only the rows in view
        // and recycles them while scrolling.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, i < old.size() ? old.get(i) : null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}
