/*
 * Abstract base that keeps items in a list and leaves getView to subclasses. Count, item and id
 * all come from that list, and the id equals the position. setItems either appends to the content
 * or replaces it.
 */
package tw.misano.tweogn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter that keeps its items in a list.
 */
public abstract class ItemListAdapter<E> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected ArrayList<E> items = new ArrayList<E>();

	public ItemListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With shouldReset false the new items are appended. A null list throws NullPointerException
	 * from addAll. No change notification is sent here, so callers must refresh the view.
	 */
	public void setItems(List<E> items, boolean shouldReset) {
		if (shouldReset)
			this.items.clear();
		this.items.addAll(items);
	}

	public int getCount() {
		return null == items ? 0 : items.size();
	}

	public E getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
