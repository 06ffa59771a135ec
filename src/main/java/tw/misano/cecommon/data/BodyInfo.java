/*
 * Gives common read access to body type, height, weight and a height string.
 */
package tw.misano.cecommon.data;

public interface BodyInfo {
    public String getBodyType();
    public int getHeight();
    public int getWeight();
    public String getHeightFt();
}
