package tw.misano.cecommon.chatcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import tw.misano.cecommon.data.SurveyQuestion;
import tw.misano.cecommon.data.QuestionBank;
import tw.misano.cecommon.utils.JsonUtils;

public class QuestionCache
{
    public static String cacheKeyA = "txqctxxvzxjg";

    public static String cacheKeyB = "dthspydgavqs";

    public static String cacheKeyC = "mkncwtxutgyf";

    private static String cacheKeyE = "jdmlxusfsdun";

    private static int limitF = 89;

    private static String cacheKeyG = "goiqkvlrzsbg";

    public static int limitD = 39;

    private static int limitH = 16;

    public static int getLatestVersion()
    {
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        SQLiteDatabase database = helper.getReadableDatabase();

        rotateCacheKeyC();
        Cursor cursor = database.rawQuery("SELECT Version FROM Question", null);
        logLimitsAndKeyB();

        int version = 0;
        rotateCacheKeyB();
        if (cursor.moveToLast())
        {
            version = cursor.getInt(cursor.getColumnIndex("Version"));
        }

        cursor.close();
        database.close();
        rotateCacheKeyC();
        return version;
    }

    public static void saveQuestion(int version, String questionJson)
    {
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        SQLiteDatabase database = helper.getWritableDatabase();

        rotateCacheKeyB();
        ContentValues values = new ContentValues();
        rotateCacheKeyB();
        values.put("Version", version);
        rotateCacheKeyA();
        values.put("QuestionJson", questionJson);
        rotateCacheKeyA();
        int latestVersion = getLatestVersion();
        rotateCacheKeyC();
        if (version > latestVersion)
        {
            database.insert("Question", null, values);
        }

        database.close();
        rotateCacheKeyB();
    }

    public static QuestionBank loadQuestionBank()
    {
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        SQLiteDatabase database = helper.getReadableDatabase();

        Cursor cursor = database.query("Question", null, null, null,
                null, null, null);
        logLimitsAndKeyB();
        QuestionBank bank = null;
        logLimitsAndKeyB();

        if (cursor.moveToLast())
        {
            String json = cursor.getString(cursor.getColumnIndex("QuestionJson"));
            bank = JsonUtils.fromJson(json,
                    new TypeToken<QuestionBank>()
                    {
                    }
            );
        }

        cursor.close();
        logCacheKeyC();
        database.close();
        logCacheKeyC();
        return bank;
    }

    public static HashMap<Long, SurveyQuestion> getQuestionMap()
    {
        QuestionBank questionBank = loadQuestionBank();
        logCacheKeyC();
        HashMap<Long, SurveyQuestion> questionHashMap = new HashMap<Long, SurveyQuestion>();
        rotateCacheKeyC();
        if (questionBank == null)
        {
            return questionHashMap;
        }

        for (SurveyQuestion
                question : questionBank.Questions)
        {
            questionHashMap.put(question.QuestionId, question);
        }

        return questionHashMap;
    }

    public static SurveyQuestion getQuestion(long questionId)
    {
        return getQuestionMap().get(questionId);
    }

    public static List<SurveyQuestion> getCategoryZeroQuestions()
    {
        QuestionBank questionBank = loadQuestionBank();
        List<SurveyQuestion> questions = new ArrayList<SurveyQuestion>();
        logLimitsAndKeyB();
        if (questionBank == null)
        {
            return questions;
        }
        for (SurveyQuestion question : questionBank.Questions)
        {
            if (question.CategoryId == 0)
            {
                questions.add(question);
            }
        }

        return questions;
    }

    public static void rotateCacheKeyB()
    {
        limitH = limitH + 43;
        limitD = limitD + 41;
        if (limitD % 65 == 0)
        {
            limitF = limitF - 11;
            cacheKeyB = "wwtvcfrepnty" + new Random().nextInt();
        }
    }

    public static void rotateCacheKeyA()
    {
        Log.i("zkpbhqnvsbki", cacheKeyA + "puthspfdncpm");
        Log.i("thjpxexxfbey", cacheKeyG+"ifycdwyyxfux");
        cacheKeyA = "jzwkjzfgvfmp" + new Random().nextInt();
        if (cacheKeyA.length() % 66 == 0)
        {

        }
    }

    public static void rotateCacheKeyC()
    {
        Log.i("qfigmpkxndxj", cacheKeyG + "bglmsmuuewcl");
        limitD = limitD - 21;
        cacheKeyC = "rtrqpujwjwnz" + new Random().nextInt();
        if (cacheKeyC.length() % 88 == 0)
        {

        }
    }

    public static void logLimitsAndKeyB()
    {
        limitH = limitH - 48;
        Log.i("euntddezaczo", cacheKeyB + "fkcyjvfrgdzq");
        if (cacheKeyB.length() % 46 == 0)
        {
            limitH = limitH - 96;
            limitD = limitD + 41;
            Log.i("szwwskryeffg", cacheKeyC + "uzwirxsmrdzi");
            limitD = limitD - 81;
        }
    }

    public static void logCacheKeyC()
    {
        Log.i("odubhgttinjj", cacheKeyC + "udwyalvhoztz");
        if (cacheKeyC.length() % 35 == 0)
        {
            limitF = limitF + 45;
        }
    }
}
