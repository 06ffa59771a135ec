/*
 * Opens UserDetailActivity for the member picked on the base heart screen, passing that member's
 * Id as the "MemberId" extra.
 */
package tw.misano.tweogn.activity;

import android.content.Intent;

import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.ui.activity.chat.HeartMoveActivity;

public class MemberClickActivity extends HeartMoveActivity {
    @Override
    public void onHeartItemSelected(MemberProfile member){
        Intent intent=new Intent(this,UserDetailActivity.class);
        intent.putExtra("MemberId",member.Id);
        startActivity(intent);
    }
}
