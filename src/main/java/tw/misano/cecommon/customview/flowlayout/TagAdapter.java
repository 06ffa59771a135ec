package tw.misano.cecommon.customview.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies one view per item of a TagFlowLayout and the positions shown as selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    /**
     * setSelectedList copies the positions, so later changes to the caller's set are not seen.
     */
    private final Set<Integer> selectedList = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        // Only valid below getCount; with null data getCount is 0, so the layout never calls this.
        return data.get(position);
    }

    public abstract View getView(TagView parent, int position, T t);

    /**
     * Marks these positions as selected and shows them on the attached layout.
     */
    public void setSelectedList(Set<Integer> positions) {
        selectedList.clear();
        if (positions != null) selectedList.addAll(positions);
        // The layout rebuilds all tags, which drops any selection made by tapping.
        if (layout != null) layout.onAdapterChanged();
    }

    Set<Integer> getSelectedList() {
        return selectedList;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
