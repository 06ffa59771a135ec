/*
 * Holds two app-level settings: a show-all-messages flag and emoji settings.
 */
package tw.misano.cecommon.data;

public class AppConfig {
	
	public boolean ShowAllMessage = false;
	
	public EmojiConfig EmojiConfig;
	
}
