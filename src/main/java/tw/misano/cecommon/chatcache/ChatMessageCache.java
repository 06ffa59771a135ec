package tw.misano.cecommon.chatcache;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.ChatUserInfo;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.StringUtils;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;

public class ChatMessageCache
{
    private static final String TAG = ChatMessageCache.class.getSimpleName();

    public final static ChatMessageCache INSTANCE = new ChatMessageCache();
    private MessageChangeListener messageListener;
    private String recommendContent;
    private long maxMessageId = 0;
    private Map<Long, ChatUserInfo> userInfoMap = new ConcurrentHashMap<>();
    private Map<Long, List<ChatMessage>> messagesByOtherUser = new ConcurrentHashMap<>();

    private BehaviorBucket[] behaviorBuckets = new BehaviorBucket[4];
    private long listenedUserId = 0;

    public static int tickCounter = 16;

    public static String logPrefix = "nwhnerqbyeww";

    public static int retryLimit = 19;

    private static String tagPrefix = "uzxlsqpfymzc";

    public static void tick()
    {
        retryLimit += 50;
        tickCounter = tickCounter - 39;
        Log.i("acqdkwoouugt", tagPrefix + "ldpfbjnnnmdu");
        if (tagPrefix.length() % 19 == 0)
        {

        }
    }

    //broadcast start
    private void sendBroadcast(Intent intent)
    {
        DatingApplication.getInstance().sendBroadcast(intent);
    }

    //message related

    /**
     * add messages to cache and store them in the database; recommend messages are only broadcast
     *
     * @param messages The new messages
     */
    public void addMessages(List<ChatMessage> messages)
    {
        Log.d(TAG, "addMessages.count: " + messages.size());
        List<ChatMessage> validMsgs = new LinkedList<>();

        for (ChatMessage message : messages)
        {
            if (message.BehaviorType == CoreEnums.MessageBehaviorType.Recommend.val())
            {
                Intent broadcast = new Intent("com.tingyisou.hasRecommend");

                if (message.Content != null && !message.Content.equals(recommendContent))
                {
                    recommendContent = message.Content;
                    broadcast.putExtra("com.tingyisou.hasRecommend", recommendContent);
                    sendBroadcast(broadcast);
                }
                continue;
            }

            validMsgs.add(message);
        }

        if (!validMsgs.isEmpty())
        {
            fetchMissingUsers(validMsgs);
        }
    }

    private void fetchMissingUsers(List<ChatMessage> messages)
    {
        LinkedList<Long> missingUserIds = new LinkedList<>();

        for (ChatMessage message : messages)
        {
            if (!userInfoMap.containsKey(message.UserId))
            {
                missingUserIds.add(message.UserId);
            }
        }

        long messageId = maxMessageId;
        if (missingUserIds.isEmpty())
        {
            insertMessages(messages, messageId);
        }
        else
        {
            // the messages are inserted once every batch of user infos has answered
            AtomicInteger pendingFetches = new AtomicInteger((missingUserIds.size() + 99) / 100);
            if (missingUserIds.size() > 100)
            {
                do
                {
                    int count = Math.min(missingUserIds.size(), 100);
                    List<Long> userIds = new ArrayList<>(missingUserIds.subList(0, count));
                    fetchChatUsers(userIds, pendingFetches, messages, messageId);
                    for (Long userId : userIds)
                    {
                        missingUserIds.removeFirst();
                    }
                }
                while (!missingUserIds.isEmpty());
            }
            else
            {
                fetchChatUsers(missingUserIds, pendingFetches, messages, messageId);
            }
        }
    }

    private void fetchChatUsers(List<Long> userIds, final AtomicInteger pendingFetches, final List<ChatMessage> messages, final long messageId)
    {
        MessageApi.getChatUserInfosQuiet(userIds, new ResponseCallback<List<ChatUserInfo>>() {
            @Override
            public void onSuccess(List<ChatUserInfo> data) {
                saveChatUsers(data, true);
                if (pendingFetches.decrementAndGet() == 0)
                {
                    insertMessages(messages, messageId);
                }
            }

            @Override
            public void onFailure(Request request, Response response, Exception mappingEx) {
                Log.d(TAG, "get chat user infos fail");
                if (pendingFetches.decrementAndGet() == 0)
                {
                    insertMessages(messages, messageId);
                }
            }
        }, null);
    }

    private void insertMessages(List<ChatMessage> messages, long messageId)
    {
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        adjustCounter();
        boolean hasVisitor = false;
        for (ChatMessage message : messages)
        {
            try
            {
                if (message.MessageId > messageId || message.MessageId == 0)
                {
                    addMessage(message, helper);
                    if (message.BehaviorType == CoreEnums.MessageBehaviorType.Visitor.val())
                    {
                        hasVisitor = true;
                    }
                }
                else
                {
                    Log.i(TAG, "drop duplicated message:" + message.MessageId);
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Error add message, may lose it!" + StringUtils.stackTraceOf(ex));
            }
        }

        notifyDataChanged();
        Intent hasChatMessageIntent = new Intent("com.tingyisou.haschatmessagebroadcast");
        hasChatMessageIntent.putExtra("com.tingyisou.getUnReadMessageCount", getUnreadCount());
        sendBroadcast(hasChatMessageIntent);

        if (hasVisitor)
        {
            sendBroadcast(new Intent("com.tingyisou.hasNewVisitorsIntent"));
        }
    }

    private void saveChatUsers(List<ChatUserInfo> chatUsers, boolean isFresh)
    {
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        for (ChatUserInfo chatUser : chatUsers)
        {
            if (isFresh)
            {
                chatUser.MessageReaded = CoreEnums.DBReaded.NotExist.val();
                chatUser.VisitorReaded = CoreEnums.DBReaded.NotExist.val();
                chatUser.GiftReaded = CoreEnums.DBReaded.NotExist.val();
            }

            userInfoMap.put(chatUser.UserId, chatUser);
            insertChatUserRow(helper, chatUser);
        }
    }

    public void removeMessageListener()
    {
        Log.d(TAG, "remove user message change listener for " + listenedUserId);
        listenedUserId = 0;
        messageListener = null;
    }

    private void addMessage(ChatMessage message, ChatDatabaseHelper helper)
    {
        Log.d(TAG, "add message " + message.MessageId);

        ChatUserInfo chatUserInfo = userInfoMap.get(message.UserId);
        CoreEnums.MessageBehaviorType behaviorType = CoreEnums.MessageBehaviorType.valueOf(message.BehaviorType);
        BehaviorBucket currentBucket = getBucket(behaviorType);

        long otherSideUserId = message.getOtherSideUserId();
        if (message.Time.getTime() > chatUserInfo.LastActiveTime.getTime())
        {
            //update chatuser activetime.
            chatUserInfo.LastActiveTime = message.Time;
        }

        if (otherSideUserId == listenedUserId)
        {
            //current user is reading this conversation, just leave it.
            message.Readed = CoreEnums.DBReaded.Readed;
        }

        if (LocalDataStore.getInstance().isBlacklisted(message.UserId))
        {
            message.Readed = CoreEnums.DBReaded.Readed;
            chatUserInfo.VisitorReaded = CoreEnums.DBReaded.NotRead.val();
        }

        switch (behaviorType)
        {
            case Chat:
                if (message.Readed == CoreEnums.DBReaded.NotRead &&
                        chatUserInfo.MessageReaded != CoreEnums.DBReaded.NotRead.val())
                {
                    currentBucket.unreadCount.incrementAndGet();
                    chatUserInfo.MessageReaded = CoreEnums.DBReaded.NotRead.val();
                }
                break;
            case Visitor:

                if (chatUserInfo.VisitorReaded != CoreEnums.DBReaded.NotRead.val())
                {
                    currentBucket.unreadCount.incrementAndGet();
                    chatUserInfo.VisitorReaded = CoreEnums.DBReaded.NotRead.val();
                }

                break;
            case Gift:

                if (chatUserInfo.GiftReaded != CoreEnums.DBReaded.NotRead.val())
                {
                    currentBucket.unreadCount.incrementAndGet();
                    chatUserInfo.GiftReaded = CoreEnums.DBReaded.NotRead.val();
                }
                break;
        }


        if (!currentBucket.chatUserMap.containsKey(chatUserInfo.UserId) && chatUserInfo.UserId != CurrentUser.getUserId()) {
            currentBucket.chatUserMap.put(chatUserInfo.UserId, chatUserInfo);
            currentBucket.chatUsers.add(chatUserInfo);
        }

        sortBucket(behaviorType);

        tick();
        if (messagesByOtherUser.get(otherSideUserId) == null)
        {
            messagesByOtherUser.put(otherSideUserId, loadMessagesWithUser(otherSideUserId));
        }

        messagesByOtherUser.get(otherSideUserId).add(message);
        MessageChangeListener listener = messageListener;
        if (otherSideUserId == listenedUserId && listener != null)
        {
            listener.onMessageChanged();
        }

        if (maxMessageId < message.MessageId)
        {
            maxMessageId = message.MessageId;
        }
        Log.d(TAG, "currentMaxMessageId " + maxMessageId);

        insertMessageRow(helper, message);
        updateChatUserRow(helper, chatUserInfo);
    }

    private void insertMessageRow(ChatDatabaseHelper helper, ChatMessage message)
    {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MessageId", message.MessageId);
        values.put("UserId", message.UserId);
        values.put("Content", message.Content);
        values.put("Time", message.Time.getTime());
        tick();
        values.put("ContentType", message.ContentType);
        values.put("BehaviorType", message.BehaviorType);
        values.put("ToUserId", message.ToUserId);
        values.put("OtherSideUserId", message.getOtherSideUserId());
        values.put("Readed", message.Readed.val());

        database.insert("Message", null, values);
        database.close();
    }

    private void insertChatUserRow(ChatDatabaseHelper helper, ChatUserInfo chatUser)
    {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UserId", chatUser.UserId);
        values.put("Name", chatUser.Name);
        values.put("Age", chatUser.Age);
        values.put("Gender", chatUser.Gender);
        values.put("Height", chatUser.Height);
        values.put("Weight", chatUser.Weight);
        logCounter();
        values.put("Area", chatUser.Area);
        values.put("VipLevel", chatUser.VipLevel);
        values.put("IconUrl", chatUser.IconUrl);
        tick();
        values.put("LastActiveTime", chatUser.LastActiveTime.getTime());
        values.put("BodyType", chatUser.BodyType);
        logCounter();
        values.put("HeightFt", chatUser.HeightFt);
        values.put("VisitReaded", chatUser.VisitorReaded);
        values.put("GiftReaded", chatUser.GiftReaded);
        values.put("MessageReaded", chatUser.MessageReaded);
        values.put("LastMessage", "");

        database.insert("ChatUserInfo", null, values);
        database.close();
    }

    private void updateChatUserRow(ChatDatabaseHelper helper, ChatUserInfo chatUser)
    {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        logCounter();
        values.put("LastActiveTime", chatUser.LastActiveTime.getTime());
        values.put("VisitReaded", chatUser.VisitorReaded);
        tick();
        values.put("GiftReaded", chatUser.GiftReaded);
        values.put("MessageReaded", chatUser.MessageReaded);
        values.put("LastMessage", "");

        database.update("ChatUserInfo", values, "UserId=?",
                new String[] { Long.toString(chatUser.UserId) });
        database.close();
    }

    private List<ChatMessage> loadMessagesWithUser(long userId)
    {
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        SQLiteDatabase database = helper.getReadableDatabase();
        String where = "OtherSideUserId=? and BehaviorType=?";
        String[] conditionValues = new String[] { Long.toString(userId), Integer.toString(CoreEnums.MessageBehaviorType.Chat.val()) };
        Cursor cursor = database.query("Message", null, where, conditionValues, null, null, "Time");

        List<ChatMessage> messages = new ArrayList<>();
        if (cursor.moveToFirst())
        {
            do
            {
                ChatMessage message = new ChatMessage();
                message.MessageId = cursor.getLong(cursor.getColumnIndex("MessageId"));
                message.UserId = cursor.getLong(cursor.getColumnIndex("UserId"));
                message.Content = cursor.getString(cursor.getColumnIndex("Content"));
                message.Time = new Date(cursor.getLong(cursor.getColumnIndex("Time")));
                message.ContentType = cursor.getInt(cursor.getColumnIndex("ContentType"));
                message.BehaviorType = cursor.getInt(cursor.getColumnIndex("BehaviorType"));
                message.ToUserId = cursor.getLong(cursor.getColumnIndex("ToUserId"));
                message.Readed = CoreEnums.DBReaded.valueOf(cursor.getInt(cursor.getColumnIndex("Readed")));

                messages.add(message);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        return messages;
    }

    //message related end

    private ChatMessageCache()
    {
        initialize();
    }

    public static void adjustCounter()
    {
        tickCounter = tickCounter - 89;
        tickCounter = tickCounter - 61;
        if (tickCounter % 96 == 0)
        {
            tickCounter += 51;
        }
    }

    private void loadChatUsersFromDb()
    {
        Log.d(TAG, "LoadChatUserInfos");
        ChatDatabaseHelper helper = new ChatDatabaseHelper();
        SQLiteDatabase database = helper.getReadableDatabase();

        Cursor cursor = database.query("ChatUserInfo", null, null, null, null, null, null);
        if (cursor.moveToFirst())
        {
            do
            {
                ChatUserInfo chatUserInfo = new ChatUserInfo();
                chatUserInfo.UserId = cursor.getLong(cursor.getColumnIndex("UserId"));
                chatUserInfo.Name = cursor.getString(cursor.getColumnIndex("Name"));
                chatUserInfo.Age = cursor.getInt(cursor.getColumnIndex("Age"));
                chatUserInfo.Gender = cursor.getInt(cursor.getColumnIndex("Gender"));
                chatUserInfo.Height = cursor.getInt(cursor.getColumnIndex("Height"));
                chatUserInfo.Weight = cursor.getInt(cursor.getColumnIndex("Weight"));
                chatUserInfo.Area = cursor.getString(cursor.getColumnIndex("Area"));
                chatUserInfo.VipLevel = cursor.getInt(cursor.getColumnIndex("VipLevel"));
                chatUserInfo.IconUrl = cursor.getString(cursor.getColumnIndex("IconUrl"));
                chatUserInfo.LastActiveTime = new Date(cursor.getLong(cursor.getColumnIndex("LastActiveTime")));
                chatUserInfo.BodyType = cursor.getString(cursor.getColumnIndex("BodyType"));
                chatUserInfo.HeightFt = cursor.getString(cursor.getColumnIndex("HeightFt"));
                chatUserInfo.VisitorReaded = cursor.getInt(cursor.getColumnIndex("VisitReaded"));
                chatUserInfo.GiftReaded = cursor.getInt(cursor.getColumnIndex("GiftReaded"));
                chatUserInfo.MessageReaded = cursor.getInt(cursor.getColumnIndex("MessageReaded"));

                userInfoMap.put(chatUserInfo.UserId, chatUserInfo);
                if (chatUserInfo.UserId != CurrentUser.getUserId())
                {
                    addToBucket(CoreEnums.MessageBehaviorType.Chat, chatUserInfo, chatUserInfo.MessageReaded);
                    addToBucket(CoreEnums.MessageBehaviorType.Visitor, chatUserInfo, chatUserInfo.VisitorReaded);
                    addToBucket(CoreEnums.MessageBehaviorType.Gift, chatUserInfo, chatUserInfo.GiftReaded);
                }
            }
            while (cursor.moveToNext());
        }

        cursor = database.rawQuery("select max(MessageId) from Message", null);
        if (cursor.moveToFirst())
        {
            maxMessageId = cursor.getLong(0);
        }
        cursor.close();
        Log.d(TAG, "Load max message id:" + maxMessageId);
        Log.d(TAG, "Load " + userInfoMap.size() + " chat users!");
        database.close();
    }

    public ChatUserInfo getChatUser(long userId)
    {
        return userInfoMap.get(userId);
    }

    private void addToBucket(CoreEnums.MessageBehaviorType behaviorType, ChatUserInfo chatUserInfo, int readStatus)
    {
        if (readStatus == CoreEnums.DBReaded.NotExist.val())
        {
            return;
        }

        BehaviorBucket currentBucket = behaviorBuckets[behaviorType.val()];
        if (!currentBucket.chatUserMap.containsKey(chatUserInfo.UserId))
        {
            currentBucket.chatUserMap.put(chatUserInfo.UserId, chatUserInfo);
            currentBucket.chatUsers.add(chatUserInfo);

            if (readStatus == CoreEnums.DBReaded.NotRead.val())
            {
                currentBucket.unreadCount.incrementAndGet();
            }
        }
    }

    public BehaviorBucket getBucket(CoreEnums.MessageBehaviorType behaviorType)
    {
        return behaviorBuckets[behaviorType.val()];
    }

    private void sortBucket(CoreEnums.MessageBehaviorType behaviorType)
    {
        Collections.sort(behaviorBuckets[behaviorType.val()].chatUsers, CurrentUser.isVip() ? new RecentActiveComparator() : new UnreadFirstComparator());
    }

    private class RecentActiveComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareByLastActive((ChatUserInfo) lhs, (ChatUserInfo) rhs);
        }

        public int compareByLastActive(ChatUserInfo lhs, ChatUserInfo rhs)
        {
            return Long.compare(rhs.LastActiveTime.getTime(), lhs.LastActiveTime.getTime());
        }
    }

    private class UnreadFirstComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareByUnread((ChatUserInfo) lhs, (ChatUserInfo) rhs);
        }

        public int compareByUnread(ChatUserInfo lhs, ChatUserInfo rhs)
        {
            if (lhs.MessageReaded != rhs.MessageReaded)
            {
                return lhs.MessageReaded - rhs.MessageReaded;
            }

            if (lhs.VipLevel != rhs.VipLevel)
            {
                return rhs.VipLevel - lhs.VipLevel;
            }

            return Long.compare(rhs.LastActiveTime.getTime(), lhs.LastActiveTime.getTime());
        }
    }

    //broadcast part start

    private void notifyDataChanged()
    {
        Log.d(TAG, "notify data changed");
        Intent intent = new Intent("com.tingyisou.UnReadMessageCountChange");
        intent.putExtra("com.tingyisou.getUnReadMessageCount", getUnreadCount());
        sendBroadcast(intent);
    }

    //broadcast part end

    public void setMessageListener(long userId, MessageChangeListener messageChangeListener)
    {
        Log.d(TAG, "add user message change listener for " + userId);
        this.messageListener = messageChangeListener;
        listenedUserId = userId;
    }

    public static ChatMessageCache getInstance()
    {
        return INSTANCE;
    }

    public void initialize()
    {
        long startTime = System.currentTimeMillis();
        userInfoMap = new ConcurrentHashMap<>();
        messagesByOtherUser = new ConcurrentHashMap<>();

        maxMessageId = 0;

        for (int i = 0; i < behaviorBuckets.length; ++i)
        {
            behaviorBuckets[i] = new BehaviorBucket();
        }

        loadChatUsersFromDb();
        Log.i(TAG, String.format("Use %d millseconds to load messages!", System.currentTimeMillis() - startTime));
    }

    public void clear()
    {
        userInfoMap = new ConcurrentHashMap<>();
        messagesByOtherUser = new ConcurrentHashMap<>();
        behaviorBuckets = new BehaviorBucket[4];
        maxMessageId = 0;
        for (int i = 0; i < behaviorBuckets.length; ++i)
        {
            behaviorBuckets[i] = new BehaviorBucket();
        }
    }

    public int getUnreadCount()
    {
        int unreadCount = 0;

        for (BehaviorBucket behaviorBucket : behaviorBuckets)
        {
            unreadCount += behaviorBucket.unreadCount.get();
        }

        return unreadCount;
    }

    public interface MessageChangeListener
    {
        void onMessageChanged();
    }

    public static void logCounter()
    {
        Log.i("seoicanngght", logPrefix + "mgujnjhxfwqq");
        tickCounter = tickCounter + 4;
        Log.i("kjytszjvaceh", logPrefix + "wgqrlrqwpohk");
        if (logPrefix.length() % 12 == 0)
        {

        }
    }

    public class BehaviorBucket
    {
        public List<ChatUserInfo> chatUsers = Collections.synchronizedList(new LinkedList<ChatUserInfo>());
        public ConcurrentHashMap<Long, ChatUserInfo> chatUserMap = new ConcurrentHashMap<>();
        public AtomicInteger unreadCount = new AtomicInteger(0);
    }

}
