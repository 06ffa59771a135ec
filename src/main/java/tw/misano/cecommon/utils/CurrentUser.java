/*
 * Static accessors over the profile held by LocalDataStore's singleton: gender, VIP level, user
 * id, the full profile and a drawable id picked by gender. Nothing is cached here; each call reads
 * the profile again, so results follow whichever profile was last stored.
 */
package tw.misano.cecommon.utils;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;

public class CurrentUser {
    private static int seedE = 23;
    private static String seedD = "rpsrwkyptrkl";

    /**
     * Male users get eqltzaojjdvl and everyone else gets teuadtokfrpg; getGreetingResourceForSelf
     * returns the reverse pairing.
     */
    public static int getGreetingResourceForPartner() {
        int resId = LocalDataStore.getInstance().getProfile().Gender == CoreEnums.Gender.Male.val() ? ResourceIds.DrawableRes.eqltzaojjdvl
                : ResourceIds.DrawableRes.teuadtokfrpg;
        return resId;
    }

    public static int getGreetingResourceForSelf() {
        int resId = LocalDataStore.getInstance().getProfile().Gender == CoreEnums.Gender.Male.val() ? ResourceIds.DrawableRes.teuadtokfrpg
                : ResourceIds.DrawableRes.eqltzaojjdvl;
        return resId;
    }

    public static CoreEnums.Gender getGender() {
        return CoreEnums.Gender.valueOf(LocalDataStore.getInstance().getProfile().Gender);
    }

    public static CoreEnums.VipLevel getVipLevel() {
        return CoreEnums.VipLevel.valueOf(LocalDataStore.getInstance().getProfile().VipLevel);
    }

    /**
     * Compares raw numbers, so any level whose value is at least MessageVip's counts, unlike
     * isMessageOrTopVip, which accepts exactly two levels.
     */
    public static boolean isVip() {
        return LocalDataStore.getInstance().getProfile().VipLevel >= CoreEnums.VipLevel.MessageVip.val();
    }

    public static boolean isMessageOrTopVip() {
        return getVipLevel() == CoreEnums.VipLevel.MessageVip || getVipLevel() == CoreEnums.VipLevel.TopVip;
    }

    public static long getUserId() {
        return LocalDataStore.getInstance().getProfile().Id;
    }

    public static MemberProfile getUserInfo() {
        return LocalDataStore.getInstance().getProfile();
    }

    public static int greetingIdA = 13;
    public static int greetingIdB = 18;

    public static int seedC = 45;
}
