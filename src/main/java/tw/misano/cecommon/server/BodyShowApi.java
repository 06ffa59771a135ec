/*
 * Wraps the server's BodyShow endpoints. Each static method fills a new ServerParams with the path
 * BodyShow, a sub-path naming the action, and the caller's arguments. It then hands them to
 * ServerClient.sendRequest with the caller's ResponseCallback. The anonymous TypeToken subclass
 * passed alongside captures the full generic reply type, such as List<BodyShow>, which a plain
 * class literal cannot carry, so the reply can be parsed into that type. No method returns a
 * value, so results arrive only through the callback.
 */
package tw.misano.cecommon.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.misano.cecommon.data.BodyShow;

public class BodyShowApi {
    private static String secretLabel = "nwyxjvevucuu";
    public static int defaultCount = 96;
    public static int defaultLimit = 15;
    public static int defaultPageSize = 12;
    public static String labelPrefix = "nghggwfwiouv";

    /**
     * Keys are passed exactly as spelled, so the capital P in Page makes it a different key from
     * page in getBodyShowList.
     */
    public static void getHomeBodyShows(int pageNum, ResponseCallback<List<BodyShow>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("BodyShow").setSubPath("Home").addParam("Page", pageNum);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<BodyShow>>() {
        });
    }

    public static void getBodyShowList(long userId, int page, ResponseCallback<List<BodyShow>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("BodyShow").setSubPath("BodyShowList").addParam("userId", userId).addParam("page", page);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<BodyShow>>() {
        });
    }

    public static void getLoveBodyShows(long bodyShowId, ResponseCallback<List<Object>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("BodyShow").setSubPath("Love").addParam("bodyshowId", bodyShowId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<Object>>() {
        });
    }

    /**
     * The body text goes under the key content and the media URLs under photoUrl and recordingUrl.
     * The async flag is forwarded unchanged to the five-argument sendRequest overload.
     */
    public static void addBodyShow(String title, String body, String photo, String audio, ResponseCallback<List<BodyShow>> listener, Context context, boolean async) {
        ServerParams params = new ServerParams();
        params.setPath("BodyShow").setSubPath("AddBodyShow").addParam("title", title).addParam("content", body).addParam("photoUrl", photo).addParam("recordingUrl", audio);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<BodyShow>>() {
        }, async);
    }

    public static void deleteBodyShow(long bodyShowId, ResponseCallback<ServerClient.Placeholder> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("BodyShow").setSubPath("Delete").addParam("bodyShowId", bodyShowId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }
}
