package tw.misano.cecommon.server;

import tw.misano.cecommon.data.ValueHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 用來產生提交到 server 的 params
 */
class ServerParams {
    /**
     * Relative API path, such as user/login. It is appended as a path segment after the server
     * host.
     */
    public String path;
    /**
     * Kept in insertion order. The same name may appear more than once, and each entry becomes its
     * own key=value pair.
     */
    public LinkedList<ParamPair> queryParams = new LinkedList<>();
    /**
     * Defaults to Get. ServerClient.sendRequest chooses GET or POST from its own usePost argument,
     * not from this field.
     */
    public Method method = Method.Get;
    /**
     * Appended as a second path segment after path when the URL is built.
     */
    public String subPath;

    /**
     * One name/value pair. The value is always kept as a string, because ints, longs and list
     * items are converted before they are stored.
     */
    public static class ParamPair {
        public String name;
        public String value;

        public ParamPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public enum Method {
        Get, Post;
    }


    /**
     * 設定要用哪一隻 API
     *
     * @param val relative path to root: ex: user/login
     */
    public ServerParams setPath(String val) {
        this.path = val;
        return this;
    }


    /**
     * 為該 API 加入參數, 最後會轉換成 key1=value1&key2=value2
     */
    public ServerParams addParam(String name, int value) {
        // Converts to decimal, so for example 42 is stored as "42".
        queryParams.add(new ParamPair(name, Integer.toString(value)));
        return this;
    }


    /**
     * 為該 API 加入參數, 最後會轉換成 key1=value1&key2=value2
     */
    public ServerParams addParam(String name, long value) {
        queryParams.add(new ParamPair(name, Long.toString(value)));
        return this;
    }


    /**
     * 為該 API 加入參數, 最後會轉換成 key1=value1&key2=value2
     */
    public ServerParams addParam(String name, String value) {
        queryParams.add(new ParamPair(name, value));
        return this;
    }

    /**
     * 為該 API 加入 array 的參數, 最後會轉換成 key1=value1&key1=value2
     */
    public ServerParams addParams(String name, List values) {
        for (Object v : values) {
            addParam(name, v.toString());
        }
        return this;
    }

    /**
     * Stores the holder's val() through the String overload, so the holder is read once, at the
     * moment it is added.
     */
    public ServerParams addParam(String name, ValueHolder valueHolder) {
        return addParam(name, valueHolder.val());
    }

    public ServerParams setMethod(Method method) {
        this.method = method;
        return this;
    }

    public ServerParams setSubPath(String subPath) {
        this.subPath = subPath;
        return this;
    }
}
