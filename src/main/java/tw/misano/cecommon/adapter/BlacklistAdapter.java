/*
 * RecyclerView adapter for the list of blocked users. Each row shows the user's icon, name and a
 * one-line profile summary, plus a delete button. Tapping delete unblocks the user through
 * SessionManager, removes the row from the adapter's own list and redraws. setItems fills the list
 * without notifying, so the caller must refresh the view after it.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.ChatUserInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import tw.misano.cecommon.utils.ProfileOptions;

public class BlacklistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChatUserInfo> items;

    public BlacklistAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as inflateViewHolder is the only source of holders.
        bindItem((BlacklistViewHolder) holder, position);
    }

    /**
     * A refresh drops the old rows first, so a refresh with no items empties the list.
     */
    public void setItems(List<ChatUserInfo> blacklistItems, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        if (blacklistItems == null || blacklistItems.size() == 0) {
            return;
        }
        items.addAll(blacklistItems);
    }

    public void bindItem(BlacklistViewHolder holder, int position) {
        // The item is read by position at bind time. The click listener captures this object
        // rather than the position, so a delete removes the right row even after earlier rows have
        // moved.
        final ChatUserInfo item = items.get(position);
        // Loads the icon asynchronously. The partner greeting placeholder shows until the icon
        // arrives, or stays if the load fails.
        ImageLoader.getInstance().displayImage(item.IconUrl, holder.headImage, DisplayOptions.placeholderOptions);
        holder.nicknameView.setText(item.Name);

        // Builds "age height body area" separated by single spaces, even when a part is empty.
        final StringBuilder sb = new StringBuilder();
        sb.append(context.getString(ResourceIds.Strings.age_format, item.Age)).append(" ");
        sb.append(ProfileOptions.formatHeight(item)).append(" ");
        sb.append(ProfileOptions.formatBodyOrWeight(item)).append(" ");
        sb.append(item.Area);
        holder.profileView.setText(sb.toString());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance().unblockUser(item.UserId);
                // ArrayList.remove(Object) removes the first element equal to item.
                // notifyDataSetChanged then rebinds all rows.
                items.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    public BlacklistAdapter.BlacklistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout params of the row layout's root are
        // not applied.
        return new BlacklistViewHolder(View.inflate(context, ResourceIds.Layouts.c_inflater_blacklist_item, null));
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    public class BlacklistViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView headImage;
        TextView nicknameView;
        TextView profileView;
        ImageView deleteButton;

        public BlacklistViewHolder(View itemView) {
            super(itemView);
            headImage = (RoundedImageView) itemView.findViewById(ResourceIds.Ids.c_inflater_blacklist_item_head_view);
            nicknameView = (TextView) itemView.findViewById(ResourceIds.Ids.c_inflater_blacklist_item_nickname);
            profileView = (TextView) itemView.findViewById(ResourceIds.Ids.c_inflater_blacklist_item_profile_view);
            deleteButton = (ImageView) itemView.findViewById(ResourceIds.Ids.c_inflater_blacklist_item_delete_button);
        }
    }
}
