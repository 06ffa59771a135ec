/*
 * Any type that exposes a single int through val().
 */
package tw.misano.cecommon.data;

public interface ValueHolder {

    public int val();

}
