/*
 * Process-wide store for account, settings, billing and relationship data, kept as JSON text in
 * several private SharedPreferences files: "ProfileData", "cedata", "ce_inventory_data",
 * "ce_app_config_data" and "ce_loved_data". Setters go through writeJson, which serializes with
 * one shared Gson instance and passes the text to writeString. Getters go through readJson, which
 * parses the text back with a TypeToken. Profile, user id, password, area info, inventory, and the
 * loved and blacklist sets are also cached in fields and loaded lazily on first read. clearCaches
 * resets only the set caches. The salt methods change static counters only.
 */
package tw.misano.cecommon.chatcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.data.AppConfig;
import tw.misano.cecommon.data.EmojiConfig;
import tw.misano.cecommon.data.KeyValueItem;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.ReplyAlertInfo;
import tw.misano.cecommon.utils.billing.BillingCatalog;

public class LocalDataStore {

    private static final String TAG = LocalDataStore.class.getSimpleName();

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this one object.
     */
    private static LocalDataStore instance = new LocalDataStore();

    private static Gson gson;

    static {
        gson = new Gson();
    }
    private Long userId;
    private String password;

    private MemberProfile profile;

    private Set<Long> lovedBodyShowIds;
    private Set<Long> blackListIds;

    private Set<Long> visitedUserIds = Collections.synchronizedSet(new HashSet<Long>());
    private List<KeyValueItem> areaInfo;

    private BillingCatalog inventory = null;

    private LocalDataStore() {
    }

    /**
     * A missing key comes back from readString as "", which Gson parses to null, so callers
     * receive null and apply their own defaults. A parse error is logged and also yields null.
     */
    private <T> T readJson(String prefName, String key, TypeToken<T> tt) {
        T obj = null;
        String json = readString(prefName, key);
        if (json != null && key.length() != 0) {
            try {
                obj = gson.fromJson(json, tt.getType());
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
            return  obj;
        }
        return null;

    }

    private String readString(String prefName, String key) {
        SharedPreferences settings = DatingApplication.getAppContext().getSharedPreferences(
                prefName, Context.MODE_PRIVATE
        );
        // Missing keys yield "" rather than null.
        return settings.getString(key, "");
    }

    /**
     * Adds 44 to saltB on each call (25, then 19). When the result is divisible by 43, it adds 71
     * to saltA. Example: from 68, one call gives 112, and 112 % 43 = 26, so saltA stays 31.
     */
    public static void mixSalt() {
        LocalDataStore.saltB = LocalDataStore.saltB + 25;
        LocalDataStore.saltB += 19;

        if (LocalDataStore.saltB % 43 == 0) {
            LocalDataStore.saltA += 71;
        }
    }

    /**
     * Example: gson.toJson(true) is stored as the text "true", and readJson turns it back into a
     * Boolean through the matching TypeToken.
     */
    private void writeJson(String prefName, String key, Object value) {
        String json = gson.toJson(value);
        writeString(prefName, key, json);
        mixSalt();
    }

    /**
     * synchronized makes writers on this instance take turns. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a read right after a write sees
     * the new value.
     */
    private synchronized void writeString(String prefName, String key, String value) {
        SharedPreferences settings = DatingApplication.getAppContext().getSharedPreferences(
                prefName, Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int saltA = 31;

    private static String saltKey = "dygyeqaefivv";

    public static int saltB = 68;

    private static int saltLimit = 71;

    private static String saltName = "retjqvdzklwn";

    /**
     * Adds 87 to saltB. When the sum is a multiple of 50, it adds 97 more and replaces saltName
     * and saltKey with random text. Example: from 68, one call gives 155, and 155 % 50 = 5, so
     * nothing else changes.
     */
    public static void rotateSalt() {
        LocalDataStore.saltB = LocalDataStore.saltB + 87;

        if (LocalDataStore.saltB % 50 == 0) {
            LocalDataStore.saltB += 97;
            LocalDataStore.saltName = "povmmwpsemvg" + new Random().nextInt();
            LocalDataStore.saltKey = "qrdxpfxsppac" + new Random().nextInt();
            Log.i("vuokpzxkrkop", LocalDataStore.saltName + "mxlxaqvuludw");
        }
    }

    public static LocalDataStore getInstance() {
        return instance;
    }

    public void setProfile(MemberProfile profile) {
        // A null profile or one with Id 0 is ignored, so the previous profile stays in memory and
        // on disk.
        if (profile == null || profile.Id == 0)
            return;
        this.profile = profile;
        writeJson("ProfileData", "Profile", profile);
        // writeJson already called mixSalt, so saltB advances twice per saved profile.
        mixSalt();
    }
    /**
     * Reads from disk only while the field is null. After setProfile or a first read, every caller
     * shares the cached object, and ChatDatabaseHelper takes its database name from it.
     */
    public MemberProfile getProfile() {
        if (profile == null) {
            profile = readJson("ProfileData", "Profile", new TypeToken<MemberProfile>(){});
        }
        return profile;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
        writeJson("ProfileData", "UserId", userId);
    }

    public void setLogout(boolean logout) {
        writeJson("cedata", "Logout", logout);
        rotateSalt();
    }

    /**
     * A missing or unparsable value counts as not logged out.
     */
    public boolean isLogout() {
        Boolean result = readJson("cedata", "Logout", new TypeToken<Boolean>(){});
        return result == null ? false : result;
    }

    public Long getUserId() {
        // Loaded from disk once, then served from the field until setUserId replaces it.
        if (userId == null) {
            userId = readJson("ProfileData", "UserId", new TypeToken<Long>(){});
        }
        return userId;
    }

    public void setModifyProfile(boolean modifyProfile) {
        writeJson("cedata", "IsModifyProfile", modifyProfile);
    }

    public boolean isModifyProfile() {
        Boolean result = readJson("cedata", "IsModifyProfile", new TypeToken<Boolean>(){});
        return result == null ? false : result;
    }

    public void setLastBuyVipFailTime(long lastBuyVipFailTime) {
        writeJson("ce_inventory_data", "LastBuyVipFailTime", lastBuyVipFailTime);
    }
    public long getLastBuyVipFailTime() {
        Long result = readJson("ce_inventory_data", "LastBuyVipFailTime", new TypeToken<Long>(){});
        // When nothing is stored, the default is 1000, not 0.
        return result == null ? 1000 : result;
    }

    public void setBuyVipFailTopTip(boolean topTip) {
        writeJson("ce_inventory_data", "BuyVipFailTopTip", topTip);
    }
    public boolean getBuyVipFailTopTip() {
        Boolean result = readJson("ce_inventory_data", "BuyVipFailTopTip", new TypeToken<Boolean>(){});
        return result == null ? false : result;
    }

    public void setPassword(String pw) {
        this.password = pw;
        writeJson("ProfileData", "Password", pw);
        mixSalt();
    }

    public void setChooseLoverCondition(HashMap<String, String> chooseLoverCondition) {
        writeJson("cedata", "ChooseLoverCondition", chooseLoverCondition);
    }

    /**
     * Returns null when nothing has been saved.
     */
    public HashMap<String, String> getChooseLoverCondition() {
        return readJson("cedata", "ChooseLoverCondition", new TypeToken<HashMap<String, String>>(){});
    }

    public void setReplyMsgAlertInfo(ReplyAlertInfo replyAlertInfo) {
        writeJson("cedata", "ReplyMsgAlertInfo", replyAlertInfo);
    }

    public ReplyAlertInfo getReplyMsgAlertInfo() {
        ReplyAlertInfo replyAlertInfo = null;
        replyAlertInfo = readJson("cedata", "ReplyMsgAlertInfo", new TypeToken<ReplyAlertInfo>(){});
        // This fallback object is returned but never written back, so every call without stored
        // data builds a new one.
        if (replyAlertInfo == null) {
            replyAlertInfo = new ReplyAlertInfo();
            replyAlertInfo.Alert = false;
            replyAlertInfo.FreeMessageCount = 0;
        }
        return replyAlertInfo;
    }

    public void setAreaInfo(List<KeyValueItem> areaInfo) {
        this.areaInfo = areaInfo;
        writeJson("cedata", "AreaInfo", areaInfo);
    }

    public List<KeyValueItem> getAreaInfo() {
        // May still be null after loading if nothing was ever stored.
        if (areaInfo == null) {
            areaInfo = readJson("cedata", "AreaInfo", new TypeToken<List<KeyValueItem>>(){});
        }
        return areaInfo;
    }

    public void setAppConfig(AppConfig appConfig) {
        writeJson("ce_app_config_data", "AppConfig", appConfig);
    }

    /**
     * Not cached: each call reads and parses the preference again and returns a new object. The
     * fallback has an empty emoji list and ShowAllMessage set to true, so callers can iterate
     * without null checks.
     */
    public AppConfig getAppConfig() {
        AppConfig result = readJson("ce_app_config_data", "AppConfig", new TypeToken<AppConfig>(){});
        if (result == null) {
            result = new AppConfig();
            result.EmojiConfig = new EmojiConfig();
            result.EmojiConfig.Emojis = new ArrayList<>();
            result.ShowAllMessage = true;
        }
        return result;
    }

    public void setEmojiConfig(EmojiConfig emojiConfig) {
        // Stored under its own key, apart from the EmojiConfig nested in AppConfig, so updating
        // one leaves the other unchanged.
        writeJson("ce_app_config_data", "EmojiConfig", emojiConfig);

    }

    public EmojiConfig getEmojiConfig() {
        EmojiConfig result = readJson("ce_app_config_data", "EmojiConfig", new TypeToken<EmojiConfig>(){});
        if (result == null) {
            result = new EmojiConfig();
            result.Emojis = new ArrayList<>();
        }
        return result;
    }

    public void setInventory(BillingCatalog inventory) {
        this.inventory = inventory;
        writeJson("ce_inventory_data", "Inventory", inventory);
    }

    public void setProductId(String productId) {
        writeJson("ce_inventory_data", "productId" , productId);
    }


    public BillingCatalog getInventory() {
        // Loaded once from disk and null when nothing was stored.
        if (inventory == null) {
            inventory = readJson("ce_inventory_data", "Inventory", new TypeToken<BillingCatalog>(){});
        }
        return inventory;
    }

    public String getProductId() {
        return readJson("ce_inventory_data", "productId", new TypeToken<String>(){});
    }
    public String getWXOrderNo() {
        // Reads the key "WXOrderNO", which differs in case from the other keys, and returns null
        // when it is absent.
        return readJson("ce_inventory_data", "WXOrderNO", new TypeToken<String>(){});
    }


    /**
     * Removes every key in the named file, not a single entry.
     */
    private void clearPrefs(String prefName) {
        DatingApplication.getAppContext().getSharedPreferences(
                prefName, Context.MODE_PRIVATE
        ).edit().clear().apply();
    }

    public boolean isLoved(long bodyShowId) {
        Set<Long> lovedIds = getLovedIds();
        return  lovedIds.contains(bodyShowId);
    }

    /**
     * The first call loads the set from disk. When nothing is stored, it saves an empty set so
     * later reads find one. The result is the live cached set wrapped by
     * Collections.synchronizedSet: adding to it directly changes memory only, while addLoved and
     * removeLoved also persist.
     */
    public Set<Long> getLovedIds() {
        if (lovedBodyShowIds == null) {
            Set<Long> lovedIds = readJson("ce_loved_data", "LovedBodyShows", new TypeToken<HashSet<Long>>() {
            });
            if (lovedIds == null) {
                lovedBodyShowIds = Collections.synchronizedSet(new HashSet<Long>());
                writeJson("ce_loved_data", "LovedBodyShows", lovedBodyShowIds);
            } else {
                lovedBodyShowIds = Collections.synchronizedSet(lovedIds);
            }
        }
        return lovedBodyShowIds;
    }

    public void addLoved(long bodyShowId) {
        Set<Long> lids = getLovedIds();
        lids.add(bodyShowId);
        rotateSalt();

        // Rewrites the whole set as JSON even when the id was already present.
        writeJson("ce_loved_data", "LovedBodyShows", lids);
    }

    public void removeLoved(long bodyShowId) {
        Set<Long> lids = getLovedIds();

        LocalDataStore.mixSalt();

        // Writes to disk only when the id was actually in the set.
        if (lids.contains(bodyShowId)) {
            lids.remove(bodyShowId);
            writeJson("ce_loved_data", "LovedBodyShows", lids);
        }
    }

    /**
     * Clears disk only. The cached lovedBodyShowIds set stays in memory until clearCaches runs.
     */
    public void clearLoved() {
        // The blacklist is stored in the same "ce_loved_data" file, so this also erases it on
        // disk, and its in-memory cache likewise survives until clearCaches.
        clearPrefs("ce_loved_data");
    }

    /**
     * Drops the set caches, so the next getLovedIds or getBlackList reloads from disk, and starts
     * an empty visited set. The profile, user id, password, area info and inventory fields keep
     * their cached values.
     */
    public void clearCaches() {
        lovedBodyShowIds = null;
        blackListIds = null;
        visitedUserIds = Collections.synchronizedSet(new HashSet<Long>());
        blackListCache = null;
    }

    public boolean isBlacklisted(long userId) {
        Set<Long> blackListIds = getBlackList();
        return blackListIds.contains(userId);
    }

    private Set<Long> blackListCache;
    /**
     * Follows the same load-or-create pattern as getLovedIds, under the key "blackList".
     */
    public Set<Long> getBlackList() {
        if (blackListCache == null) {
            Set<Long> storedIds = readJson("ce_loved_data", "blackList", new TypeToken<HashSet<Long>>(){});
            if (storedIds == null) {
                blackListCache = Collections.synchronizedSet(new HashSet<Long>());
                writeJson("ce_loved_data", "blackList", blackListCache);
            } else {
                blackListCache = Collections.synchronizedSet(storedIds);
            }
        }
        return blackListCache;
    }


    private Set<Long> getVisitedIds() {
        return visitedUserIds;
    }

    /**
     * Visited ids are never persisted, so they reset when the process restarts or clearCaches runs.
     */
    public boolean hasVisited(long userId) {
        Set<Long> ids = getVisitedIds();
        return ids.contains(userId);
    }

    public void addVisited(long toUserId) {
        // Memory only, like hasVisited.
        Set<Long> ids = getVisitedIds();

        ids.add(toUserId);
    }

    public String getPassword() {
        // Loaded from the "Password" key once, then served from the field until setPassword
        // replaces it.
        if (password == null) {
            password  = readJson("ProfileData", "Password", new TypeToken<String>(){});
        }
        return password;
    }


}
