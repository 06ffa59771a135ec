/*
 * Empty marker interface for share integrations, implemented by WeChatApi.
 */
package tw.misano.cecommon.share;

public interface ShareProvider {
	
}
