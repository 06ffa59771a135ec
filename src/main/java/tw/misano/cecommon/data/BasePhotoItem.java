/*
 * Base photo record that BodyShow extends; getUrls collects each item's PhotoUrl.
 */
package tw.misano.cecommon.data;

import java.util.ArrayList;
import java.util.List;

public class BasePhotoItem {
	
	public long BodyShowId;
	
	public String PhotoUrl;
	
	public String PhotoUrlIcon;
	
	public String RecordingUrl;
	
	/**
	 * Keeps list order and null URLs; an empty list yields an empty list.
	 */
	public static List<String> getUrls(List<? extends BasePhotoItem> items){
		List<String> urls = new ArrayList<String>();
		
		for(BasePhotoItem bpi : items){
			urls.add(bpi.PhotoUrl);
		}
		return urls;
	}

}
