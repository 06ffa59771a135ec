/*
 * Splits a flat list of emojis into pager pages, each a 7 by 3 grid where 20 cells hold emojis and
 * the last cell is a delete mark. addEmojis appends to the shared list, getCount derives the page
 * count from it, and instantiateItem builds a page's grid from that page's 20-emoji slice, padding
 * a short page with null cells. Taps go to the EmojiSelectListener: the final cell calls
 * onDeleteClicked, and any other cell calls onEmojiSelected with that cell's entry, which is null
 * for padding.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.StackView;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.data.Emoji;

import com.nostra13.universalimageloader.core.ImageLoader;

public class EmojiPagerAdapter extends PagerAdapter  {

    private static final String TAG = EmojiPagerAdapter.class.getSimpleName();
    public ImageButton imageButton;
    public EditText editText;
    public CheckBox checkBox;
    private StackView leftStack;
    private Button leftButton;
    private StackView rightStack;
    private EditText searchBox;
    private Button confirmButton;

    /**
     * Grid shape. createPage derives emojis per page as columns * rows - 1 = 20, and pageCount
     * uses the same 20.
     */
    private final int columns = 7;
    private final int rows = 3;

    /**
     * Every emoji across all pages; each page copies its own slice of this list.
     */
    private List<Emoji> emojis = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private EmojiSelectListener listener;
    private Context context;

    /**
     * Backs one page's GridView with that page's 21 entries. Entries can be null (padding), and
     * the last one is the delete mark.
     */
    private class EmojiGridAdapter extends BaseAdapter {
        private Context context;
        private List<Emoji> emojis;

        public EmojiGridAdapter(List<Emoji> source, Context ctx) {
            this.emojis = source;
            this.context = ctx;
        }

        public Emoji getEmoji(int i) {
            return emojis.get(i);
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return getEmoji(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiViewHolder holder;

            if(convertView == null) {
                holder = new EmojiViewHolder();
                convertView = View.inflate(context,ResourceIds.Layout.zgxhucufeyvx,null);
                holder.icon = (ImageView)convertView.findViewById(ResourceIds.Id.ce_inflater_chat_emoji_view);
                convertView.setTag(holder);
            } else {
                holder = (EmojiViewHolder)convertView.getTag();
            }
            // Null padding cells get no image load.
            if(getEmoji(position) != null) {
                // Every non-null cell loads its Url. The last cell then has its drawable resource
                // set on top, which is how the delete mark, built with only ResId set, gets its
                // icon.
                ImageLoader.getInstance().displayImage(getEmoji(position).Url, holder.icon, DisplayOptions.plainOptions);
                if(position == emojis.size()-1)
                    holder.icon.setImageResource(getEmoji(position).ResId);
            }

            return convertView;
        }

        class EmojiViewHolder {
            ImageView icon;
        }
    }

    /**
     * Ceiling division by 20, which must stay equal to columns * rows - 1 in createPage. For
     * example, 41 emojis give 41 / 20 = 2 with remainder 1, so 3 pages. An empty list gives 0
     * pages.
     */
    private int pageCount(List<Emoji> sources) {
        int emojiCount = sources.size();
        int emojisPerPage = 20;

        return emojiCount % emojisPerPage == 0 ? emojiCount / emojisPerPage : emojiCount / emojisPerPage + 1;
    }

    public EmojiPagerAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pageIndex) {
        // Each page is built fresh from the shared list, and the returned view is also the key
        // object that isViewFromObject matches.
        View pageView = createPage(pageIndex, emojis);
        container.addView(pageView);
        return pageView;
    }

    /*
        After initialize all UI views in the page, set data adapter to GridView.
        Page index selects the slice of emojis; the last cell is always the delete button.
     */
    private View createPage(final int pageIndex, final List<Emoji> source) {
        final View view = View.inflate(context, ResourceIds.Layout.jmlureyrtyrj, null);

        Resources resources = view.getResources();
        String pkgName = view.getContext().getPackageName();
        leftButton = (Button) view.findViewById(resources.getIdentifier("koutukkzplwx", null, pkgName));
        leftStack = (StackView) view.findViewById(resources.getIdentifier("nmnvwyrlilgf", null, pkgName));
        checkBox = (CheckBox) view.findViewById(resources.getIdentifier("nazvtglqzzas", null, pkgName));
        rightStack = (StackView) view.findViewById(resources.getIdentifier("yvadgzucpxns", null, pkgName));
        imageButton = (ImageButton) view.findViewById(resources.getIdentifier("hprckrxxirou", null, pkgName));
        confirmButton = (Button) view.findViewById(resources.getIdentifier("yakznvqlgqcq", null, pkgName));
        searchBox = (EditText) view.findViewById(resources.getIdentifier("sscnheukoiut", null, pkgName));
        editText = (EditText) view.findViewById(resources.getIdentifier("dnnmuyuaaght", null, pkgName));

        GridView gv_emoji = (GridView) view.findViewById(ResourceIds.Id.chart_face_gv);

        // 7 columns × 3 rows = 21 cells. 20 hold emojis and the last holds the delete button.
        int emojisPerPage = columns* rows - 1;

        // The slice runs from pageIndex * 20 up to the smaller of (pageIndex + 1) * 20 and the
        // list size. With 45 emojis, page 2 takes indices 40 to 45, which is five emojis.
        List<Emoji> sub_source = new ArrayList<>();
        sub_source.addAll(source.subList(pageIndex * emojisPerPage,
                (pageIndex + 1) * emojisPerPage > source.size() ?
                        source.size() : (pageIndex + 1) * emojisPerPage));

        // A short page is padded with nulls up to 20, so the delete mark always lands at index 20.
        // The five emojis above get fifteen nulls.
        if(sub_source.size() < emojisPerPage){
            for(int i = sub_source.size(); i< emojisPerPage; i++){
                sub_source.add(null);
            }
        }

        // This one is the last one in that locate, delete button
        Emoji mark = new Emoji();
        mark.ResId = ResourceIds.DrawableRes.easctiixddak;
        sub_source.add(mark);

        // Each page gets its own adapter over its own copied slice, so pages never share a cell
        // list.
        final EmojiGridAdapter adapter = new EmojiGridAdapter(sub_source, context);
        gv_emoji.setAdapter(adapter);
        gv_emoji.setNumColumns(columns);
        gv_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 20 is the delete mark, because exactly 20 entries precede it in
                // sub_source.
                if (position == emojisPerPage) {
                    if (listener != null) {
                        listener.onDeleteClicked();
                    }
                } else if (listener != null) {
                    // A padding cell passes null to the listener.
                    listener.onEmojiSelected(sub_source.get(position));
                }
            }
        });
        // pageViews holds the pages the pager has; destroyItem takes each out by its view.
        pageViews.add(gv_emoji);
        return gv_emoji;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.remove(object);
    }

    /**
     * Appends to the list that getCount and createPage read. Nothing here notifies the pager.
     */
    public void addEmojis(List<Emoji> source) {
        emojis.addAll(source);
    }

    /**
     * May be null; each tap checks for a listener before calling it.
     */
    public void setListener(EmojiSelectListener listener) {
        this.listener = listener;
        updateSelection();
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(Emoji emoji);
        void onDeleteClicked();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public int getCount() {
        return pageCount(emojis);
    }

    public void updateSelection() {
        if(leftStack != null) {
            confirmButton.onHoverChanged(false);
            editText.performClick();
            confirmButton.bringToFront();
            leftStack.onHoverChanged(false);
        }
    }

}
