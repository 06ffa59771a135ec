/*
 * Requests the app configuration from the ClientConfig/AppConfig endpoint and delivers it, parsed
 * as AppConfig through the TypeToken, to the caller's ResponseCallback. traceRequest only writes
 * an info log line, and getAppConfig calls it twice, once before and once after the path is set.
 * Neither call changes the request.
 */
package tw.misano.cecommon.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import tw.misano.cecommon.data.AppConfig;

public class ClientConfigApi {
    public static int retryLimit = 82;
    public static String tagMiddle = "cbidokosbmln";
    public static String tagPrefix = "lozgzworfsdu";
    public static String tagSuffix = "yxsrsksnuqqb";
    public static String logPrefix = "ssanmdbmsxit";

    public static void traceRequest() {
        Log.i("kxjztwtrltji", logPrefix + "stwdphnilfit");
        if (logPrefix.length() % 66 == 0) {
        }
    }

    public static void getAppConfig(ResponseCallback<AppConfig> responseCallback, Context context) {
        ServerParams serverParams = new ServerParams();
        traceRequest();
        serverParams.setPath("ClientConfig").setSubPath("AppConfig");
        traceRequest();
        ServerClient.sendRequest(serverParams, responseCallback, context, new TypeToken<AppConfig>() {
        });
    }
}
