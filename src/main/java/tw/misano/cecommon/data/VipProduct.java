/*
 * One VIP purchase option: product id, numeric and display prices, duration, daily average,
 * discount and billing item type.
 */
package tw.misano.cecommon.data;

public class VipProduct
{
    public String ProductId;
    public double Price;
    public String Month;
    public int monthInt;
    public String DailyAverage;
    public String localDailyAverage;
    public String Discount;
    public int discountValue;
    public int Days;
    public double OldPrice; // 原价


    public String originalPrice; //原价
    public String currentPrice; //现价

    public String IabItemType;
}
