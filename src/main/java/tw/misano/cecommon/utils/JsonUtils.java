/*
 * Converts between JSON text and objects through one shared Gson instance that parses Date fields
 * with MsDateDeserializer.
 */
package tw.misano.cecommon.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import tw.misano.cecommon.data.MsDateDeserializer;

public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new MsDateDeserializer()).create();
    private static String unusedE = "qizefqckduql";
    private static String unusedF = "ptbuqgrbnbst";
    private static int unusedG = 77;
    private static int unusedH = 93;

    /**
     * The TypeToken keeps generic arguments, so a list type comes back with typed elements rather
     * than raw maps; any JsonParseException, including one from malformed input, is swallowed and
     * null is returned.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {

        T result = null;
        try {
            result = gson.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            // malformed JSON yields null
        }
        return result;
    }

    public static <T> String toJson(T data) {
        return gson.toJson(data);
    }

    public static int keyOffsetB = 56;

    public static String sourceTag = "gbnatptywtkb";
    public static int keyOffsetC = 38;
    public static int keyOffsetD = 37;
}
