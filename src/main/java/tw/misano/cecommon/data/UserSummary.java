/*
 * Basic user card data with name, age, gender, icons and body measurements, implementing BodyInfo.
 */
package tw.misano.cecommon.data;

public class UserSummary implements BodyInfo {
    public long Id;
    public String Name;
    public int Age;
    public byte Gender;
    public String Constellation;
    public int Height;
    public String IconUrl;
    public int Weight;
    public String BigIconUrl;

    /**
     * Always returns "" here. MemberProfile overrides this method and getHeightFt with its own
     * fields.
     */
    @Override
    public String getBodyType() {
        return "";
    }

    @Override
    public int getHeight() {
        return Height;
    }

    @Override
    public int getWeight() {
        return Weight;
    }

    @Override
    public String getHeightFt() {
        return "";
    }
}
