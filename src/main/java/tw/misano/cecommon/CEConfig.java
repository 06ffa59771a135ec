/*
 * Holds the server, terms and app version settings as mutable static fields, and logs a summary of
 * them once when the class is first loaded. The static block runs after the field initializers, so
 * the summary shows the default values. Later assignments to the fields are not logged.
 */
package tw.misano.cecommon;

import android.util.Log;

public final class CEConfig {
    final static String TAG = CEConfig.class.getSimpleName();
    public static String serverProtocol = "https";
    public static String serverHost = "api-host.example";
    public static boolean isInternational = true;
    public static String termsUrl = "http://terms.example/privacy.html";
    public static String appVersionCode = "31503";

    static {
        Log.i(TAG, buildSummary());
    }

    /**
     * Both setters are handed the user id at login or registration. Their bodies are empty, so
     * calling them changes nothing.
     */
    public static void setConnectTimeout(long userId) {
    }


    public static void setReadTimeout(long userId) {
    }

    /**
     * Formats the host, flag, terms URL and version into one bracketed line. serverProtocol is not
     * part of it.
     */
    private static String buildSummary() {
        return String.format("[CEConfig serverHost:%s isInternational:%s" +
                        " TermUrl:%s AppVersion:%s]",
                serverHost,
                Boolean.toString(isInternational),
                termsUrl,
                appVersionCode);
    }

    public static void logReloadSkipped() {
        Log.i(TAG, "skip reload CEConfig for c_UseLanguageDifferentConfig forbidden that");
    }

}
