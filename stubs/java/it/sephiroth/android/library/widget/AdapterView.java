/*
 * Stand-in for the AdapterView of HListView (it.sephiroth.android.library.widget.AdapterView),
 * which no registry serves. Own code, written from its callers: the item-click listener of a
 * horizontal adapter view.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Built on HorizontalScrollView; the library's AdapterView, like Android's, is a ViewGroup that
 * lays out its own children.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
