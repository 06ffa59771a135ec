/*
 * Customizes the shared chat screen: messages are shown through a MemberActionHandler adapter, and
 * sending any special content type opens the VIP screen instead. The question picker launches
 * VipLevelQuestionActivity for a result.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;

import tw.misano.cecommon.adapter.ChatAdapter;
import tw.misano.cecommon.base.BaseActivity;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.ui.activity.chat.BaseChatActivity;
import tw.misano.tweogn.adapter.MemberActionHandler;

public class ChatListActivity extends BaseChatActivity {

    @Override
    protected ChatAdapter createMessageAdapter(BaseActivity activity, MemberProfile member) {
        return new MemberActionHandler(activity, member);
    }

    @Override
    protected void sendContentType(CoreEnums.MessageContentType type) {
        // The requested type is ignored, so every content type leads to the same VIP screen.
        openActivity(VipActivity.class);
    }

    @Override
    protected void showQuestionPicker() {
        Intent intent = new Intent(ChatListActivity.this, VipLevelQuestionActivity.class);
        startActivityForResult(intent, MULTI_QUESTION_REQUEST_CODE);
    }
}
