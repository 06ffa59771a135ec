/*
 * Maps VIP level and month numbers to string and drawable resource ids through static arrays that
 * are indexed directly by the number, with index 0 holding 0.
 */
package tw.misano.tweogn.intercept;

import tw.misano.cecommon.data.CoreEnums;
import tw.misano.tweogn.R;

public class VipResources {
	public static int sessionSeedA;
	public static int sessionSeedB;
	private static String sessionTokenA;
	private static String sessionTokenB;
	private static int sessionSeedC;
	private static int sessionSeedD;
	public static final int[] unusedLevelIds;
	public static final int[] unusedBadgeIds;
	public static final int[] vipIconLargeIds;
	public static final int[] vipLevelNameIds;
	public static final int[] vipMonthIconIds;

	static {
		sessionSeedA = 94;
		sessionSeedB = 49;
		sessionTokenA = "ltuojtstafca";
		sessionTokenB = "sgeohldkoukt";
		sessionSeedC = 58;
		sessionSeedD = 92;
		unusedLevelIds = new int[4];
		unusedBadgeIds = new int[4];
		vipLevelNameIds = new int[] { 0, R.string.f_vip_level_1,
				R.string.f_vip_level_2, R.string.f_vip_level_3 };
		vipIconLargeIds = new int[] { 0, R.drawable.f_vip_icon_large_1,
				R.drawable.f_vip_icon_large_2, R.drawable.f_vip_icon_large_3 };
		// Month icons are stored in reverse order: month 1 gets month_icon_3 and month 3 gets
		// month_icon_1.
		vipMonthIconIds = new int[] {
				0,
				R.drawable.f_fragment_buy_vip_member_month_icon_3,
				R.drawable.f_fragment_buy_vip_member_month_icon_2,
				R.drawable.f_fragment_buy_vip_member_month_icon_1 };
	}

	/**
	 * The top VIP level with month 2 gets its own drawable; any other pair indexes
	 * vipMonthIconIds, so month must be 0 to 3, and 0 returns resource id 0.
	 */
	public static int getVipIcon(final int vipLevelId, final int month) {
		if ((vipLevelId == CoreEnums.VipLevel.TopVip.val()) && (month == 2)) {
			return R.drawable.ihuajkxftexy;
		}

		return vipMonthIconIds[month];
	}
}
