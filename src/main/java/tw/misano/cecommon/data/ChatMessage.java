/*
 * One chat message between two users, with sender, recipient, content type and read state.
 */
package tw.misano.cecommon.data;

import java.util.Date;

import tw.misano.cecommon.data.CoreEnums.DBReaded;
import tw.misano.cecommon.utils.CurrentUser;

public class ChatMessage {
	
	public boolean isSayHiChatMessage = false;
	
	public long ToUserId;
	
	public int BehaviorType;//Chat = 0, Visitor = 1, Gift = 2, Recommend = 3, HeartMove = 4, SayHi = -1

	public int ContentType;
	
	public DBReaded Readed = DBReaded.NotRead;

	public long MessageId;
	public long UserId;
	public Date Time;
	public String Content;

	/**
	 * Compares the sender with CurrentUser: if user 5 sent to user 9 and 5 is current, it returns
	 * 9; otherwise it returns the sender.
	 */
	public long getOtherSideUserId() {
		return UserId == CurrentUser.getUserId() ? ToUserId : UserId;
	}

}
