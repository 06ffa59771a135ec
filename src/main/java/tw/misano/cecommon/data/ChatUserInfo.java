/*
 * In-memory form of a chat partner's summary. It mirrors most columns of the ChatUserInfo table
 * and exposes its body fields through BodyInfo.
 */
package tw.misano.cecommon.data;

import java.util.Date;

public class ChatUserInfo implements BodyInfo {
    public long UserId;
    public String Name;
    public int Age;
    public int Gender;
    public int Height;
    public int Weight;
    public String Area;
    public int VipLevel;
    public String IconUrl;
    public Date LastActiveTime;
    public String BodyType;
    public String HeightFt;
    /**
     * The three read fields are ints to match the table's INTEGER flags, which default to -1
     * there.
     */
    public int VisitorReaded;
    public int GiftReaded;

    public int MessageReaded;

    @Override
    public String getBodyType() {
        return BodyType;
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
        return HeightFt;
    }
}
