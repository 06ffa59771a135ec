package tw.misano.tweogn.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.ServerClient;
import tw.misano.cecommon.server.UserApi;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.ChatListActivity;

/**
 * Bottom bar of the member detail screen: say hi, chat and heart move for one member.
 */
public class BottomActionBar extends LinearLayout {
    private TextView sayHiButton;
    private TextView chatButton;
    private TextView heartMoveButton;
    private long userId;

    public BottomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.pxjbafygsfjp);
        sayHiButton = addButton(R.string.bottom_action_say_hi);
        chatButton = addButton(R.string.bottom_action_chat);
        heartMoveButton = addButton(R.string.bottom_action_heart_move);
    }

    private TextView addButton(int textRes) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextColor(getResources().getColor(android.R.color.white));
        button.setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    private void showDone(TextView button) {
        button.setClickable(false);
        button.setAlpha(0.5f);
    }

    public void setUserId(final long userId) {
        this.userId = userId;

        // Say hi is one-shot per member.
        if (SessionManager.getInstance().hasSayHi(userId)) {
            showDone(sayHiButton);
        } else {
            sayHiButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserApi.sayHi(userId, null, null);
                    SessionManager.getInstance().sayHiToUser(userId);
                    showDone(sayHiButton);
                }
            });
        }

        chatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatListActivity.class);
                intent.putExtra("ChatUserId", userId);
                getContext().startActivity(intent);
            }
        });

        if (SessionManager.getInstance().isHeartMoved(userId)) {
            showHeartMoved();
        } else {
            heartMoveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    heartMove();
                }
            });
        }
    }

    private void heartMove() {
        UserApi.heartMove(userId, new ResponseCallback<ServerClient.Placeholder>() {
            @Override
            public void onSuccess(ServerClient.Placeholder p) {
                // The heart-move session needs the member's profile.
                UserApi.getUserProfile(userId, new ResponseCallback<MemberProfile>() {
                    @Override
                    public void onSuccess(MemberProfile member) {
                        SessionManager.getInstance().recordHeartMove(member);
                    }

                    @Override
                    public void onFailure(Request request, Response response, Exception e) {
                    }
                }, null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        showHeartMoved();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Response response, Exception e) {
            }
        }, null);
    }

    private void showHeartMoved() {
        heartMoveButton.setText(R.string.qwmtmhfxybdq);
        showDone(heartMoveButton);
    }
}
