/*
 * Base for ListView adapters over an in-memory list. It gives subclasses a shared LayoutInflater
 * for their getView, and it uses the position as the item id.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected ArrayList<E> items = new ArrayList<E>();

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends items, clearing the old ones first when refresh is true. It does not call
     * notifyDataSetChanged, so the caller must. A null list throws from addAll.
     */
    public void setItems(List<E> items, boolean refresh) {
        if (refresh) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
