/*
 * Full member profile, extending UserSummary with account values, descriptive attributes,
 * contacts, photos and gifts. It replaces UserSummary's empty body type and height string with its
 * own fields, and LocalDataStore persists it as JSON in "ProfileData". Two nested subclasses each
 * add one field, for responses that carry a notice or a batch-hi alert flag.
 */
package tw.misano.cecommon.data;

import java.util.List;

public class MemberProfile extends UserSummary
{
    /**
     * As a byte, this ranges from -128 to 127. isVip treats any value above 0 as VIP, so 0 and
     * negative values are non-VIP.
     */
    public byte VipLevel;
    public int GoldenCoins;
    public int CharmValue;

    public String HairColor;
    public String EyeColor;
    public String BodyType;
    public String HeightFt;
    public String Income;
    public String Education;
    public String Area;
    public java.util.Date Birthday;
    public String Ethnicity;
    public String Language;
    public String Work;
    public String Faith;
    public String Child;
    public String Naken;
    public String ContactA;
    public String ContactB;
    public String ContactC;
    public String ContactOther;

    public String[] Labels;
    public String Description;
    public String Questions;
    public String QuestionContent;
    public String Recording;
    /**
     * These start as "" rather than null, so a newly constructed profile never holds null here.
     */
    public String Smoking = "";
    public String Drinking = "";

    public java.util.List<BasePhotoItem> BodyShowSummary;
    public int BodyShowCount;
    public int PrivatePhotosCount;
    public List<String> PrivatePhotos;
    public List<String> PrivatePhotosIcon;

    public String[] Gifts;
    public int GiftsCount;

    public boolean CanSeePrivatePhoto;
    public int ProfileRation;

    public int OnlineStatus;

    public static class MemberWithNotice extends MemberProfile
    {
        public String Notice;

    }

    public static class MemberWithBatchHiAlert extends MemberProfile
    {
        public boolean ShowBatchHiAlert;
    }

    public boolean isVip()
    {
        return VipLevel > 0;
    }


    @Override
    public String getBodyType() {
        return BodyType;
    }

    @Override
    public String getHeightFt() {
        return HeightFt;
    }


}
