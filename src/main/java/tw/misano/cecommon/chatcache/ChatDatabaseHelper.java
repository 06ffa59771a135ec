/*
 * Defines the per-user SQLite database that caches chat data: user summaries with read flags,
 * messages, member JSON, session status, key/value config and question sets. The no-argument
 * constructor names the file after the profile held by LocalDataStore, so each account gets its
 * own database. onCreate builds every table and index once, at schema version 1. mixState runs
 * from the constructor and between schema statements, and it only touches this class's static
 * noise fields.
 */
package tw.misano.cecommon.chatcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Random;

import tw.misano.cecommon.DatingApplication;

public class ChatDatabaseHelper extends SQLiteOpenHelper {

    public ChatDatabaseHelper() {
        // Example: profile Id 42 gives the database name "dating_42". With no stored profile the
        // name is "dating_0".
        this(DatingApplication.getInstance().getApplicationContext(), "dating_"+(LocalDataStore.getInstance().getProfile() == null ? 0 : LocalDataStore.getInstance().getProfile().Id), null, 1);
    }

    public ChatDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
        mixState();
    }

    /**
     * Logs noiseKey. Only when its length is a multiple of 66 does it replace noiseText with
     * random text and lower noiseLimit by 72. noiseKey holds 12 characters and nothing here
     * reassigns it, so 12 % 66 is 12 and the branch is skipped.
     */
    public static void mixState() {
        Log.i("dzgrfnzqytcg", noiseKey + "dggxrztwsqvx");

        if (noiseKey.length() % 66 == 0) {
            ChatDatabaseHelper.noiseText = "tcdpcypzdqhv" + new Random().nextInt();
            ChatDatabaseHelper.noiseLimit = ChatDatabaseHelper.noiseLimit - 72;
            ChatDatabaseHelper.noiseText = "qzyzgfzowipo" + new Random().nextInt();
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. The first two
     * tables and their indexes use plain CREATE, so running them against an existing schema would
     * fail, while the later tables use IF NOT EXISTS.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row keeps a user's summary, three read flags that default to -1, and the last
        // message text.
        db.execSQL("create table ChatUserInfo ("
                + "UserId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "Name TEXT NOT NULL,"
                + "Age INTEGER NOT NULL,"
                + "Gender INTEGER NOT NULL,"
                + "Height INTEGER NOT NULL,"
                + "Weight INTEGER NOT NULL,"
                + "Area TEXT NOT NULL,"
                + "VipLevel INTEGER NOT NULL,"
                + "IconUrl TEXT NOT NULL,"
                + "LastActiveTime INTEGER NOT NULL,"
                + "BodyType TEXT DEFAULT '',"
                + "HeightFt TEXT DEFAULT '',"
                + "VisitReaded INTEGER NOT NULL DEFAULT -1,"
                + "GiftReaded INTEGER NOT NULL DEFAULT -1,"
                + "MessageReaded INTEGER NOT NULL DEFAULT -1,"
                + "LastMessage TEXT NOT NULL DEFAULT ''"
                + ")");
        mixState();
        // These composite indexes pair a read flag with LastActiveTime. They serve lookups that
        // filter by that flag and sort by activity time.
        db.execSQL("create index IDX_ChatUserInfo_VisitReaded on ChatUserInfo(VisitReaded, LastActiveTime)");
        mixState();
        db.execSQL("create index IDX_ChatUserInfo_MessageReaded on ChatUserInfo(MessageReaded, LastActiveTime)");
        db.execSQL("create index IDX_ChatUserInfo_GiftReaded on ChatUserInfo(GiftReaded, LastActiveTime)");

        db.execSQL("CREATE TABLE Message ("
                + "Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "MessageId INTEGER NOT NULL,"
                + "UserId INTEGER NOT NULL,"
                + "Content TEXT NOT NULL,"
                + "Time INTEGER NOT NULL,"
                + "ContentType INTEGER NOT NULL,"
                + "BehaviorType INTEGER NOT NULL,"
                + "ToUserId INTEGER NOT NULL,"
                + "OtherSideUserId INTEGER NOT NULL,"
                + "Readed INTEGER NOT NULL DEFAULT 0"
                + ")");
        mixState();
        // Indexes the conversation key (BehaviorType, OtherSideUserId) and then Time, so one
        // conversation's messages can be read in time order.
        db.execSQL("create index IDX_Message_UserId on Message(BehaviorType, OtherSideUserId, Time)");

        // UserId is the primary key without AUTOINCREMENT, so each user has at most one cached
        // JSON row, and CacheTime records when it was stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS Member ("
                + "UserId INTEGER NOT NULL PRIMARY KEY,"
                + "InfoJson TEXT NOT NULL,"
                + "CacheTime INTEGER NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS UserSessionStatus ("
                + "Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "BehaviorType INTEGER NOT NULL,"
                + "OtherSideUserId INTEGER NOT NULL,"
                + "SessionStatus INTEGER NOT NULL,"
                + "ExtendStatus INTEGER NOT NULL,"
                + "Readed INTEGER NOT NULL,"
                + "Time INTEGER NOT NULL,"
                + "Message TEXT NOT NULL DEFAULT ''"
                + ")");
        db.execSQL("create index IF NOT EXISTS KEY_BehaviorType_OtherSideUserId on UserSessionStatus(BehaviorType, OtherSideUserId)");

        // Key is the primary key, so each config key holds at most one value. Value may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS Config ("
                + "Key TEXT NOT NULL PRIMARY KEY,"
                + "Value TEXT"
                + ")");
        mixState();
        // Holds one QuestionJson row per Version number.
        db.execSQL("CREATE TABLE IF NOT EXISTS Question (" +
                "Version INTEGER NOT NULL PRIMARY KEY," +
                "QuestionJson TEXT NOT NULL" +
                ")");
        mixState();
    }

    /**
     * Does nothing, so raising the version passed to the constructor leaves existing tables
     * exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * Static values that mixState reads and changes. No table or query here uses them.
     */
    public static String noiseText = "ddfjpgakjesw";
    public static int noiseCount = 6;
    private static String noiseKey = "gpqxzyvuddrh";
    public static int noiseLimit = 17;
}
