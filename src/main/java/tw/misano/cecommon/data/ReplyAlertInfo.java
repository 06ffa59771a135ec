/*
 * Reply-alert settings: whether to alert, dialog texts, an option and a free message count.
 */
package tw.misano.cecommon.data;

public class ReplyAlertInfo {
	public boolean Alert = false;
	
	public String AlertTitle;
	
	public String AlertContent;
	
	public String AlertGoButtonText;
	
	public String AlertCancelButtonText;
	
	public int FreeMessageCount;
	
	public String AlertOption;
	
}
