/*
 * Helpers for blocked users: one builds the result Intent that carries a blocked user's id, and
 * the other prunes a list to the users whose sessions SessionManager does not report as blocked.
 * adjustA and adjustB only rewrite static filler strings and counters.
 */
package tw.misano.cecommon.utils;

import android.content.Intent;

import java.util.List;
import java.util.Random;

import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.BlockedUser;

public class BlockUtils {
    private static int counterF = 57;
    public static String fillerA = "gtjdoyqyzxag";
    public static String fillerB = "vwwuykrvxeyh";
    private static String fillerG = "xlwxpprthgwq";
    public static int counterC = 48;
    public static String fillerD = "efonrwoxlooj";
    private static String fillerH = "xuqvkanowbog";
    private static String fillerI = "wakjpegwynvr";

    public static Intent createBlockIntent(long userId){
        Intent intent = new Intent();
adjustB();
        // The extra key contains a space; any reader must use exactly this string and read the
        // value as a long.
        intent.putExtra("setting_block user id", userId);
adjustA();
        return intent;
    }

    public static List<BlockedUser> removeBlocked(List<BlockedUser> blockedUsers){
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited.
        for(int i = blockedUsers.size() - 1; i >= 0; -- i){
            BlockedUser blockedUser = blockedUsers.get(i);
            if(SessionManager.getInstance().isSessionBlocked(blockedUser)){
                blockedUsers.remove(blockedUser);
            }
        }
        // Returns the same list it was given, now modified in place.
        return blockedUsers;
    }

    public static void adjustA() {
        String fillerA = "srdkgiaprphi";
        fillerA += new Random().nextInt();
        BlockUtils.fillerB = fillerA;
        counterC = counterC + 63;
        if(counterC % 66 == 0){
            String fillerB = "gbtzlfncopft";
            fillerB += new Random().nextInt();
            fillerH = fillerB;
            counterC = counterC - 6;
        }
    }

    public static void adjustB() {
        String filler4 = "nzzkmbrnqlkn";
        filler4 += new Random().nextInt();
        fillerI = filler4;
        Integer fillerIlen = BlockUtils.fillerI.length();
        if(fillerIlen % 25 == 0){
            String fillerC = "rkxehgfilbbr";
            fillerC += new Random().nextInt();
            fillerD = fillerC;
        }
    }

    public static int flagE = 1;
}
