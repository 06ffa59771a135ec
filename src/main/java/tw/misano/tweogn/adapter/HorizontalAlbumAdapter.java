/*
 * Shows up to three image URLs as rows, each loaded into one ImageView by the Universal Image
 * Loader with the shared fallback display options. setItems keeps the caller's list object itself
 * and does not notify the list view. When a row is inflated, getView also looks up several other
 * views by resource name into fields, which then refer to the latest inflated row.
 */
package tw.misano.tweogn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.tweogn.R;

public class HorizontalAlbumAdapter extends BaseAdapter {
	/**
	 * Package-private, and replaced wholesale by setItems with the caller's list object.
	 */
	List<String> items = new ArrayList<String>();

	private Context appContext;

	public String getItemAt(int i) {
		return items.get(i);
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	private ListView topList;
	private ListView bottomList;
	public CheckBox firstCheckBox;
	public CheckBox secondCheckBox;
	private ImageButton playButton;
	private Button actionButton;
	private VideoView previewVideo;
	private EditText searchText;

	private Activity hostActivity;

	public HorizontalAlbumAdapter(Activity hostActivity) {
		super();
		this.appContext = hostActivity.getApplicationContext();
		this.hostActivity = hostActivity;
	}

	// At most three images are shown.
	@Override
	public int getCount() {
		// Capping the count at three means items beyond index 2 are never requested by the list;
		// with one item the count is 1.
		return Math.min(items.size(), 3);
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View view;

		if (convertView == null) {
			// Inflated from the application context, with no parent.
			view = View.inflate(appContext, R.layout.jhohhqduegrs, null);	
			playButton = (ImageButton) view.findViewById(view.getResources().getIdentifier("asiyxlqwlzap", null, view.getContext().getPackageName()));
			firstCheckBox = (CheckBox) view.findViewById(view.getResources().getIdentifier("hjaspojlmqeh", null, view.getContext().getPackageName()));
			topList = (ListView) view.findViewById(view.getResources().getIdentifier("gbejwrodfsap", null, view.getContext().getPackageName()));
			secondCheckBox = (CheckBox) view.findViewById(view.getResources().getIdentifier("wjokyypjmidx", null, view.getContext().getPackageName()));			
			searchText = (EditText) view.findViewById(view.getResources().getIdentifier("ofpymhgbdihj", null, view.getContext().getPackageName()));
			previewVideo = (VideoView) view.findViewById(view.getResources().getIdentifier("jigkzcctjcuc", null, view.getContext().getPackageName()));
			actionButton = (Button) view.findViewById(view.getResources().getIdentifier("xknhrvuivhot", null, view.getContext().getPackageName()));
			bottomList = ((ListView) view.findViewById(view.getResources().getIdentifier("msltpmoelnws", null, view.getContext().getPackageName())));
		} else {
			view = convertView;
		}

		// The image view is looked up on every call because no holder tag is kept for reuse.
		ImageView img = (ImageView) view.findViewById(R.id.ce_horizontal_image_album_image);

		String url = getItemAt(i);
		// Loads asynchronously into img through the ImageLoader singleton, using the shared
		// fallback options.
		ImageLoader.getInstance().displayImage(url, img, DisplayOptions.fallbackOptions);
		
		return view;
	}
}
