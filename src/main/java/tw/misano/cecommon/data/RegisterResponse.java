/*
 * Registration reply with the new id, password, member profile and area list.
 */
package tw.misano.cecommon.data;

import java.util.List;

public class RegisterResponse {
	public long id;
	public String password;
	public MemberProfile.MemberWithBatchHiAlert Member;
	public List<KeyValueItem> Area;
}
