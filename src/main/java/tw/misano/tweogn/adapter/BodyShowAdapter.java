/*
 * Feeds a list in which each row shows two posts side by side. getCount halves the post count,
 * rounding up. getView inflates a row layout once, builds one holder for each of its two slots,
 * caches them in the view tag, then binds posts 2*position and 2*position+1. bindItem fills names,
 * text and images, hides a slot that has no post, and sets a click that opens the poster's detail
 * screen. getView also stores the grid, title and scroll views of the last inflated row in fields,
 * and focusScrollView acts on those.
 */
package tw.misano.tweogn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.data.MemberProfile;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.UserDetailActivity;

/**
 * 晒身广场的adapter
 */
@SuppressWarnings("unused")
public class BodyShowAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = BodyShowAdapter.class.getSimpleName();

    public static List<BodyShow> latestPosts = null;
    public static List<MemberProfile> users = null;
    public GridView gridView;
    private TextView titleView;
    public ScrollView scrollView;
    private ArrayList<BodyShow> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;

    public BodyShowAdapter(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null item marks the slot past the end of an odd-length list. INVISIBLE keeps the slot's
     * space, so a lone last post stays in its own column.
     */
    private void bindItem(ItemHolder itemHolder, final BodyShow item, final int position) {
        if (item == null) {
            itemHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.itemView.setVisibility(View.VISIBLE);
            // A new listener is set on every bind and captures this post, so a recycled slot opens
            // the member it currently shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "position: " + position);
                    Intent intent = new Intent(activity, UserDetailActivity.class);
                    intent.putExtra("HeadIconLineAdapter", false);
                    intent.putExtra("MemberId", item.UserId);
                    activity.startActivity(intent);
                }
            });
            itemHolder.nameText.setText(item.UserName);
            focusScrollView();
            itemHolder.contentText.setText(item.Content);
            focusScrollView();

            ImageLoader.getInstance().displayImage(item.PhotoUrl, itemHolder.photoImage, DisplayOptions.femaleAvatarOptions);
            ImageLoader.getInstance().displayImage(item.HeadIcon, itemHolder.headImage, DisplayOptions.femaleAvatarOptions);

            // The voice icon is shown only when the post has a non-blank recording URL.
            if (StringUtils.isBlank(item.RecordingUrl)) {
                itemHolder.voiceIcon.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.voiceIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public BodyShow getItemAt(int position) {
        return this.items.get(position);
    }

    /**
     * Does nothing until getView has inflated a row and stored gridView. After that it acts on the
     * scroll view found in that same last-inflated row.
     */
    public void focusScrollView() {
        if (gridView != null) {
            scrollView.animate();
            scrollView.setActivated(true);
            scrollView.requestFocus();
        }
    }

    /**
     * A null list adds nothing but still triggers the refresh and the focus calls.
     */
    public void addItems(List<BodyShow> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.focusScrollView();
        this.notifyDataSetChanged();
        this.focusScrollView();
    }

    /**
     * Only empties the list and moves focus. The view updates when notifyDataSetChanged next runs,
     * as it does in addItems.
     */
    public void clearItems() {
        this.items.clear();
        this.focusScrollView();
    }

    /**
     * Five posts give ceil(5 / 2.0) = 3 rows. The 2.0 forces floating division, because 5 / 2
     * would give 2 and drop the last post.
     */
    @Override
    public int getCount() {
        // two items per row, the last row may hold only one
        return (int) Math.ceil(this.items.size() / 2.0);
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat post list directly, so position here is a post index, not the row index
        // used by getCount and getView.
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh list is replaced by the cached holders when the row is recycled.
        ArrayList<ItemHolder> itemHolders = new ArrayList<>();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wzhffdzxtdcw, null);
            // These three views are looked up by resource name at run time, and each newly
            // inflated row overwrites the fields.
            gridView = (GridView) convertView.findViewById(convertView.getResources().getIdentifier("wklgvwchyejn", null, convertView.getContext().getPackageName()));
            titleView = (TextView) convertView.findViewById(convertView.getResources().getIdentifier("qqkzarmjrsiz", null, convertView.getContext().getPackageName()));
            scrollView = (ScrollView) convertView.findViewById(convertView.getResources().getIdentifier("muqbswfztmsk", null, convertView.getContext().getPackageName()));

            // i runs over 2p and 2p+1. i - 2p + 1 yields 1 and 2, which select the ids
            // c_bodyshow_line_1 and c_bodyshow_line_2. For row 3, i is 6 and 7.
            for (int i = position * 2; i <= position * 2 + 1; i++) {
                ItemHolder itemHolder = new ItemHolder();
                itemHolder.itemView = convertView.findViewById(UiUtils.getIdResource(this.context, "c_bodyshow_line_" + (i - position * 2 + 1)));
                itemHolder.nameText = (TextView) itemHolder.itemView.findViewById(R.id.c_bodyshow_item_name_text);
                itemHolder.contentText = (TextView) itemHolder.itemView.findViewById(R.id.c_bodyshow_item_bodyshow_text);
                itemHolder.photoImage = (ImageView) itemHolder.itemView.findViewById(R.id.c_bodyshow_item_bodyshow_image);
                itemHolder.headImage = (RoundedImageView) itemHolder.itemView.findViewById(R.id.c_bodyshow_item_head_image);
                itemHolder.voiceIcon = itemHolder.itemView.findViewById(R.id.c_bodyshow_item_voice_icon);
                // Searched in the whole row rather than the slot, so both holders of a row get the
                // same view.
                itemHolder.vipIcon = (RoundedImageView) convertView.findViewById(R.id.f_fragment_recommend_user_vip_icon);
                // Each slot's corner radius is half of the dimension resource value.
                float cornerRadius = context.getResources().getDimension(R.dimen.ixmpcqayfyau) / 2;
                UiUtils.setCornerRadiusDp(itemHolder.itemView, cornerRadius);
                itemHolders.add(itemHolder);
            }
            // The tag keeps the holders in slot order, and the recycled branch casts it back to
            // that list.
            convertView.setTag(itemHolders);
        } else {
            itemHolders = (ArrayList<ItemHolder>) convertView.getTag();
        }

        // index 0 or 1 picks the holder. An i at or past the list size binds null and hides the
        // slot: with 5 posts, row 2 binds post 4 and null.
        for (int i = position * 2; i <= position * 2 + 1; i++) {
            int index = i - position * 2;
            itemHolders.get(index).position = i;
            bindItem(itemHolders.get(index), (i < this.items.size()) ? this.items.get(i) : null, i);
        }

        return convertView;
    }

    /**
     * The adapter's own click callback does nothing; slot clicks come from the listeners set in
     * bindItem.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * One holder per slot in a row; getView sets position to the post index on each bind.
     */
    class ItemHolder {
        public View itemView;
        public int position;
        public TextView nameText;
        public TextView contentText;
        public ImageView photoImage;
        public RoundedImageView headImage;
        public View voiceIcon;
        public RoundedImageView vipIcon;

        ItemHolder() {
        }
    }
}
