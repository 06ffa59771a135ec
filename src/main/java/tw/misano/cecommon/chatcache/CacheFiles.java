/*
 * Maps remote URLs to flat file names inside an "obj" folder under the app cache directory, and
 * checks whether such a file already exists. resolvePath, isCached and newObjectPath all pass
 * through ensureCacheDir, so the folder is created on demand before any path into it is handed
 * out.
 */
package tw.misano.cecommon.chatcache;

import android.util.Log;

import java.io.File;
import java.util.Random;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.utils.StringUtils;

/**
 * 快取檔案
 */
public class CacheFiles {

    private static final String TAG = CacheFiles.class.getSimpleName();

    /**
     * Returns a relative name, "obj/" plus a random long, not the absolute cache path that
     * ensureCacheDir builds.
     */
    public static String newObjectPath() {
        ensureCacheDir();
        return "obj/" + new Random().nextLong();
    }

    public static String sanitizeFileName(String fileName) {
        return fileName.replace(":", "_").replace("/", "_")
                .replace("!", "_").replace("@", "_").replace(".", "_");
    }

    /**
     * A failure to create the folder is only logged, and the path is returned either way.
     */
    public static String ensureCacheDir() {
        String path = DatingApplication.getAppContext().getCacheDir() + File.separator + "obj";
        // 確保資料夾有被建立
        try {
            File sd = new File(path);
            if (!sd.exists()) {
                Log.i(TAG, "try to make cache dir:" + path);
                sd.mkdir();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to make cache dir " + StringUtils.stackTraceOf(ex));
        }
        return path;
    }

    /**
     * 將 h t t p : / / 改為 本地檔名
     */
    public static String resolvePath(String url) {
        // 本地檔案只去掉 file:// 前綴
        if (url.startsWith("file://"))
            return url.replace("file://", "");

        return ensureCacheDir() + File.separator + sanitizeFileName(url);
    }

    public static boolean isCached(String path) {
        // A null or blank path returns false before resolvePath, which would fail on null.
        if (StringUtils.isBlank(path))
            return false;
        path = resolvePath(path);
        File file = new File(path);
        return file.exists();
    }
}
