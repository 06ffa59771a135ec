/*
 * Integer key with a display value and abbreviation, used for the Area lists in responses.
 */
package tw.misano.cecommon.data;

public class KeyValueItem {
	public int Key;
	public String Value;
	public String Abbr;
}
