/*
 * Holds a member's VIP level, coin and charm counts, and three VIP-related Date values.
 */
package tw.misano.cecommon.data;

import java.util.Date;

public class AccountStatus
{
    public int VipLevel;

    public int GoldenCoins;

    public int CharmValue;

    public Date TopVipTime;

    public Date MessageVipTime;

    public java.util.Date DiamodVipTime;
}
