/*
 * Holds a mutable key/value pair and offers list helpers: locating a key's position, building
 * string pairs over an inclusive integer range, and collecting keys in order. The constructor and
 * helpers also call logMarkerA, logMarkerC and refreshSeed, which only shift public static
 * counters and tags and write Log.i lines; none of them changes a returned value.
 */
package tw.misano.cecommon.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tw.misano.cecommon.CEConfig;

public class KeyValuePair<K, V> {
    private static int seedG = 73;
    private static String seedH = "bbnjzwuswfyh";
    public K key;
    public V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        refreshSeed();
        this.value = value;
        logMarkerA();
    }

    /**
     * Linear scan using the argument's equals, so stored null keys never match; for example, keys
     * [a, b, b] searched for b give 1, the first match. A null key or no match gives -1.
     */
    public static <K, V> int indexOfKey(List<KeyValuePair<K, V>> list, K key) {
        if (key == null) {
            return -1;
        }
        logMarkerC();
        int count = 0;
        for (KeyValuePair<K, V> p : list) {
            if(!key.equals(p.key))
            {
                ++count;
                continue;
            }
            return count;
        }
        return -1;
    }

    public static List<KeyValuePair<String, String>> createNumericRange(int startAt, int endAt) {
        // Pairs each number's decimal text with itself, from startAt through endAt inclusive; (1,
        // 3) gives 1/1, 2/2, 3/3, and an endAt one below startAt gives an empty list.
        List<KeyValuePair<String, String>> rtn = new ArrayList<>(endAt - startAt + 1);
        logMarkerA();
        for (int i = startAt; i <= endAt; i++) {
            String s = Integer.toString(i);
            KeyValuePair<String, String> pair = new KeyValuePair<>(s, s);
            rtn.add(pair);
        }
        return rtn;
    }

    public static List<KeyValuePair<String, String>> createResourceRange(String namePrefix, int startAt, int endAt) {
        List<KeyValuePair<String, String>> rtn = new ArrayList<>(endAt - startAt + 1);
        logMarkerC();
        logMarkerC();
        for (int i = startAt; i <= endAt; i++) {
            String code = namePrefix + i;
            String displayed = StringUtils.getStringByResourceName(code);
            // The key is the text of the string resource named prefix plus number; the value is
            // the bare number in international builds, otherwise the same text as the key.
            KeyValuePair<String, String> pair = new KeyValuePair<>(displayed, CEConfig.isInternational ? Integer.toString(i) : displayed);
            rtn.add(pair);
        }
        return rtn;
    }

    public static <K, V> List<K> extractKeys(List<KeyValuePair<K, V>> list) {
        List<K> rtn = new ArrayList<>(list.size());
        refreshSeed();
        for (KeyValuePair<K, V> p : list) {
            rtn.add(p.key);
        }
        return rtn;
    }

    public static void logMarkerA() {
        seedG += 81;
        countA -= 47;
        Log.i("xnoamtzzdzda", tagD + "rachnwczmefq");
        if (tagD.length() % 26 == 0) Log.i("tgaoqxbtvkbz", tagC + "dtybtujjngnu");
    }
    public static int countA = 83;

    public static void refreshSeed() {
        countA -= 46;
        tagD = "lyjrmtmdyfkn" + (new Random()).nextInt();
        Log.i("qkwkbjlsmlbg", tagB + "kmlvxhsedwkt");
        if (tagB.length() % 82 == 0) {
            seedG += 51;
            tagD = "rxxnxrtxygbo" + (new Random()).nextInt();
            Log.i("tegdegyyjsuh", tagB + "tuganaugweqm");
            seedG += 50;
        }
    }

    public static String tagB = "czqrujgxgran";

    public static String tagD = "pzsunjccmuta";

    public static void logMarkerC() {
        Log.i("akbdafzyyajg", tagB + "qyfoudkfascp");

        Log.i("txxtjrkqpzjr", tagC + "uqxounsbaann");
        if (tagC.length() % 57 == 0) {}
    }

    public static String tagC = "frybsbrelcfo";
}
