package stubs.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: the records it keeps in memory. Public fields named as the app's
 * data classes read them (tw.misano.cecommon.data); transient fields are server-side only and are
 * never sent.
 */
public class Model {

    /** An account; the sent fields are those of MemberProfile. */
    public static class User {
        public long Id;
        public String Name;
        public int Age;
        public byte Gender;
        public String Constellation;
        public int Height;
        public String IconUrl;
        public int Weight;
        public String BigIconUrl;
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
        public Date Birthday;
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
        public String Smoking = "";
        public String Drinking = "";

        public transient String password;
        /** SetSearchFilter's Province: an area Key, "0" = all. */
        public transient String province = "0";
        public transient Date lastActive = new Date();
        /** VIP level (1..3) -> end of that level's time. */
        public transient Map<Integer, Date> vipUntil = new HashMap<>();
        public transient Set<Long> greeted = new HashSet<>();
        public transient Set<Long> heartMoved = new HashSet<>();
        public transient boolean batchHiDone;
        public transient int replyGoClicks;
        /** A closed account: GetChatMemberInfo gives no profile for it. */
        public transient boolean closed;
        /** The field names of each SetProfile call, in order. */
        public transient List<List<String>> profileSets = new ArrayList<>();

        /** Highest level whose time has not run out. */
        public int vipLevel() {
            int level = 0;
            long now = System.currentTimeMillis();
            for (Map.Entry<Integer, Date> e : vipUntil.entrySet()) {
                if (e.getValue().getTime() > now && e.getKey() > level) {
                    level = e.getKey();
                }
            }
            return level;
        }
    }

    /** A message as MyReceived returns it (ChatMessage). */
    public static class Message {
        public long MessageId;
        public long UserId;
        public long ToUserId;
        public Date Time;
        public String Content;
        public int BehaviorType;
        public int ContentType;
        /** Set once MyReceived has returned it. */
        public transient boolean delivered;
    }

    public static class BodyShow {
        public long BodyShowId;
        public long UserId;
        public String Title;
        public String Content;
        public String PhotoUrl;
        public String RecordingUrl;
        public Date PublishTime;
        public Set<Long> lovers = new HashSet<>();
    }

    public static class PrivatePhoto {
        public long PhotoId;
        public long UserId;
        public String PhotoUrl;
    }

    /** An object handed out by GetObjectUploadToken; bytes stay null until the upload arrives. */
    public static class Upload {
        public String objectId;
        public long ownerId;
        public int objectType;
        public long toUserId;
        public int duration;
        public String contentMD5;
        public String contentType;
        public byte[] bytes;
        public String url;
    }

    /** A Disclose or ReportBuyFail record. */
    public static class Report {
        public long fromUserId;
        public long userId;
        public int reasonId;
        public String message;
        public Date time = new Date();
    }

    /** A purchase the server accepted. */
    public static class Order {
        public String orderId;
        public long userId;
        public String productId;
        public int vipLevel;
        public int days;
        public Date time = new Date();
    }
}
