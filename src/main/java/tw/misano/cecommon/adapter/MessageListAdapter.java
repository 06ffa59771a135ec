/*
 * Drives a RecyclerView message screen with two fixed header rows followed by one row per chat
 * session. Position 0 is the visitor header and position 1 the heart move header; both use the
 * same layout. Later positions map to the filtered chat sessions at position minus 2. Data comes
 * from SessionManager, with blocked users filtered out by BlockUtils. Chat sessions are cached in
 * a field refreshed by reloadSessions, while the header lists are read fresh on every bind.
 * Subclasses supply the visitor header icon and handle taps through the abstract click methods.
 */
package tw.misano.cecommon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import tw.misano.cecommon.utils.BlockUtils;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.ProfileOptions;
import tw.misano.cecommon.utils.UiUtils;
import tw.misano.cecommon.utils.VipResourceUtil;

public abstract class MessageListAdapter extends RecyclerView.Adapter {
    private static final String TAG = MessageListAdapter.class.getSimpleName();
    protected Context context;
    /**
     * Holds a filtered copy of the chat sessions. The session rows are bound from this field only,
     * so it stays as it is until reloadSessions runs.
     */
    private List<BlockedUser> sessions;

    public MessageListAdapter(Context context) {
        this.context = context;

        // Starts with an empty list so the field is never null, even before the first reload
        // finishes.
        sessions = new ArrayList<>();
        reloadSessions();
    }

    public void reloadSessions() {
        // The manager's list is copied before filtering, so BlockUtils works on a copy. This
        // method does not notify the adapter, so callers must call notifyDataSetChanged afterwards
        // to show the change.
        sessions = BlockUtils.removeBlocked(new ArrayList<>(SessionManager.getInstance().getChatSessions()));
    }

    /**
     * Joins age text, area, height and body or weight with single spaces, the same order the heart
     * move list uses.
     */
    private String buildProfileLine(MemberProfile user) {
        return context.getString(R.string.ce_age_format, user.Age) +
                " " +
                user.Area +
                " " +
                ProfileOptions.formatHeight(user) +
                " " +
                ProfileOptions.formatBodyOrWeight(user);
    }

    // The first two rows are the visitor and heart move headers
    @Override

    public int getItemCount() {
        // For example, 4 sessions give 6 rows. With no sessions the two header rows still show.
        return sessions.size() + 2;
    }

    @Override

    public int getItemViewType(int position) {
        // View types 1 and 2 mark the two headers and 0 marks session rows. These must match the
        // cases in onCreateViewHolder, or a row gets the wrong holder and the cast in
        // onBindViewHolder fails.
        switch (position) {
            case 0: return 1;
            case 1: return 2;
            default: return 0;
        }
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        // Both header types inflate the same layout into a HeaderViewHolder. The position 1
        // binding sets its own icon, title and logo text to tell the two apart.
        switch (viewType) {
            case 1:
                view = View.inflate(context, R.layout.ce_message_visitor_or_heart_move_line, null);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 2:
                view = View.inflate(context, R.layout.ce_message_visitor_or_heart_move_line, null);
                viewHolder = new HeaderViewHolder(view);
                break;
            default:
                view = View.inflate(context, R.layout.ce_message_chat_line, null);
                viewHolder = new SessionViewHolder(view);
        }

        return viewHolder;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // The layout's icon stays unless a subclass returns a nonzero resource id.
            if (getHeaderIconResId() != 0)
                viewHolder.iconView.setImageResource(getHeaderIconResId());

            List<BlockedUser> visitorSessions = getVisitorSessions();
            // The dot shows the manager's visitor count, which is read separately from the size of
            // the filtered visitor list.
            int unreadCount = SessionManager.getInstance().getVisitorCount();

            if (unreadCount == 0) {
                viewHolder.countDot.setVisibility(View.INVISIBLE);

            } else {
                viewHolder.countDot.setVisibility(View.VISIBLE);
                viewHolder.countDot.setText(String.valueOf(unreadCount));

                // Up to three head icons are filled from the first visitors. For example, with 5
                // visitors slots 0 to 2 are loaded; with 2 visitors only slots 0 and 1 are.
                int max = visitorSessions.size() >= 3 ? 3 : visitorSessions.size();
                for (int index = 0; index < max; index++) {
                    MemberProfile member =
                            SessionManager.getInstance().getCachedUserInfo(visitorSessions.get(index).OtherSideUserId);
                    // A visitor whose profile is not cached shows no head icon.
                    ImageLoader.getInstance().displayImage(member == null ? null : member.IconUrl, viewHolder.headIcons[index], DisplayOptions.defaultImageOptions);
                }
            }

            // A click handler is attached only when at least one unblocked visitor exists.
            if (visitorSessions.size() > 0) {
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBehaviorClick(CoreEnums.MessageBehaviorType.Visitor);
                    }
                });
            }

        } else if (position == 1) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            viewHolder.iconView.setImageResource(R.drawable.ce_heart_move_icon);
            viewHolder.titleText.setText(R.string.ce_heart_move_title);
            viewHolder.logoText.setText(R.string.ce_heart_move_logo);

            // Read fresh and filtered on each bind, so the count and head icons follow the
            // manager's current mutual heart move sessions.
            List<BlockedUser> heartSessions = getHeartSessions();

            if (heartSessions.size() == 0) {
                viewHolder.countDot.setVisibility(View.INVISIBLE);

            } else {
                viewHolder.countDot.setVisibility(View.VISIBLE);
                // Here the count is the number of unblocked mutual heart move sessions, not a
                // separate unread figure.
                viewHolder.countDot.setText(String.valueOf(heartSessions.size()));

                // Uses the same three-slot cap as the visitor header.
                int max = heartSessions.size() >= 3 ? 3 : heartSessions.size();
                for (int index = 0; index < max; index++) {
                    MemberProfile member =
                            SessionManager.getInstance().getCachedUserInfo(heartSessions.get(index).OtherSideUserId);
                    ImageLoader.getInstance().displayImage(member == null ? null : member.IconUrl, viewHolder.headIcons[index], DisplayOptions.defaultImageOptions);
                }
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } else {
            SessionViewHolder viewHolder = (SessionViewHolder) holder;
            // Skips the two header rows: position 2 maps to sessions[0], position 3 to
            // sessions[1], and so on.
            final BlockedUser session = sessions.get(position - 2);

            MemberProfile member = SessionManager.getInstance().getCachedUserInfo(session.OtherSideUserId);

            // With no cached profile, the row shows no avatar, name or profile line, and still
            // shows and opens its own session.
            if (member == null) {
                Log.e(TAG, "message list member is null at position = " + position + " and the member id is: " + session.OtherSideUserId);
            }
            ImageLoader.getInstance().displayImage(member == null ? null : member.IconUrl, viewHolder.headIcon, DisplayOptions.defaultImageOptions);
            // The name is trimmed of surrounding whitespace before it is shown.
            viewHolder.nameText.setText(member == null ? "" : member.Name.trim());
            viewHolder.profileText.setText(member == null ? "" : buildProfileLine(member));
            viewHolder.timeText.setText(DateUtils.formatMonthDayTime(session.Time));

            // Unread sessions show the dot and a bracketed status, for example "[" plus the
            // new-reply text plus "]". A status other than NewReply or OtherReaded sets no text
            // here.
            if (session.Readed == CoreEnums.DBReaded.NotRead) {
                viewHolder.unreadDot.setVisibility(View.VISIBLE);

                viewHolder.statusText.setVisibility(View.VISIBLE);
                if (session.SessionStatus == CoreEnums.SessionStatus.NewReply.val()) {
                    viewHolder.statusText.setText(String.format("[%s]", context.getString(R.string.ce_session_new_reply)));
                } else if (session.SessionStatus == CoreEnums.SessionStatus.OtherReaded.val()) {
                    viewHolder.statusText.setText(String.format("[%s]", context.getString(R.string.ce_session_other_read)));
                }

            } else {
                viewHolder.unreadDot.setVisibility(View.INVISIBLE);
                viewHolder.statusText.setVisibility(View.INVISIBLE);
            }

            // The VIP icon shows only when the level is at least MessageVip's value. A missing
            // profile always hides it.
            if (member == null || member.VipLevel < CoreEnums.VipLevel.MessageVip.val()) {
                viewHolder.vipIcon.setVisibility(View.INVISIBLE);

            } else {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
                viewHolder.vipIcon.setImageResource(VipResourceUtil.getVipIconResourceByLevel(context, member.VipLevel));
            }

            // The click handler passes the captured session object rather than a position.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSessionClick(session);
                }
            });
        }
    }

    private List<BlockedUser> getVisitorSessions() {
        // Returns a fresh, blocked-filtered copy on every call, so the header reflects the
        // manager's current visitors.
        return BlockUtils.removeBlocked(new ArrayList<>(SessionManager.getInstance().getVisitorSessions()));
    }

    private List<BlockedUser> getHeartSessions() {
        return BlockUtils.removeBlocked(SessionManager.getInstance().getMutualHeartMoveSessions());
    }

    /**
     * Called when a header row is tapped. The visitor header passes MessageBehaviorType.Visitor.
     */
    protected abstract void onBehaviorClick(CoreEnums.MessageBehaviorType behaviorType);

    /**
     * Called with the tapped row's session, even when that user's profile is not cached.
     */
    protected abstract void onSessionClick(BlockedUser session);

    /**
     * Returning 0 keeps the visitor header's layout icon.
     */
    public abstract int getHeaderIconResId();

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public RoundedImageView headIcon;
        public TextView nameText;
        public TextView profileText;
        public TextView statusText;
        public TextView timeText;
        public ImageView unreadDot;
        public ImageView vipIcon;

        public SessionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            headIcon = (RoundedImageView) itemView.findViewById(R.id.ce_message_chat_line_head_icon);
            nameText = (TextView) itemView.findViewById(R.id.ce_message_chat_line_username);
            profileText = (TextView) itemView.findViewById(R.id.ce_message_chat_line_profile_line);
            statusText = (TextView) itemView.findViewById(R.id.ce_message_chat_line_session_status);
            timeText = (TextView) itemView.findViewById(R.id.ce_message_chat_line_time);
            unreadDot = (ImageView) itemView.findViewById(R.id.ce_message_chat_line_unread_dot);
            vipIcon = (ImageView) itemView.findViewById(R.id.ce_message_chat_line_vip_icon);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public RoundedImageView iconView;
        public TextView countDot;
        public TextView titleText;
        public TextView logoText;
        /**
         * Three slots, matching the cap of three head icons per header.
         */
        public RoundedImageView[] headIcons = new RoundedImageView[3];

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iconView = (RoundedImageView) itemView.findViewById(R.id.ce_message_visitor_or_heart_move_line_icon);
            countDot = (TextView) itemView.findViewById(R.id.ce_message_visitor_or_heart_move_line_count_dot);
            titleText = (TextView) itemView.findViewById(R.id.ce_message_visitor_or_heart_move_line_title);
            logoText = (TextView) itemView.findViewById(R.id.ce_message_visitor_or_heart_move_line_logo);

            // The icon ids are looked up by name with the suffixes 1 to 3 through UiUtils. This
            // uses the outer adapter's context, which is why the holder is an inner class.
            for (int i = 0; i < 3; i++) {
                headIcons[i] = (RoundedImageView) itemView.findViewById(
                        UiUtils.getIdResource(context, "ce_message_visitor_or_heart_move_line_head_icon_" + (i + 1)));
            }
        }
    }
}
