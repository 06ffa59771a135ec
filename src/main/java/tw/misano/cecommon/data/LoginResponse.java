/*
 * Login reply carrying the area list, member profile and password.
 */
package tw.misano.cecommon.data;

import java.util.List;

public class LoginResponse {
	
	public List<KeyValueItem> Area;
	
	public MemberProfile.MemberWithBatchHiAlert Member;
	
	public String password;
	
}
