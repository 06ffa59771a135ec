/*
 * Lists the visitor sessions, or the MutualHeartMove sessions, taken from SessionManager according
 * to the behavior type given at construction, as RecyclerView rows with one extra privilege row at
 * position 1. Message rows show the other user's cached profile, an unread dot and the time. A tap
 * marks the session read and then calls the subclass's onRequestChat. Users below DiamondVip can
 * open only row 0; rows after the privilege row call onVipRequired instead. Subclasses supply both
 * callbacks.
 */
package tw.misano.cecommon.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.ProfileOptions;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class MessageAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected Activity activity;
    protected CoreEnums.MessageBehaviorType behaviorType;

    // data source
    private List<BlockedUser> messages;

    public MessageAdapter(Activity activity, CoreEnums.MessageBehaviorType type) {
        this.context = activity;
        this.activity = activity;
        this.behaviorType = type;
        if (type == CoreEnums.MessageBehaviorType.Visitor) {
            messages = SessionManager.instance.getVisitorSessions();
        } else {
            messages = SessionManager.instance.getMutualHeartMoveSessions();
        }
    }

    /**
     * Joins the formatted age, the area, the height and the body-or-weight text with single
     * spaces, forming the second line of a message row.
     */
    private String buildUserSummary(MemberProfile profile) {
        return context.getString(ResourceIds.Strings.xrxnhpotoasy, profile.Age) + " " + profile.Area + " " + ProfileOptions.formatHeight(profile) + " " + ProfileOptions.formatBodyOrWeight(profile);
    }

    /**
     * Marks the session read for this behavior type first, then lets the subclass open the chat.
     */
    private void sendRequest(long otherSideUserId) {
        SessionManager.getInstance().markSessionRead(behaviorType, otherSideUserId);
        onRequestChat(otherSideUserId);
    }

    @Override
    public int getItemCount() {

        // The + 1 is the privilege row, which follows the first message. An empty message list
        // shows no rows, since position 0 is always bound as a message.
        return messages.size() == 0 ? 0 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 1 is type 1. With 3 messages, rows 0 to 3 are message, privilege, message,
        // message; with 1 message, the rows are message and privilege.
        return position == 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == 1) {

            return new PrivilegeViewHolder(View.inflate(context, ResourceIds.Layout.udkbddcfvsnv, null));
        } else {
            return new MessageViewHolder(View.inflate(context, ResourceIds.Layout.lgetfvxjconp, null));
        }
    }

    //
    //  Subclass need to implement.
    //
    protected abstract void onRequestChat(long otherSideUserId);
    protected abstract void onVipRequired();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        if (position == 1) {
            PrivilegeViewHolder holder = (PrivilegeViewHolder)vh;
            String text = "";
            // The Visitor type and every other type each get their own sentence, and both are
            // filled with the vip_level_2 label.
            if(behaviorType == CoreEnums.MessageBehaviorType.Visitor)
                text =  context.getString(ResourceIds.Strings.qrfwdssnwxye, context.getString(ResourceIds.Strings.vip_level_2));
            else
                text =   context.getString(ResourceIds.Strings.tnwizeggqwzf, context.getString(ResourceIds.Strings.vip_level_2));
            holder.text.setText(text);
        } else {
            MessageViewHolder holder = (MessageViewHolder)vh;
            // Positions 0, 2 and 3 read messages 0, 1 and 2.
            int messagePosition = position;
            if(position == 0)
                messagePosition = 0;
            else if(position > 1)
                messagePosition--;  //  position 1 is the privilege row, so later rows shift by one.

            final BlockedUser item = messages.get(messagePosition);
            // The profile is read from the cache. A user whose profile is not cached (the server no
            // longer gives it) shows no avatar, name or summary, and the row still opens its session.
            final MemberProfile profile = SessionManager.getInstance().getCachedUserInfo(item.OtherSideUserId);
            ImageLoader.getInstance().displayImage(profile == null ? null : profile.IconUrl, holder.avatar, DisplayOptions.defaultImageOptions);

            // Any Readed value other than Readed shows the dot.
            if (item.Readed == CoreEnums.DBReaded.Readed) {
                holder.unreadDot.setVisibility(View.INVISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.VISIBLE);
            }

            holder.username.setText(profile == null ? "" : profile.Name);
            holder.profileLine.setText(profile == null ? "" : buildUserSummary(profile));
            holder.time.setText(DateUtils.formatMonthDayTime(item.Time));
            // The bound position is kept as the row's tag, and the click handler reads it back to
            // decide access.
            holder.root.setTag(position);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewPosition = (Integer)v.getTag();
                    // DiamondVip and higher levels open any row. The comparison uses val(), so the
                    // order follows those numeric values.
                    if(CurrentUser.getVipLevel().val() >= CoreEnums.VipLevel.DiamondVip.val()) {        //  diamond vip
                        sendRequest(item.OtherSideUserId);
                    } else {
                        // Below DiamondVip, only row 0 opens a chat. Position 1 never gets here,
                        // because it is always bound as the privilege row.
                        if(viewPosition == 0) {        //  first item
                            sendRequest(item.OtherSideUserId);
                        } else if(viewPosition > 1) {
                            onVipRequired();
                        }
                    }
                }
            });
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public RoundedImageView avatar;
        public TextView username;
        public TextView profileLine;
        public TextView sessionStatus;
        public ImageView unreadDot;
        public TextView time;

        public MessageViewHolder(View v) {
            super(v);

            this.root = v;
            this.avatar = (RoundedImageView) v.findViewById(ResourceIds.Id.ce_message_chat_line_head_icon);
            this.username = (TextView) v.findViewById(ResourceIds.Id.ce_message_chat_line_username);
            this.profileLine = (TextView) v.findViewById(ResourceIds.Id.ce_message_chat_line_profile_line);
            this.sessionStatus = (TextView) v.findViewById(ResourceIds.Id.ce_message_chat_line_session_status);
            this.unreadDot = (ImageView) v.findViewById(ResourceIds.Id.ce_message_chat_line_unread_dot);
            this.time = (TextView) v.findViewById(ResourceIds.Id.ce_message_chat_line_time);
        }
    }

    public class PrivilegeViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView text;
        public  PrivilegeViewHolder(View view){
            super(view);
            icon = (ImageView)view.findViewById(ResourceIds.Id.ce_inflater_visitor_and_hm_membership_privileges_icon);
            text = (TextView)view.findViewById(ResourceIds.Id.ce_inflater_visitor_and_hm_membership_privileges_text);
        }
    }
}
