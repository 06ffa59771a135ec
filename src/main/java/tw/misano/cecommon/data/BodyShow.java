/*
 * Body-show post: the photo fields from BasePhotoItem plus the author's profile, text, publish
 * time, and love, gift and comment counts.
 */
package tw.misano.cecommon.data;

import java.util.Date;

public class BodyShow extends BasePhotoItem{
	public int VipLevel;
	
	public String UserName;
	
	public String HeadIcon;
	
	public int Age;
	
	public String Content;

	public Date PublishTime;
	
	public int LoveCount;
	
	public int GiftCount;
	
	public int CommmentsCount;
	
	public String DisplayPubishTime;
	
	public long UserId;
	
	public String GiftUrl;
	
	public String Title;
	
	public int Height;

	public int Weight;
	
	public String BodyType;
	
	public String Area;
	
	public String HeightFt;
	
	public String[] GiftUrls;
	
}
