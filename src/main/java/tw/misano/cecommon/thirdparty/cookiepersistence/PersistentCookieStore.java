package tw.misano.cecommon.thirdparty.cookiepersistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore kept in SharedPreferences, so the server session cookie survives restarts.
 * Lookups go through an in-memory store; every change is written back to the prefs.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String TAG = PersistentCookieStore.class.getSimpleName();
    private static final String PREFS_NAME = "CookiePrefsFile";

    private final SharedPreferences prefs;
    private final CookieStore store = new CookieManager().getCookieStore();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                long expiresAt = json.getLong("expiresAt");
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                if (expiresAt >= 0) {
                    long remaining = (expiresAt - System.currentTimeMillis()) / 1000;
                    if (remaining <= 0) {
                        continue;
                    }
                    cookie.setMaxAge(remaining);
                }
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.getBoolean("secure"));
                cookie.setHttpOnly(json.getBoolean("httpOnly"));
                cookie.setVersion(json.getInt("version"));
                String uri = json.optString("uri", null);
                store.add(uri == null ? null : new URI(uri), cookie);
            } catch (Exception e) {
                Log.w(TAG, "skipping stored cookie " + entry.getKey(), e);
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        String key = keyOf(cookie);
        if (cookie.getMaxAge() == 0) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uri", uri == null ? null : uri.toString());
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            json.put("version", cookie.getVersion());
            // A session cookie (max-age -1) is kept as well, with no expiry.
            json.put("expiresAt", cookie.getMaxAge() < 0 ? -1
                    : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            prefs.edit().putString(key, json.toString()).apply();
        } catch (Exception e) {
            Log.w(TAG, "cannot store cookie " + key, e);
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(keyOf(cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        prefs.edit().clear().apply();
        return store.removeAll();
    }

    private static String keyOf(HttpCookie cookie) {
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }
}
