/*
 * Grid adapter that shows a member's public body-show photos followed by their private photos.
 * Positions below bodyShows.size() map to body shows, and the rest map to privateShows, offset by
 * that size. Private tiles show a lock unless the viewer is at least DiamondVip. The constructor
 * installs a click listener on the grid that either opens VipActivity, when a non-VIP user taps a
 * private tile, or opens ViewPhotosActivity at the tapped position. The add methods append data
 * and post notifyDataSetChanged to the UI thread.
 */
package tw.misano.tweogn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.customview.ExpandableGridView;
import tw.misano.cecommon.data.BasePhotoItem;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.ui.activity.photo.ViewPhotosActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.VipActivity;

public class BodyShowAdapter2 extends BaseAdapter {
    private static final String TAG = BodyShowAdapter2.class.getSimpleName();
    private ArrayList<BasePhotoItem> bodyShows = new ArrayList<BasePhotoItem>();
    private ArrayList<String> privateShows = new ArrayList<String>();
    private ExpandableGridView itemContainer;
    private Context context;
    private Activity activity;
    private int gender;
    private ListView listView;
    private GridView gridView;
    private EditText editText;

    /**
     * Computed once, when the adapter is created, from the locally stored profile. getView uses
     * this value, while the click listener reads the level again from CurrentUser on each tap.
     */
    boolean isVip = LocalDataStore.getInstance().getProfile().VipLevel
            >= CoreEnums.VipLevel.DiamondVip.val();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shadows the field, so each tap uses the current VIP level.
            boolean isVip = CurrentUser.getVipLevel().val() >= CoreEnums.VipLevel.DiamondVip.val();

            // Example: with 3 body shows, position 3 is the first private photo. A user below
            // DiamondVip who taps it is sent to VipActivity with the DiamondVip and TopVip levels
            // in the "Levels" extra.
            if (position >= bodyShows.size() && !isVip) {
                Intent i = new Intent(activity, VipActivity.class);
                i.putExtra("Levels", new int[]{CoreEnums.VipLevel.DiamondVip.val(), CoreEnums.VipLevel.TopVip.val()});
                activity.startActivity(i);
            } else {
                // The viewer receives private photo URLs only for VIP users; others get null. A
                // non-VIP user reaches this branch only with a position below bodyShows.size().
                ArrayList<String> showPriv = null;
                if (isVip)
                    showPriv = privateShows;
                Intent intent = ViewPhotosActivity.createIntent(context, bodyShows, null, showPriv, position);
                context.startActivity(intent);
            }
        }
    };

    /**
     * The activity serves as both the context and the target for the VIP launch and the UI-thread
     * posts. gender selects female or male display options when images load.
     */
    public BodyShowAdapter2(Activity activity, ExpandableGridView itemContainer, int gender) {
        this.activity = activity;
        this.context = activity;
        this.itemContainer = itemContainer;
        this.itemContainer.setOnItemClickListener(itemClickListener);
        this.gender = gender;
    }

    /**
     * The list grows on the calling thread, while notifyDataSetChanged is posted to the UI thread
     * through runOnUiThread. Repeated calls append, so duplicate entries accumulate.
     */
    public void addBodyShows(List<? extends BasePhotoItem> data) {
        this.bodyShows.addAll(data);
        Log.d(TAG, "bodyshows: " + this.bodyShows);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void addPrivateShows(List<String> privateShows) {
        this.privateShows.addAll(privateShows);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        Log.d(TAG, String.format("bodyshows.size:%d, private.size:%d ", bodyShows.size(), privateShows.size()));
        // Example: 3 body shows and 2 private URLs give 5 cells.
        return bodyShows.size() + privateShows.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers work from positions, as the click listener does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View rv = null;

        // Body show photos
        if (position < bodyShows.size()) {
            rv = View.inflate(context, R.layout.sdjuoubxyflx, null);
            ImageView photoImageView = (ImageView) rv.findViewById(R.id.f_inflater_my_body_show_photo);
            // These lookups overwrite the shared gridView, listView and editText fields with views
            // from the most recently built body-show cell.
            gridView = (GridView) rv.findViewById(rv.getResources().getIdentifier("eckpvzkptmwq", null, rv.getContext().getPackageName()));
            listView = (ListView) rv.findViewById(rv.getResources().getIdentifier("heqenqlmhyjc", null, rv.getContext().getPackageName()));
            editText = (EditText) rv.findViewById(rv.getResources().getIdentifier("zekamsdaervd", null, rv.getContext().getPackageName()));

            // Display options follow the profile gender: female options when gender equals
            // Gender.Female.val(), male options otherwise.
            ImageLoader.getInstance().displayImage(bodyShows.get(position).PhotoUrlIcon,
                    photoImageView, gender == CoreEnums.Gender.Female.val() ? DisplayOptions.femaleAvatarOptions : DisplayOptions.maleAvatarOptions);

        } else {// private photos
            rv = View.inflate(context, R.layout.fjwmzknqbdon, null);
            ImageView glassView = (ImageView) rv.findViewById(R.id.f_inflater_private_photo_glass);
            ImageView lockView = (ImageView) rv.findViewById(R.id.f_inflater_private_photo_lock);
            // Private URLs come after the body shows. For example, position 4 with 3 body shows
            // reads privateShows index 1.
            ImageLoader.getInstance().displayImage(privateShows.get(position - bodyShows.size()),
                    glassView, gender == CoreEnums.Gender.Female.val() ? DisplayOptions.femaleAvatarOptions : DisplayOptions.maleAvatarOptions);
            // VIP viewers see the photo with no lock. Others see the lock, and the image view is
            // set to INVISIBLE, so it still takes up its space.
            if (isVip) {
                lockView.setVisibility(View.GONE);
                glassView.setVisibility(View.VISIBLE);
            } else {
                lockView.setVisibility(View.VISIBLE);
                glassView.setVisibility(View.INVISIBLE);
            }
        }
        return rv;
    }
}
