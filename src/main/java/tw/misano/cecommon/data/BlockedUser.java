/*
 * Session entry for a blocked user, with online and session status, last message, read state and
 * the other side's id.
 */
package tw.misano.cecommon.data;

import java.util.Date;

import tw.misano.cecommon.data.CoreEnums.DBReaded;
import tw.misano.cecommon.data.CoreEnums.MessageBehaviorType;
import tw.misano.cecommon.data.CoreEnums.OnlineStatus;

public class BlockedUser {

	public OnlineStatus OnlineStatus;
	
	public String Message;
	
	public int SessionStatus;
	
	public Date Time;
	
	public DBReaded Readed;
	
	public long Id;
	
	public long ExtendStatus;
	
	public boolean Selected;
	
	public long OtherSideUserId;
	
	public MessageBehaviorType BehaviorType;

    /**
     * Defaults are Id -1, Readed NotExist, Chat behavior and an empty Message; OnlineStatus and
     * Time are left null.
     */
    public BlockedUser() {
          Id = -1;
          OtherSideUserId = 0;
          BehaviorType = MessageBehaviorType.Chat;
          SessionStatus = 0;
          ExtendStatus = 0;
          Readed = DBReaded.NotExist;
          Message = "";
          Selected = false;
    }
	
}
