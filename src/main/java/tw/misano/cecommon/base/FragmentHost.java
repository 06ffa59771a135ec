/*
 * Marker interface with no members; BaseFragment keeps any attaching context implementing it.
 */
package tw.misano.cecommon.base;

public interface FragmentHost {
}
