/*
 * RecyclerView adapter for blocked users that works like BlacklistAdapter but inflates the ce_ row
 * layout and its ids. Each row shows an icon, a name, a one-line summary of age, height, body and
 * area, and a delete button. Tapping delete unblocks the user through SessionManager, drops the
 * row locally and redraws. setItems does not notify, so the caller refreshes the view after it.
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

public class CeBlacklistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChatUserInfo> items;

    public CeBlacklistAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because inflateViewHolder is the only source of holders.
        bindItem((CeBlacklistViewHolder)holder,position);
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

    public void bindItem(CeBlacklistViewHolder holder, int position) {
        // The listener below captures this item object, not the position, so a delete still
        // targets the right user after other rows have been removed.
        final ChatUserInfo item = items.get(position);
        // The partner greeting placeholder shows while the icon loads and after a failed load.
        ImageLoader.getInstance().displayImage(item.IconUrl, holder.headImage, DisplayOptions.placeholderOptions);
        holder.nicknameView.setText(item.Name);

        // Joins age, height, body or weight, and area with single spaces. An empty part still
        // leaves its separating space.
        final StringBuilder sb = new StringBuilder();
        sb.append(context.getString(ResourceIds.Strings.age_format,item.Age)).append(" ");
        sb.append(ProfileOptions.formatHeight(item)).append(" ");
        sb.append(ProfileOptions.formatBodyOrWeight(item)).append(" ");
        sb.append(item.Area);
        holder.profileView.setText(sb.toString());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance().unblockUser(item.UserId);
                // Removes the first element equal to item, then notifyDataSetChanged rebinds every
                // row.
                items.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    public CeBlacklistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params of the row layout's root are not
        // applied.
        return new CeBlacklistViewHolder(View.inflate(context, ResourceIds.Layouts.ce_inflater_blacklist_item, null));
    }

    public class CeBlacklistViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView headImage;
        TextView nicknameView;
        TextView profileView;
        ImageView deleteButton;

        /**
         * The four views are found once here and reused each time the holder is bound.
         */
        public CeBlacklistViewHolder(View itemView) {
            super(itemView);
            headImage = (RoundedImageView) itemView.findViewById(ResourceIds.Ids.ce_inflater_blacklist_item_head_view);
            nicknameView = (TextView) itemView.findViewById(ResourceIds.Ids.ce_inflater_blacklist_item_nickname);
            profileView = (TextView) itemView.findViewById(ResourceIds.Ids.ce_inflater_blacklist_item_profile_view);
            deleteButton = (ImageView) itemView.findViewById(ResourceIds.Ids.ce_inflater_blacklist_item_delete_button);
        }
    }
}
