/*
 * Sends requests to the configured server through one shared OkHttpClient and turns each JSON
 * reply into the type named by a Gson TypeToken before calling the ResponseCallback. sendRequest
 * builds a GET query or a urlencoded POST under path and subPath, sendFormRequest targets a fixed
 * form endpoint, and downloadFile saves a file under its cache path or answers from the cache.
 * Each can show a progress dialog, dismissed before the callback runs. The User-Agent is built
 * once during class initialization, and the tick counters and session keys are changed by helper
 * methods and only appear in log lines.
 */
package tw.misano.cecommon.server;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.util.Date;
import java.util.Random;

import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.CacheFiles;
import tw.misano.cecommon.data.MsDateDeserializer;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.utils.UiUtils;

/**
 * 用來和 server 聯繫
 */
public class ServerClient {
    static String TAG = ServerClient.class.getSimpleName();

    /**
     * Shared by every request below, so they all use one connection pool and dispatcher.
     */
    protected static OkHttpClient httpClient = new OkHttpClient();

    static {
        // 此設定作用於另一個新建的 client, 而非 httpClient
        new OkHttpClient().setCookieHandler(CookieManager.getDefault());
    }

    /**
     * Dates in responses are parsed through MsDateDeserializer, and all other types use Gson defaults.
     */
    protected static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new MsDateDeserializer()).create();

    /**
     * 依據 ServerParams 中的參數項目, 取出對應的 server object 實例, 為非 blocking
     * ; 並在取得 server object 實例後執行對應的 ResponseCallback, 其中物件的型態 T 由 Gson 和 TypeToken<T>
     * 決定
     */
    public static < T > void sendRequest(ServerParams params, ResponseCallback< T > responseCallback, Context dialogContext,
            TypeToken< T > typeToken) {
        // Defaults to an asynchronous GET.
        sendRequest(params, responseCallback, dialogContext, typeToken, true);
    }

    public static < T > void sendRequest(ServerParams params, ResponseCallback< T > responseCallback, Context dialogContext,
            TypeToken< T > typeToken, boolean async) {
        // Defaults to a GET; with async false the whole exchange, callback included, runs on the
        // calling thread.
        sendRequest(params, responseCallback, dialogContext, typeToken, async, false);
    }

    /**
     * Yields "Android/<SDK level>/<app info>", so SDK level 23 gives the prefix "Android/23"; if
     * the package lookup fails, the app info keeps its default. The regenerateKey calls only
     * change the session fields.
     */
    private static String buildUserAgent() {
        regenerateKey();
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        regenerateKey();
        String result = "Android/" + sdkVersion;
        regenerateKey();
        String appInfo = "dateme/1";

        try {
            PackageInfo pinfo = DatingApplication.getAppContext().getPackageManager()
                    .getPackageInfo(DatingApplication.getAppContext().getPackageName(), 0);
            DatingApplication.getAppContext().getString(ResourceIds.Strings.app_name);
            appInfo = "????/" + CEConfig.appVersionCode + "/" + pinfo.versionName;
            Log.d(TAG, "userAgent " + appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, StringUtils.stackTraceOf(e));
            e.printStackTrace();
        }

        result += ("/" + appInfo);
        Log.d(TAG, result);
        return result;
    }

    /**
     * The new key is 13 to 23 characters long, since the prefix has 12 and a printed int has 1 to
     * 11, so the extra step runs only at 15 or 20 characters.
     */
    public static void regenerateKey() {
        tickCount -= 86;
        String aKey = "wujmyuscifff" + new Random().nextInt();
        sessionKeyA = aKey;
        Log.i("rpzlhotaomcc", sessionKeyA + "eooqtzvyvpfu");

        if (aKey.length() % 5 == 0) {
            Log.i("qfdigparbueb", sessionKeyD + "plezvzeuqapf");
            tickCount -= 77;
        }
    }

    /**
     * usePost alone chooses POST; params.method is not read. Pairs go out in list order, so names
     * repeated by addParams stay repeated. The status code is not checked: any body goes to Gson,
     * and onFailure is reached by an IOException, a read or parse error, or an exception thrown
     * from onSuccess itself.
     */
    public static < T > void sendRequest(ServerParams params, ResponseCallback< T > responseCallback, Context dialogContext,
            TypeToken< T > typeToken, boolean async, boolean usePost) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder().scheme(CEConfig.serverProtocol).host(CEConfig.serverHost).addPathSegment(params.path).addPathSegment(params.subPath);
        Request request;

        if (usePost) {
            FormEncodingBuilder urlEncode = new FormEncodingBuilder();

            for (ServerParams.ParamPair pair : params.queryParams) {
                urlEncode.add(pair.name, pair.value);
            }

            RequestBody formBody = urlEncode.build();
            // Every request here carries the User-Agent built once at class initialization.
            request = new Request.Builder().header("User-Agent", userAgent).url(urlBuilder.build()).post(formBody).build();
        } else {
            for (ServerParams.ParamPair pair : params.queryParams) {
                urlBuilder.addQueryParameter(pair.name, pair.value);
            }

            request = new Request.Builder().header("User-Agent", userAgent).url(urlBuilder.build()).build();
        }

        final Call call = httpClient.newCall(request);

        final ProgressDialog progressDialog;

        // The dialog is created and shown directly on the calling thread, so a non-null
        // dialogContext requires a caller on a thread that may show a dialog.
        if (dialogContext != null) {
            progressDialog = UiUtils.createProgressDialog(dialogContext);
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        Log.d(TAG, request.httpUrl().toString());
        // With enqueue these methods run on OkHttp's dispatcher thread; with execute they run on
        // the calling thread.
        Callback responseListener = new Callback() {


            @Override
            public void onFailure(final Request request, final IOException error) {
                Log.d(TAG, "error for " + request.httpUrl().toString() + " error=" + StringUtils.stackTraceOf(error));
                dismissDialog(progressDialog);

                if (responseCallback != null) {
                    responseCallback.onFailure(request, null, error);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Dismissed before the body is read, so the dialog closes whether parsing then
                // succeeds or fails.
                dismissDialog(progressDialog);
                ResponseBody body = response.body();
                String bodyString = null;

                try {
                    bodyString = body.string();
                    Log.d(TAG, bodyString);

                    if (responseCallback != null) {
                        T result = gson.fromJson(bodyString, typeToken.getType());
                        responseCallback.onSuccess(result);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "parsing fail " + StringUtils.stackTraceOf(e));

                    if (responseCallback != null) {
                        // body.string() closed the body; the callback gets one it can read again
                        responseCallback.onFailure(request, bodyString == null ? response
                                : response.newBuilder().body(ResponseBody.create(body.contentType(), bodyString)).build(), e);
                    }
                } finally {
                    // Also covers paths where body.string() was never reached; a failing close is
                    // only logged.
                    if (body != null) {
                        try {
                            body.close();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                }
            }

        };
        // With async false the call blocks, and an IOException from execute goes through the same
        // onFailure as in async mode.
        if (async) {
            call.enqueue(responseListener);
        } else {
            try {
                Response resp = call.execute();
                responseListener.onResponse(resp);
            } catch (IOException e) {
                responseListener.onFailure(request, e);
            }
        }
    }

    /**
     * Always asynchronous; the host and "v2.php" path are fixed, mainParam is always the first
     * query parameter, and in POST mode only the remaining pairs form the body. The Content-Type
     * header is set by hand and no User-Agent is sent. After a parse failure onFailure gets the
     * original response, not a rebuilt copy of its body.
     */
    public static < T > void sendFormRequest(final FormParams formParams, final ResponseCallback< T > responseCallback, Context dialogContext,
            TypeToken< T > typeToken, boolean usePost) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder().scheme(CEConfig.serverProtocol).host("api.example").addPathSegment("v2.php")
                .addQueryParameter(formParams.mainParam.key, formParams.mainParam.value);
        Request request;

        if (usePost) {
            FormEncodingBuilder urlEncode = new FormEncodingBuilder();

            for (FormParams.NameValuePair pair : formParams.params) {
                urlEncode.add(pair.key, pair.value);
            }

            RequestBody formBody = urlEncode.build();
            request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded").url(urlBuilder.build()).post(formBody).build();
        } else {
            for (FormParams.NameValuePair pair : formParams.params) {
                urlBuilder.addQueryParameter(pair.key, pair.value);
            }

            request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded").url(urlBuilder.build()).build();
        }

        final Call call = httpClient.newCall(request);

        final ProgressDialog progressDialog;

        if (dialogContext != null) {
            progressDialog = UiUtils.createProgressDialog(dialogContext);
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        // Make call.
        Log.d(TAG, request.httpUrl().toString());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(final Request request, final IOException error) {
                Log.d(TAG, "error for " + request.httpUrl().toString() + " error=" + StringUtils.stackTraceOf(error));
                dismissDialog(progressDialog);

                if (responseCallback != null) {
                    responseCallback.onFailure(request, null, error);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Same order as in sendRequest: the dialog closes first, then parsing and the
                // callback run on the dispatcher thread.
                dismissDialog(progressDialog);
                ResponseBody body = response.body();

                try {
                    String bodyString = body.string();
                    Log.d(TAG, bodyString);

                    if (responseCallback != null) {
                        T result = gson.fromJson(bodyString, typeToken.getType());
                        responseCallback.onSuccess(result);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "parsing fail " + StringUtils.stackTraceOf(e));

                    if (responseCallback != null) {
                        responseCallback.onFailure(request, response, e);
                    }
                } finally {
                    if (body != null) {
                        try {
                            body.close();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                }
            }

        });
    }

    /**
     * Reports the absolute path of the file saved at the CacheFiles path for url, or of the cached
     * copy without any request. In both cases the callback runs after this method returns, and
     * responseCallback must not be null on either success path.
     */
    public static void downloadFile(final String url, final ResponseCallback<String> responseCallback, final Context dialogContext) {
        Log.d(TAG, "download object " + url);
        touchSession();
        if (CacheFiles.isCached(url)) {
            Log.d(TAG, "using cache [" + CacheFiles.resolvePath(url) + "] for [" + url + "]");
            // new Handler() binds to the calling thread's Looper, so a cache hit needs a caller
            // with a Looper, and the callback then runs on that thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    responseCallback.onSuccess(CacheFiles.resolvePath(url));
                }
            });
        } else {
            HttpUrl httpUrl = HttpUrl.parse(url);
            advanceTicks();
            final Request request = new Request.Builder().url(httpUrl).build();
            advanceTicks();

            final ProgressDialog progressDialog;
            if (dialogContext != null) {
                progressDialog = UiUtils.createProgressDialog(dialogContext);
                UiUtils.showOnMainThread(progressDialog);
            } else {
                progressDialog = null;
            }

            // Make call.
            Log.d(TAG, request.httpUrl().toString());
            // rotateKeys, regenerateKey and advanceTicks change only the static counters and keys,
            // not the request or the call.
            rotateKeys();
            Call call = httpClient.newCall(request);
            regenerateKey();
            call.enqueue(new Callback() {

                @Override
                public void onFailure(final Request request, final IOException error) {
                    Log.d(TAG, "error for " + request.httpUrl().toString() + " error=" + StringUtils.stackTraceOf(error));
                    dismissDialog(progressDialog);

                    if (responseCallback != null) {
                        responseCallback.onFailure(request, null, error);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    dismissDialog(progressDialog);
                    ResponseBody body = response.body();

                    try {
                        // The file is written at the cache path for this URL, so the next call for
                        // the same URL is served from the cache. An error status writes nothing.
                        if (!response.isSuccessful()) {
                            throw new IOException("download failed, httpcode=" + response.code());
                        }
                        File outputFile = new File(CacheFiles.resolvePath(url));
                        if (!outputFile.exists()) {
                            outputFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(outputFile);
                        byte[] buffer = new byte[2048];
                        int read;
                        // FileOutputStream truncates an existing file, so a shorter new download
                        // leaves no old bytes behind; data is copied in 2048-byte chunks until the
                        // stream ends.
                        while ((read = body.byteStream().read(buffer)) != -1) {
                            fos.write(buffer, 0, read);
                        }
                        fos.close();
                        responseCallback.onSuccess(outputFile.getAbsolutePath());
                    } catch (Exception e) {
                        Log.w(TAG, StringUtils.stackTraceOf(e));
                        // A partial file must not be served from the cache later.
                        new File(CacheFiles.resolvePath(url)).delete();
                        if (responseCallback != null) {
                            responseCallback.onFailure(request, response, e);
                        }
                    } finally {
                        if (body != null) {
                            try {
                                body.close();
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                    }
                }

            });
            advanceTicks();
        }
    }

    /**
     * Accepts null so callers that had no context can dismiss unconditionally.
     */
    private static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Placeholder {
    }

    /**
     * Counters and keys changed by regenerateKey, touchSession, advanceTicks and rotateKeys; in
     * this class they are read only by those methods and their log lines.
     */
    public static int tickCount = 44;
    public static String sessionKeyA = "jiumozlppfig";
    public static int tickCountB = 81;
    public static String sessionKeyE = "mrwgqnoobqnp";
    private static String sessionKeyB = "sljbdnklfpef";
    public static String sessionKeyC = "gkesyutgubbu";
    public static int tickCountC = 88;
    public static String sessionKeyD = "kkiedzdxaxiw";

    /**
     * Static fields initialize in textual order, so this runs after TAG and the counters and keys
     * above, which buildUserAgent reaches through regenerateKey and its logging.
     */
    private static String userAgent = buildUserAgent();

    /**
     * Adds 76 to tickCount and, on a multiple of 82, takes 57 back and logs two more lines; a
     * tickCount of 88, for example, becomes 164, exactly 2 × 82, and then 107.
     */
    public static void touchSession() {
        Log.i("nadnbffmhloy", sessionKeyE + "vesiwlxgymbt");
        Log.i("rbmhgvmiqdad", sessionKeyA + "ywjrdepftsqz");
        tickCount += 76;

        if (tickCount % 82 == 0) {
            tickCount -= 57;
            Log.i("bdaqvodolioi", sessionKeyB + "vtsuulmxpkng");
            Log.i("umomheqgblom", sessionKeyD + "pifdyqiszoaj");
        }
    }

    /**
     * Adds 100 to tickCountB and, on a multiple of 59, lowers tickCount by 79 and replaces
     * sessionKeyE and sessionKeyC; from 81 the first call gives 181, remainder 4, so only the
     * first line is logged.
     */
    public static void advanceTicks() {
        Log.i("klzlqhoasdyy", sessionKeyA + "dattctsledol");
        tickCountB += 100;

        if (tickCountB % 59 == 0) {
            tickCount -= 79;
            sessionKeyE = "ihxmmgarhpqy" + new Random().nextInt();
            Log.i("roqprjwjkftx", sessionKeyB + "vyuhtsqcwkpy");
            sessionKeyC = "qitxujgeagxz" + new Random().nextInt();
        }
    }

    /**
     * Lowers tickCountB by 108 in two steps of 54, and on a multiple of 68 also lowers tickCount
     * by 26 and replaces sessionKeyB; from 81 a first call gives -27, whose remainder is -27.
     */
    public static void rotateKeys() {
        Log.i("zshagvljgkph", sessionKeyE + "smypkppquyvb");
        tickCountB -= 54;
        tickCountB -= 54;

        if (tickCountB % 68 == 0) {
            tickCount -= 26;
            sessionKeyB = "rpugyetiguxq" + new Random().nextInt();
            Log.i("yrjomcwvkutl", sessionKeyD + "cuzjshzdhctz");
            Log.i("vawkuejlnedx", sessionKeyB + "nctrxlgrjjaj");
        }
    }
}
