/*
 * Shows heart move members as a list that is built once in the constructor. Each of the session
 * manager's heart move sessions is matched to the other side's cached profile, and a session with
 * no cached profile gets no row. getView fills each row with the avatar, the name, a space-joined
 * profile line and a VIP icon. Each row's delete button calls removeItem, which drops the session
 * from the session manager, removes the row and refreshes the list. Several container views are
 * found by name when a row is first inflated and are kept in fields that the empty-view and
 * checkbox helpers use.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.StackView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.R;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.cecommon.utils.VipResourceUtil;

public class HeartMoveAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Rows here need not line up with session indexes, because sessions without a cached profile
     * are skipped.
     */
    private List<MemberProfile> items;
    private StackView stackView;
    private CheckBox checkBox;
    private ListView listView;
    public CalendarView calendarView;
    public Button button;
    private TextView emptyText;

    public HeartMoveAdapter(Context context) {
        this.context = context;

        // This is a snapshot: heart move sessions added to the session manager later appear only
        // in a newly built adapter.
        List<BlockedUser> sessions = SessionManager.getInstance().getHeartMoveSessions();
        items = new ArrayList<>();

        for (BlockedUser session : sessions) {
            MemberProfile member = SessionManager.getInstance().getCachedUserInfo(session.OtherSideUserId);
            if (member != null) items.add(member);
        }
    }

    /**
     * The session is removed by getUser(index).Id before the list entry goes, because getUser
     * reads from the list and would return the wrong member afterwards.
     */
    private void removeItem(int index) {
        SessionManager.getInstance().removeHeartMoveSession(getUser(index).Id);
        showEmptyView();
        items.remove(index);
        resetCheckBox();
        notifyDataSetChanged();
        resetCheckBox();
    }

    /**
     * Positions outside 0 to size minus 1 throw IndexOutOfBoundsException from the list.
     */
    public MemberProfile getUser(int position) {
        return items.get(position);
    }
    /**
     * This does nothing until getView has inflated a row and set listView.
     */
    public void resetCheckBox() {
        if (listView != null) {
            checkBox.setLongClickable(false);
        }
    }
    /**
     * Nothing happens until getView has found checkBox. After that, it shows the empty text, hides
     * the button while keeping its space, and turns off long clicks on the stack view.
     */
    public void showEmptyView() {
        if (checkBox != null) {
            emptyText.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);
            stackView.setLongClickable(false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift for every row after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HeartMoveViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeartMoveViewHolder();
            convertView = View.inflate(context, R.layout.ce_inflater_activity_heart_move, null);

            // Looked up by name through getIdentifier on each new inflation, so these fields
            // always hold the views of the most recently created row.
            stackView = (StackView) convertView.findViewById(convertView.getResources()
                    .getIdentifier("oknojlecdyuo", null, convertView.getContext().getPackageName()));
            checkBox = (CheckBox) convertView.findViewById(convertView.getResources()
                    .getIdentifier("amjiwnvyrswu", null, convertView.getContext().getPackageName()));
            calendarView = (CalendarView) convertView.findViewById(convertView.getResources()
                    .getIdentifier("mdgehnyfajla", null, convertView.getContext().getPackageName()));
            button = (Button) convertView.findViewById(convertView.getResources()
                    .getIdentifier("nhmhmdvsnlyv", null, convertView.getContext().getPackageName()));
            emptyText = (TextView) convertView.findViewById(convertView.getResources()
                    .getIdentifier("enrlmgxxwbhs", null, convertView.getContext().getPackageName()));
            listView = (ListView) convertView.findViewById(convertView.getResources()
                    .getIdentifier("fssuzrfflcat", null, convertView.getContext().getPackageName()));

            viewHolder.headImage = (RoundedImageView) convertView.findViewById(R.id.ce_inflater_activity_heart_move_user_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.ce_inflater_activity_heart_move_user_name);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.ce_inflater_activity_heart_move_profile_description);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.ce_inflater_activity_heart_move_user_vip_level);
            viewHolder.deleteButton = convertView.findViewById(R.id.ce_inflater_activity_heart_move_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeartMoveViewHolder) convertView.getTag();
        }

        MemberProfile user = getUser(position);
        // The avatar loads asynchronously with the default image options and no gender-specific
        // placeholder.
        ImageLoader.getInstance().displayImage(user.IconUrl, viewHolder.headImage, DisplayOptions.defaultImageOptions);
        viewHolder.nameText.setText(user.Name);

        // Parts are joined with a space between them, as in the message list.
        String profileDescription = context.getString(R.string.ce_age_format, user.Age) +
                " " +
                user.Area +
                " " +
                ProfileOptions.formatHeight(user) +
                " " +
                ProfileOptions.formatBodyOrWeight(user);
        viewHolder.descriptionText.setText(profileDescription);

        // The VIP branch makes the icon visible again, as a recycled row may have hidden it.
        if (CoreEnums.VipLevel.None.val() == user.VipLevel) {
            viewHolder.vipIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
            viewHolder.vipIcon.setImageResource(VipResourceUtil.getVipIconResource(user.VipLevel));
        }

        // The listener is rebound with the current position on every bind. After a removal,
        // notifyDataSetChanged rebinds the visible rows, so their buttons pick up the shifted
        // positions.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });

        return convertView;
    }

    /**
     * Caches row views in the row's tag so recycled rows skip the lookups.
     */
    class HeartMoveViewHolder {
        RoundedImageView headImage;
        TextView nameText;
        TextView descriptionText;
        ImageView vipIcon;
        View deleteButton;
    }
}
