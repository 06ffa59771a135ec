/*
 * Lists body show posts, filling each row from a BodyShow item: avatar, name, an optional
 * recording, text and photo, the publish date and the praise count. getView reuses rows through a
 * view holder stored as the row's tag and sets fresh click handlers on every bind. Tapping the
 * photo opens the photo viewer over the whole item list. The delete button asks for confirmation,
 * calls the delete API and, on success, drops the item on the UI thread and marks the profile for
 * refresh. The context passed in must be a BodyShowActivity, because it is cast to one and used to
 * post that UI work.
 */
package tw.misano.cecommon.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.StackView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.R;
import tw.misano.cecommon.customview.AudioPlayerView;
import tw.misano.cecommon.data.BodyShow;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.server.BodyShowApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.ui.activity.photo.ViewPhotosActivity;
import tw.misano.cecommon.ui.activity.profile.BodyShowActivity;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.StringUtils;

public class BodyShowAdapter extends BaseListAdapter<BodyShow> {
    /**
     * Read once in the constructor, so every avatar and photo placeholder uses the gender the
     * current user had when the adapter was built.
     */
    private CoreEnums.Gender gender;
    private static final String TAG = BodyShowAdapter.class.getSimpleName();
    protected BodyShowActivity profileActivity;
    private Context context;
    /**
     * These views and commentInput are reassigned each time getView inflates a new row, so they
     * refer to the most recently created row, not to any given position.
     */
    private StackView topStackView;
    private StackView bottomStackView;
    public EditText commentInput;

    public BodyShowAdapter(Context context) {
        super(context);
        this.gender = CurrentUser.getGender();

        this.context = context;
        // Precondition: the context must be a BodyShowActivity, or this cast throws
        // ClassCastException and the adapter cannot be built.
        this.profileActivity = (BodyShowActivity) context;
    }

    /**
     * The base returns 0, which getView reads as "keep the praise button's current image".
     * Subclasses return a drawable id to replace it.
     */
    public int getPraiseIconResId() {
        return 0;
    }

    public void removeBodyShow(BodyShow bodyShow) {
        // Matches by equals and removes the first match. It does not notify the list, so callers
        // must call notifyDataSetChanged, as the delete success path does.
        if (items.contains(bodyShow)) items.remove(bodyShow);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BodyShowViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BodyShowViewHolder();
            convertView = View.inflate(context, R.layout.ce_inflater_my_body_show, null);

            // These three views are found by resource name at runtime through getIdentifier in the
            // app's package. getIdentifier returns 0 when no resource matches, and findViewById
            // then finds nothing.
            topStackView = (StackView) convertView.findViewById(convertView.getResources()
                    .getIdentifier("arlbvnorrjav", null, convertView.getContext().getPackageName()));
            bottomStackView = (StackView) convertView.findViewById(convertView.getResources()
                    .getIdentifier("ylzhesohbaft", null, convertView.getContext().getPackageName()));
            commentInput = (EditText) convertView.findViewById(convertView.getResources()
                    .getIdentifier("ytwgjvcsqcqk", null, convertView.getContext().getPackageName()));

            // The holder caches each row view once, so recycled rows skip the findViewById
            // lookups.
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.ce_inflater_my_body_show_user_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.ce_inflater_my_body_show_user_name);
            viewHolder.recordingArea = convertView.findViewById(R.id.ce_inflater_my_body_show_recording_player_area);
            viewHolder.recordingPlayer = (AudioPlayerView) convertView.findViewById(R.id.ce_inflater_my_body_show_recording_player);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.ce_inflater_my_body_show_content);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.ce_inflater_my_body_show_photo);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.ce_inflater_my_body_show_date);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.ce_inflater_my_body_show_delete_button);
            viewHolder.praiseCountText = (TextView) convertView.findViewById(R.id.ce_inflater_my_body_show_praise_count);
            viewHolder.praiseButton = (ImageView) convertView.findViewById(R.id.ce_inflater_my_body_show_praise_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BodyShowViewHolder) convertView.getTag();
        }

        final BodyShow item = getItem(position);

        ImageLoader.getInstance().displayImage(item.HeadIcon, viewHolder.headImage, DisplayOptions.getAvatarOptions(gender));
        viewHolder.nameText.setText(item.UserName);

        if (StringUtils.isBlank(item.RecordingUrl)) {
            // Each else branch shows its view again, as a recycled row may have hidden it.
            viewHolder.recordingArea.setVisibility(View.GONE);
        } else {
            viewHolder.recordingArea.setVisibility(View.VISIBLE);
            viewHolder.recordingPlayer.setAudioPath(item.RecordingUrl);
        }

        // Text is hidden both when it is blank and when StringUtils treats it as placeholder text.
        if (StringUtils.isBlank(item.Content) || StringUtils.isPlaceholderText(item.Content)) {
            viewHolder.contentText.setVisibility(View.GONE);
        } else {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(item.Content);
        }

        // The photo is hidden only when StringUtils reports placeholder text for its URL.
        if (StringUtils.isPlaceholderText(item.PhotoUrl)) {
            viewHolder.photo.setVisibility(View.GONE);
        } else {
            viewHolder.photo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.PhotoUrl, viewHolder.photo, DisplayOptions.getAvatarOptions(gender));
            // The listener is replaced on every bind, so it carries this row's current position.
            // The viewer gets the full items list with that position as its start index, plus the
            // current user's id as "userId".
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ViewPhotosActivity.createIntent(context, items, null, null, position);
                    intent.putExtra("userId", CurrentUser.getUserId());
                    context.startActivity(intent);
                }
            });
        }

        // The post id rides on the button's tag and is read back as a long in onClick, so the
        // click handler does not depend on which row the view is bound to later.
        viewHolder.deleteButton.setTag(item.BodyShowId);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final long bodyShowId = (long) view.getTag();

                Log.d(TAG, "delete body show");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(
                        StringUtils.getStringById(R.string.ce_delete_body_show_confirm));
                builder.setNegativeButton(R.string.ce_cancel, null);
                builder.setPositiveButton(R.string.ce_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The adapter list may only change on the UI thread, so the success
                        // callback posts its work through runOnUiThread rather than touching the
                        // list directly.
                        BodyShowApi.deleteBodyShow(bodyShowId, new ResponseCallback<ServerClient.Placeholder>() {
                            @Override
                            public void onSuccess(ServerClient.Placeholder result) {
                                profileActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DatingApplication.getInstance().setProfileRefreshNeeded(true);
                                        // The captured item object is removed rather than a
                                        // position, so the right post is removed even if the list
                                        // has shifted in the meantime.
                                        removeBodyShow(item);
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                            // On failure the post stays in the list and nothing is shown.
                            @Override
                            public void onFailure(Request request, Response response, Exception e) {

                            }
                        }, context);
                    }
                });
                builder.show();
            }
        });

        viewHolder.dateText.setText(DateUtils.formatDate(item.PublishTime));
        // The praise count is shown as a plain decimal number, for example 12 becomes "12".
        viewHolder.praiseCountText.setText(String.valueOf(item.LoveCount));
        viewHolder.praiseButton.setTag(item.BodyShowId);

        // The icon is applied only when a subclass supplies one. If setting it throws, the button
        // falls back to ce_gossip_love.
        if (getPraiseIconResId() != 0) {
            try {
                viewHolder.praiseButton.setImageResource(getPraiseIconResId());
            } catch (Exception e) {
                viewHolder.praiseButton.setImageResource(R.drawable.ce_gossip_love);
            }
        }

        return convertView;
    }

    private class BodyShowViewHolder {
        ImageView headImage;
        TextView nameText;
        View recordingArea;
        AudioPlayerView recordingPlayer;
        TextView contentText;
        ImageView photo;
        TextView dateText;
        TextView praiseCountText;
        TextView deleteButton;
        ImageView praiseButton;
    }
}
