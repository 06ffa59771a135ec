/*
 * Builds a form request: one leading pair set by setFirstParam plus an ordered list of further
 * pairs, and both setters can be chained because each returns this. Calling setFirstParam again
 * replaces the leading pair, while addParam keeps duplicates and insertion order.
 */
package tw.misano.cecommon.server;

import java.util.LinkedList;

public
class FormParams {
    public NameValuePair mainParam;
    public LinkedList<NameValuePair> params = new LinkedList<>();

    public FormParams setFirstParam(String name, String value) {
        mainParam = new NameValuePair(name, value);
        return this;
    }

    public FormParams addParam(String name, String value) {
        params.add(new NameValuePair(name, value));
        return this;
    }

    static public class NameValuePair {
        public String key;
        public String value;

        public NameValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
