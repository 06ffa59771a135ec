/*
 * Abstract BaseAdapter that is also a View.OnClickListener; subclasses supply the rows and
 * onClick.
 */
package tw.misano.cecommon.adapter;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class ClickableAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = ClickableAdapter.class.getSimpleName();

}
