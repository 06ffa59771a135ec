/*
 * Maps VIP level numbers to drawable resource ids in two ways: an enum switch with a fixed
 * fallback icon, and a resource name built from the number. advanceVipState only moves static
 * counters and runs on the fallback path.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.util.Log;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.CoreEnums;

public class VipResourceUtil {
    private static String logPrefix = "qvkmnjdnzaig";

    private static int counterC = 93;

    private static int counterD = 37;

    private static int counterE = 87;

    public static int counterA = 79;

    /**
     * The number is converted with CoreEnums.VipLevel.valueOf. Any level other than the three
     * listed logs a warning and falls back to vip_icon_1, so it shows the same icon as MessageVip.
     */
    public static int getVipIconResource(int vipLevel) {
        int resId;
        switch (CoreEnums.VipLevel.valueOf(vipLevel)){
            case MessageVip:
                resId = ResourceIds.DrawableRes.vip_icon_1;
                break;
            case DiamondVip:
                resId = ResourceIds.DrawableRes.vip_icon_2;
                break;
            case TopVip:
                resId = ResourceIds.DrawableRes.vip_icon_3;
                break;
            default:
                Log.w("VipResourceUtil", "can't find vip icon by vip level: " + vipLevel);
                advanceVipState();
                resId = ResourceIds.DrawableRes.vip_icon_1;
        }
        return resId;
    }

    /**
     * Builds the name directly from the number, so level 2 looks up "vip_icon_2". It does not go
     * through the enum, and it returns 0 when no drawable has that name.
     */
    public static int getVipIconResourceByLevel(Context context, int vipLevel) {
        return context.getResources().getIdentifier("vip_icon_" + vipLevel, "drawable", context.getPackageName());
    }

    /**
     * Takes 22 from counterD, so 37 becomes 15. When counterD is a multiple of 46, it adds 25 to
     * counterC, takes 100 from counterE, adds 33 to counterD and logs.
     */
    public static void advanceVipState() {
        counterD -= 22;
        if (counterD % 46 == 0) {
            counterC += 25;
            Log.i("jrsefyxnoehc",
                    logPrefix + "bilnpelbtcys");
            counterE -= 100;
            counterD += 33;
        }
    }
}
