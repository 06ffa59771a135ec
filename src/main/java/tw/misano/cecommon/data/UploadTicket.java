/*
 * Upload target: object id, URL, HTTP method and request headers.
 */
package tw.misano.cecommon.data;

import java.util.Map;

public class UploadTicket {
	public String ObjectID;
	public String Url;
	public String Method;
	public Map<String, String> Headers;
}
