/*
 * Builds one child view per adapter item and keeps the set of selected positions. setAdapter
 * attaches the layout to the adapter, so the adapter's setSelectedList can call back into
 * onAdapterChanged, which rebuilds every child and reseeds the selection from the adapter's
 * preset. Taps go through toggle, which applies the selection limit, updates the view's selected
 * state and notifies both listeners.
 */
package tw.misano.cecommon.customview.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Flow of tags from a TagAdapter; a tap selects or clears a tag, up to maxSelectCount selected
 * (-1 for no limit).
 */
public class TagFlowLayout extends TagView {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagView parent);
    }

    private TagAdapter adapter;
    /**
     * The layout's own selection; it starts from the adapter's preset but changes by tap without
     * writing back to the adapter.
     */
    private final Set<Integer> selected = new HashSet<>();
    /**
     * Negative means no limit; zero blocks any selection by tap, though presets still apply.
     */
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Attaching first lets later setSelectedList calls on the adapter rebuild this layout.
        adapter.attach(this);
        onAdapterChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** A copy of the selected positions. */
    public Set<Integer> getSelectedList() {
        // Returns a copy so callers and listeners cannot change the internal set.
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    void onAdapterChanged() {
        // Rebuilds from scratch, so taps made since the last rebuild are replaced by the adapter's
        // preset.
        removeAllViews();
        selected.clear();
        Set<Integer> preset = adapter.getSelectedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // Captured per item because the click callback runs after the loop has finished.
            final int position = i;
            tag.setClickable(true);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                }
            });
            boolean checked = preset.contains(i);
            tag.setSelected(checked);
            if (checked) selected.add(i);
            addView(tag);
        }
    }

    private void toggle(View tag, int position) {
        if (selected.contains(position)) {
            // Set has no remove(int), so position is boxed and removed as a value, not as an
            // index.
            selected.remove(position);
            tag.setSelected(false);
            notifySelected();
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            tag.setSelected(true);
            notifySelected();
        }
        // The tag click listener is called on every tap, including one refused by the limit.
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }

    private void notifySelected() {
        if (onSelectListener != null) onSelectListener.onSelected(getSelectedList());
    }
}
