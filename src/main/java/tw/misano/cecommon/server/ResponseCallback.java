/*
 * Receives a server call's outcome: the parsed result, or the request, response and error that are
 * available.
 */
package tw.misano.cecommon.server;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 用來處理從 server 得到訊息後的動作
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(Request request, Response response, Exception e);
}
