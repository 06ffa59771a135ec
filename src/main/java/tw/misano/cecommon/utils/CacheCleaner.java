/*
 * Deletes app-local data. Every clean method goes through deleteFiles, which deletes the direct
 * entries of one directory. cleanAll runs them in a fixed order: internal cache, external cache,
 * databases, shared preferences, files, then any extra paths. The databases and shared_prefs
 * folders are found as siblings of the files directory. The rotate, adjust and logSample helpers
 * only update static strings and counters and write to the log.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Random;

public class CacheCleaner {


    private static int counterE = 39;

    private static String fillerG = "xmcbmjkqrzzx";

    private static String fillerF = "fzhnxygarxxv";
    public static String fillerA = "vsegyqtthfur";

    public static String fillerB = "hpirekhukqgb";
    public static String fillerC = "xojpahnhweyj";
    public static int counterD = 54;

    private static String fillerH = "wwstkjbzdwqg";

    public static void rotateB() {
        String fillerA = "tmqoeucvyutl";
        fillerA += new Random().nextInt();
        CacheCleaner.fillerB = fillerA;
        counterD = counterD + 33;
        if(counterD % 99 == 0){
        }
    }

    /**
     * * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache) * * * * * *
     * * @param context
     */
    public static void cleanCache(Context context) {

        deleteFiles(context.getCacheDir());
rotateA();
    }

    /**
     * Extra paths run last, and each is treated as a directory whose direct entries are deleted;
     * with no extra paths the loop does nothing.
     */
    public static void cleanAll(Context context, String... paths){
        cleanCache(context);
rotateB();
        cleanExternalCache(context);
rotateB();
        cleanDatabases(context);
        rotateB();
        cleanSharedPrefs(context);
logSampleD();
        cleanFiles(context);
        rotateA();
        for (String path : paths) {
            cleanDirectory(path);
        }
    }

    public static void cleanDirectory(String path) {
        deleteFiles(new File(path));
adjustC();
    }




    /**
     * Returns false when the directory is null, missing or not a directory, or has no entries;
     * otherwise it returns the result of the last delete call, so true does not show that every
     * entry went. File.delete removes a subdirectory only when it is empty.
     */
    private static boolean deleteFiles(File directory) {
logSampleD();
        boolean ret = false;
        if (directory == null || !directory.exists() || !directory.isDirectory())
            return ret;
        for (File item : directory.listFiles()) {
            ret = item.delete();
            Log.d("DataCleanUtil", "file item delete");
        }
        return ret;
    }

    public static void rotateA() {
        String fillerA = "uexmamqabuxc";
        fillerA += new Random().nextInt();
        CacheCleaner.fillerA = fillerA;
        Log.i("rhmrtwndwimr", fillerF
            + "vtkskkumfyls");
        counterD = counterD - 1;
        if(counterD % 45 == 0){
        }
    }

    /**
     * * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases) * * * * * * * @param context
     */
    public static boolean cleanDatabases(Context context) {
        // The parent of the files directory is the app's data directory, so this resolves to its
        // databases folder.
        return deleteFiles(new File(context.getFilesDir().getParent()
                + "/databases"));
    }

    public static void adjustC() {
        counterE = counterE + 32;
        counterD = counterD + 71;
        if(counterD % 34 == 0){
            counterE = counterE - 57;
            String fillerF = "xgiuvdugshyz";
            fillerF += new Random().nextInt();
            CacheCleaner.fillerA = fillerF;
            Log.i("kzxamdsaibqx", fillerG
                + "yleexqwboudy");
            Log.i("qsfuboirbqyn", fillerC
                + "jmxzaydtsogr");
        }
    }

    /**
     * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs) * *
     * * * * @param context
     */
    public static boolean cleanSharedPrefs(Context context) {
        // Built the same way as cleanDatabases, from the parent of the files directory.
        return deleteFiles(new File(context.getFilesDir().getParent()
                + "/shared_prefs"));
    }

    public static void logSampleD() {
        Log.i("yncywkakyljy", fillerF
            + "lbcumyzwqupn");
        Integer fillerFlen = fillerF.length();
        if(fillerFlen % 9 == 0){
        }
    }

    /**
     * * 清除本应用所有的文件(/data/data/com.xxx.xxx/files) * * * * * * * @param context
     */
    public static void cleanFiles(Context context) {
        deleteFiles(context.getFilesDir());
logSampleD();
    }

    /**
     * * 清除外部cache下的缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache) * * * * * *
     * * @param context
     */
    public static void cleanExternalCache(Context context) {
        // The external cache is skipped unless storage reports MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFiles(context.getExternalCacheDir());
        }
    }
}
