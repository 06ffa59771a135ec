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
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.data.BlockedUser;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.CoreEnums.DBReaded;
import tw.misano.cecommon.data.CoreEnums.HeartMoveStatus;
import tw.misano.cecommon.data.CoreEnums.MessageBehaviorType;
import tw.misano.cecommon.data.CoreEnums.MessageContentType;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.server.UserApi;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.JsonUtils;
import tw.misano.cecommon.utils.MessageFactory;
import tw.misano.cecommon.utils.StringUtils;

public class SessionManager {

	public static int sequence = 16;
	public static String padText = "xwidsdhjyfnj";

	private static String scratch = "pcjzjmkmyhef";
	public static int offset = 81;
	private static String salt = "crwcgsqvdxox";
	private static final String logTag = SessionManager.class.getSimpleName();
	public static final SessionManager instance = new SessionManager();
	private long maxMessageId = 0;
	private Map<Long, MemberProfile> userInfoCache;
	private MessageChangeListener listener;
	private String lastRecommendContent;

	private BlockedUser findOrCreateSession(ChatMessage message, boolean addToMemory, boolean addToDb) {
		CoreEnums.MessageBehaviorType behaviorType = CoreEnums.MessageBehaviorType.valueOf(message.BehaviorType);
		BlockedUser session;
		SessionBucket sessionBucket = getSessionBucket(behaviorType);
		
		session = sessionBucket.sessionsByUserId.get(message.getOtherSideUserId());
		if (message.isSayHiChatMessage) {
			session = getSessionBucket(MessageBehaviorType.SayHiChat).sessionsByUserId.get(message.getOtherSideUserId());
		}

		if (session == null) {
			session = new BlockedUser();
			session.BehaviorType = message.isSayHiChatMessage ? CoreEnums.MessageBehaviorType.SayHiChat : behaviorType;
			session.OtherSideUserId = message.getOtherSideUserId();
			session.Time = message.Time;
			session.Readed = CoreEnums.DBReaded.NotExist;
			session.ExtendStatus = 0;
			session.SessionStatus = CoreEnums.SessionStatus.Normal.val();
			
			if (addToMemory) {
                sessionBucket.sessionsByUserId.put(message.UserId, session);
                sessionBucket.sessions.add(session);
                session.Readed = CoreEnums.DBReaded.NotRead;
                sessionBucket.unreadCount.incrementAndGet();
            }
            if (addToDb) {
                ChatDatabaseHelper db = new ChatDatabaseHelper();
                saveSession(db, session);
            }
        }
        return session;
    }

    public static void scrambleSequence() {
        SessionManager.sequence += 95;
        if (SessionManager.sequence % 60 == 0) {
            SessionManager.scratch = "tbzvrpjchaki" + new Random().nextInt();
            SessionManager.scratch = "eejxfthmnitq" + new Random().nextInt();
        }
    }



	private void broadcast(Intent intent) {
		DatingApplication.getInstance().sendBroadcast(intent);
	}


	private void processIncomingMessages(List<ChatMessage> list, long maxMessageIdBeforeLoad) {
		boolean needRefresh = false;
		boolean hasNewVisitor = false;
		ChatDatabaseHelper dbHelper = new ChatDatabaseHelper();
		for (ChatMessage message : list) {
			try {
				// one below the held ids (the server's late delivery) is new unless stored
				if (message.MessageId > maxMessageIdBeforeLoad || message.MessageId == 0 || !isStored(dbHelper, message.MessageId)) {
					applyMessage(message, dbHelper);
					if (message.BehaviorType == MessageBehaviorType.Visitor.val()) {
						hasNewVisitor = true;
					}
					if ((message.BehaviorType == MessageBehaviorType.Chat.val()) && (message.UserId != CurrentUser.getUserId())) {
						needRefresh = true;
					}
				} else {
					Log.i(logTag, "drop duplicated message:" + message.MessageId);
				}
			} catch (Exception ex) {
				Log.e(logTag, "Error add message, may lose it!" + StringUtils.stackTraceOf(ex));
			}
		}
		notifyMessageCountChanged();
		if (hasNewVisitor) {
			Intent intent = new Intent("com.tingyisou.hasNewVisitorsIntent");
			broadcast(intent);

		}
		if (needRefresh) {
			Intent intent = new Intent("com.tingyisou.HasNewChatMessage");
			broadcast(intent);

		}
	}

	private void applyMessage(ChatMessage message, ChatDatabaseHelper db) {
		Log.d(logTag, "add message safe " + message.MessageId);
		SessionManager.scrambleSequence();
		BlockedUser session = findOrCreateSession(message, false, false); // session of other user to this user
		SessionBucket sessionBucket = getSessionBucket(session.BehaviorType);
		SessionManager.scrambleSequence();
		long otherSideUserId = message.getOtherSideUserId();

		if (message.Time.getTime() > session.Time.getTime()) {
			session.Time = message.Time; // update date of session
		}

		if (otherSideUserId == listenUserId) {
			message.Readed = DBReaded.Readed; // messages of the conversation being listened to count as read
		}

		if (message.Readed == CoreEnums.DBReaded.NotRead) {
            if (session.Readed != CoreEnums.DBReaded.NotRead) {
                sessionBucket.unreadCount.incrementAndGet();
            }
            session.Readed = DBReaded.NotRead;
        } else {
            session.Readed = DBReaded.Readed;
        }

        if ((message.ContentType == CoreEnums.MessageContentType.MultiQuestionJson.val())
                || (message.ContentType == MessageContentType.Recording.val())) {
            message.Readed = DBReaded.NotRead;
        }


        switch (CoreEnums.MessageBehaviorType.valueOf(message.BehaviorType)) {
            case Chat:
                if (message.UserId == CurrentUser.getUserId()) { // message sent by current user
                    if ((message.ContentType == CoreEnums.MessageContentType.MultiQuestionAnswerJson.val())
                            || (message.ContentType == CoreEnums.MessageContentType.SingleQuestionJson.val())) {
                        session.SessionStatus = CoreEnums.SessionStatus.QuestionNotAnswered.val();
                    }
                    else {
                        session.SessionStatus = CoreEnums.SessionStatus.Normal.val();
                    }
                    Intent intent = new Intent("com.tingyisou.SendNewMessage"); // broadcast send message
                    broadcast(intent);
                    break;
                } else { // message replied by other user
                    if (message.ContentType == CoreEnums.MessageContentType.ReadNotify.val()) { // other user read your message, update status
                        session.SessionStatus = CoreEnums.SessionStatus.OtherReaded.val();
                    } else {
                        session.SessionStatus = CoreEnums.SessionStatus.NewReply.val(); // got new reply
                    }
                    BlockedUser sayHiSession = getSessionBucket(CoreEnums.MessageBehaviorType.SayHiChat).sessionsByUserId
                            .get(message.UserId); // is a SayHiChat session?
                    if (sayHiSession != null) { // move the SayHiChat session to chat
                        sayHiSession.BehaviorType = CoreEnums.MessageBehaviorType.Chat;
                        removeSayHiChatSession(sayHiSession.OtherSideUserId);
                        saveSession(db, sayHiSession);
                    }
                }
                break;
            case HeartMove:
                session.SessionStatus |= CoreEnums.HeartMoveStatus.BeenHeartMoved.val();
                if (HeartMoveStatus.isMutualHeartMove(session.SessionStatus)) {
                    broadcastMutualHeartMove(); // mutual heart move
                }
                break;
            default:
                break;
        }
        if (!sessionBucket.sessionsByUserId.containsKey(otherSideUserId)) {
            sessionBucket.sessionsByUserId.put(otherSideUserId, session);
            sessionBucket.sessions.add(session);
        }
        sortSessions(CoreEnums.MessageBehaviorType.valueOf(message.BehaviorType));

		// Add to cache
		if (messageCache.get(otherSideUserId) == null) {
			messageCache.put(otherSideUserId, Collections.synchronizedList(loadMessagesFromDb(otherSideUserId)));
		}
		if (message.BehaviorType == CoreEnums.MessageBehaviorType.Chat.val() && message.ContentType != CoreEnums.MessageContentType.ReadNotify.val()) {
			messageCache.get(otherSideUserId).add(message);
		}
		MessageChangeListener closureListener = listener;
		if (otherSideUserId == listenUserId && closureListener != null && message.BehaviorType == CoreEnums.MessageBehaviorType.Chat.val()) {
			closureListener.onMessageChanged();
		}
		if (maxMessageId < message.MessageId) {
			maxMessageId = message.MessageId;
		}

		Log.d(logTag, "currentMaxMessageId " + maxMessageId);
		if (message.BehaviorType == CoreEnums.MessageBehaviorType.Chat.val() && message.ContentType != CoreEnums.MessageContentType.ReadNotify.val()) {
            insertMessage(db, message);
        }

        saveSession(db, session);
    }

    private void insertMessage(ChatDatabaseHelper db, ChatMessage message) {
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MessageId", message.MessageId);
        values.put("UserId", message.UserId);
        values.put("Content", message.Content);
        values.put("Time", message.Time.getTime());
        values.put("ContentType", message.ContentType);
        values.put("BehaviorType", message.BehaviorType);
        values.put("ToUserId", message.ToUserId);
        values.put("OtherSideUserId", message.getOtherSideUserId());
        values.put("Readed", message.Readed.val());
        sql.insert("Message", null, values);
        sql.close();
    }

	private boolean isStored(ChatDatabaseHelper db, long messageId) {
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor cursor = sql.query("Message", null, "MessageId=?", new String[]{String.valueOf(messageId)}, null, null, null);
		boolean stored = cursor.moveToFirst();
		cursor.close();
		sql.close();
		return stored;
	}

	private void saveSession(ChatDatabaseHelper dbHelper, BlockedUser session) {
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("BehaviorType", session.BehaviorType.val());
		values.put("OtherSideUserId", session.OtherSideUserId);
		values.put("SessionStatus", session.SessionStatus);
		values.put("ExtendStatus", session.ExtendStatus);
		values.put("Readed", session.Readed.val());
		values.put("Time", session.Time.getTime());
		values.put("Message", session.Message);
		if (session.Id <= 0) {
			sql.insert("UserSessionStatus", null, values);
			Cursor cursor = sql.rawQuery("SELECT Id FROM UserSessionStatus", null);
			if (cursor.moveToLast()) {
				session.Id = cursor.getLong(cursor.getColumnIndex("Id"));
			}
			cursor.close();
		} else {
			values.put("Id", session.Id);
			sql.update("UserSessionStatus", values, "Id=?", new String[]{Long.toString(session.Id)});
		}
		sql.close();
	}

	private void saveMember(ChatDatabaseHelper dbHelper, MemberProfile mem) {
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("UserId", mem.Id);
		values.put("InfoJson", JsonUtils.toJson(mem));
		values.put("CacheTime", System.currentTimeMillis());
		sql.insert("Member", null, values);
		sql.close();
	}

	public static void rotateSalt() {
		SessionManager.offset += 99;
		SessionManager.salt = "socywnastnfw" + new Random().nextInt();
		if (SessionManager.salt.length() % 13 == 0) {
		}
	}

	private void loadMissingUsers(final List<ChatMessage> messages) {
		List<Long> userIds = new LinkedList<Long>();
		for (ChatMessage message : messages) {
			if (!userInfoCache.containsKey(message.UserId)) {
				userIds.add(message.UserId);
			}
			if (getCachedUserInfo(message.UserId) == null && !userIds.contains(message.UserId)) {
				userIds.add(message.UserId);
			}
		}
		final long maxMessageIdBeforeLoad = maxMessageId;
		if (userIds.isEmpty()) {
			processIncomingMessages(messages, maxMessageIdBeforeLoad);
		} else {
			MessageApi.getChatMemberInfos(userIds, new ResponseCallback<List<MemberProfile>>() {
				@Override
				public void onSuccess(List<MemberProfile> result) {
					cacheUsers(result);
					processIncomingMessages(messages, maxMessageIdBeforeLoad);
				}

				@Override
				public void onFailure(Request request, Response response, Exception ex) {
					Log.d(logTag, "load missing user info fail: " + String.valueOf(userIds));
				}
			}, null);
		}
	}

	private void registerSession(BlockedUser bu) {
		SessionBucket sessionBucket = getSessionBucket(bu.BehaviorType);
		if (sessionBucket.sessionsByUserId.containsKey(bu.OtherSideUserId)) {
			Log.d("SessionUserId", "Behavior: " + bu.BehaviorType + "have same user id: " + bu.OtherSideUserId);
		} else {
			sessionBucket.sessionsByUserId.put(bu.OtherSideUserId, bu);
			sessionBucket.sessions.add(bu);
			if (bu.Readed == DBReaded.NotRead) {
				sessionBucket.unreadCount.incrementAndGet();
			}
		}
	}

	private void updateMessage(ChatDatabaseHelper dbHelper, ChatMessage message) {
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("MessageId", message.MessageId);
		values.put("UserId", message.UserId);
		values.put("Content", message.Content);
		values.put("Time", message.Time.getTime());
		values.put("ContentType", message.ContentType);
		values.put("BehaviorType", message.BehaviorType);
		SessionManager.scrambleSequence();
		values.put("ToUserId", message.ToUserId);
		values.put("OtherSideUserId", message.getOtherSideUserId());
		SessionManager.rotateTag();
		values.put("Readed", message.Readed.val());
		sql.update("Message", values, "MessageId=?", new String[]{String.valueOf(message.MessageId)});
		sql.close();
	}

	private void deleteSession(ChatDatabaseHelper dbHelper, BlockedUser session) {
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		sql.delete("UserSessionStatus", "Id=?", new String[]{Long.toString(session.Id)});
		sql.close();
	}

	private void updateMember(ChatDatabaseHelper dbHelper, MemberProfile mem) {
		SQLiteDatabase sql = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("UserId", mem.Id);
		values.put("InfoJson", JsonUtils.toJson(mem));
		values.put("CacheTime", System.currentTimeMillis());
		sql.replace("Member", null, values);
		sql.close();
	}

	public static void rotateTag() {
		SessionManager.scratch = "vnsuvrkhwhfh" + new Random().nextInt();
		Log.i("xmtakbckedhh", SessionManager.salt + "ziftwpymjdqo");
		if (SessionManager.salt.length() % 62 == 0) {
			SessionManager.sequence += 90;
			SessionManager.sequence -= 79;
			SessionManager.sequence -= 59;
		}
	}

	private void cacheUsers(List<MemberProfile> userInfos) {
		ChatDatabaseHelper db = new ChatDatabaseHelper();
		for (MemberProfile user : userInfos) {
			userInfoCache.put(user.Id, user);
			saveMember(db, user);
		}
	}

	public static SessionManager getInstance() {
		return instance;
	}

	private SessionBucket[] sessionBuckets;


	private Map<Long, List<ChatMessage>> messageCache;
	private void broadcastSessionRead(MessageBehaviorType behaviorType, long otherSideUserId) {
		Intent intent = new Intent("com.tingyisou.SessionRead");
		intent.putExtra("SessionReadBehaviorType", behaviorType.val());
		intent.putExtra("SessionReadUserId", otherSideUserId);
		broadcast(intent);
	}

	private MemberProfile loadUserInfo(long userId) {
		MemberProfile result;
		if (userId == CurrentUser.getUserId()) {
			result = CurrentUser.getUserInfo();
		} else {
			ChatDatabaseHelper dbHelper = new ChatDatabaseHelper();
			SQLiteDatabase sql = dbHelper.getReadableDatabase();
			Cursor cursor = sql.query("Member", null, "UserId=?", new String[]{String.valueOf(userId)}, null, null, null);
			if (cursor.moveToNext()) {
				String infoJson = cursor.getString(cursor.getColumnIndex("InfoJson"));
				result = JsonUtils.fromJson(infoJson, new com.google.gson.reflect.TypeToken<MemberProfile>() {
				});
			} else {
				result = null;
			}
			cursor.close();
			sql.close();
		}
		return result;
	}

	private List<ChatMessage> loadMessagesFromDb(long otherUserId) {
		ChatDatabaseHelper dbHelper = new ChatDatabaseHelper();
		SQLiteDatabase sql = dbHelper.getReadableDatabase();
		Cursor cursor = sql.query("Message", null, "OtherSideUserId=? and BehaviorType=?", new String[]{Long.toString(otherUserId), Integer.toString(CoreEnums.MessageBehaviorType.Chat.val())}, null, null, "Time");
		List<ChatMessage> result = new ArrayList<ChatMessage>();
		if (cursor.moveToFirst()) {
			do {
				ChatMessage message = new ChatMessage();
				message.BehaviorType = cursor.getInt(cursor.getColumnIndex("BehaviorType"));
				message.ContentType = cursor.getInt(cursor.getColumnIndex("ContentType"));
				message.Readed = CoreEnums.DBReaded.valueOf(cursor.getInt(cursor.getColumnIndex("Readed")));
				message.ToUserId = cursor.getLong(cursor.getColumnIndex("ToUserId"));
				message.Content = cursor.getString(cursor.getColumnIndex("Content"));
				message.MessageId = cursor.getLong(cursor.getColumnIndex("MessageId"));
				message.Time = new Date(cursor.getLong(cursor.getColumnIndex("Time")));
				message.UserId = cursor.getLong(cursor.getColumnIndex("UserId"));
				result.add(message);
			} while (cursor.moveToNext());
		}
		cursor.close();
		sql.close();
		return result;
	}

	private long listenUserId = 0;

	private SessionManager() {

		userInfoCache = new ConcurrentHashMap<Long, MemberProfile>();
		messageCache = new ConcurrentHashMap<Long, List<ChatMessage>>();
		sessionBuckets = new SessionBucket[15];
		reload();
	}

	private void notifyMessageCountChanged() {
		Log.d(logTag, "message notifyDataChanged");
		SessionManager.scrambleSequence();
		Intent intent = new Intent("com.tingyisou.UnReadMessageCountChange");
		broadcast(intent);
	}

	public void markMessageRead(long userId, long messageId) {
		List<ChatMessage> messages = messageCache.get(userId);

		// replies add to this list on other threads
		synchronized (messages) {
		for (ChatMessage message : messages) {
			if (message.MessageId == messageId) {
				message.Readed = DBReaded.Readed;
				ChatDatabaseHelper dbHelper = new ChatDatabaseHelper();
				updateMessage(dbHelper, message);
				notifyMessageCountChanged();
			}
		}
		}
	}

	public BlockedUser getSession(MessageBehaviorType behaviorType, long otherSideUserId) {
		SessionBucket sessionBucket = getSessionBucket(behaviorType);
		return sessionBucket.sessionsByUserId.get(otherSideUserId);
	}

	private void broadcastMutualHeartMove() {
		Intent intent = new Intent("com.tingyisou.MutualHeartMove");
		broadcast(intent);
	}

	private void broadcastNewBlockUser() {
		Intent intent = new Intent("com.tingyisou.HasNewBlockUser");
		broadcast(intent);
		scrambleSequence();
	}

	public SessionBucket getSessionBucket(MessageBehaviorType behaviorType) {
		return sessionBuckets[behaviorType.val() + 10];
	}

	public int getVisitorCount() {
		SessionBucket visitorBucket = getSessionBucket(MessageBehaviorType.Visitor);
		return visitorBucket.unreadCount.get();
	}

	private void loadSessionsFromDb() {

		Log.d(logTag, "LoadChatUserInfos");
		ChatDatabaseHelper dbHelper = new ChatDatabaseHelper();
		SQLiteDatabase sql = dbHelper.getReadableDatabase();
		Cursor cursor = sql.query("UserSessionStatus", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				BlockedUser bu = new BlockedUser();
				bu.Id = cursor.getLong(cursor.getColumnIndex("Id"));
				bu.OtherSideUserId = cursor.getLong(cursor.getColumnIndex("OtherSideUserId"));
				bu.BehaviorType = MessageBehaviorType.valueOf(cursor.getInt(cursor.getColumnIndex("BehaviorType")));
				bu.SessionStatus = cursor.getInt(cursor.getColumnIndex("SessionStatus"));
				bu.Readed = DBReaded.valueOf(cursor.getInt(cursor.getColumnIndex("Readed")));
				bu.Time = new Date(cursor.getLong(cursor.getColumnIndex("Time")));
				bu.ExtendStatus = cursor.getInt(cursor.getColumnIndex("ExtendStatus"));
				bu.Message = cursor.getString(cursor.getColumnIndex("Message"));
				registerSession(bu);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Cursor maxIdCursor = sql.rawQuery("select max(MessageId) from Message", null);
		if (maxIdCursor.moveToFirst()) {
			maxMessageId = maxIdCursor.getLong(0);
		}
		maxIdCursor.close();
		Log.d(logTag, "Load max message id:" + maxMessageId);
		SessionManager.scrambleSequence();
		Log.d(logTag, "Load " + userInfoCache.size() + " chat users!");
		sql.close();
	}

	public List<ChatMessage> getMessages(long withUserId, int begin, int count) {
		List<ChatMessage> messagesWithUser = messageCache.get(withUserId);
		if (messagesWithUser == null) {
			messagesWithUser = Collections.synchronizedList(loadMessagesFromDb(withUserId));
			messageCache.put(withUserId, messagesWithUser);
		}
		return messagesWithUser;
	}

	public void markSessionRead(MessageBehaviorType behaviorType, long otherSideUserId) {
		SessionBucket sessionBucket = getSessionBucket(behaviorType);
		BlockedUser session = sessionBucket.sessionsByUserId.get(otherSideUserId);
		if (session == null) {
			Log.w(logTag, "mark As Read at not exist user " + otherSideUserId);
			return;
		}

		if (session.Readed == DBReaded.NotRead) {
			session.Readed = DBReaded.Readed;
			ChatDatabaseHelper db = new ChatDatabaseHelper();
			saveSession(db, session);
			if (session.BehaviorType == MessageBehaviorType.Chat) {
				sortSessions(MessageBehaviorType.Chat);
			}
			getSessionBucket(behaviorType).unreadCount.getAndDecrement();

			broadcastSessionRead(behaviorType, otherSideUserId);
			notifyMessageCountChanged();
		}
	}

	public void saveUserInfo(MemberProfile userProfile) {
		userInfoCache.put(userProfile.Id, userProfile);
		ChatDatabaseHelper db = new ChatDatabaseHelper();
		updateMember(db, userProfile);
	}

	public void setMessageListener(long userId, MessageChangeListener listener) {
		Log.d(logTag, "add user message change listener for " + userId);
		this.listener = listener;
		this.listenUserId = userId;
	}

	public void addMessages(List<ChatMessage> messageList) {
		Log.d(logTag, "addMessages.count: " + messageList.size());
		List<ChatMessage> nonRecommendMessages = new ArrayList<ChatMessage>();
		for (ChatMessage message : messageList) {
			if (message.BehaviorType == CoreEnums.MessageBehaviorType.Recommend.val()) {
				Log.d(logTag, "has a recommend message: " + message.Content);
				if (message.Content != null && !message.Content.equals(lastRecommendContent)) {
					lastRecommendContent = message.Content;
					Intent intent = new Intent("com.tingyisou.hasRecommend");
					intent.putExtra("com.tingyisou.hasRecommend", lastRecommendContent);
					broadcast(intent);
				}
			} else {
				nonRecommendMessages.add(message);
			}
		}

		if (!nonRecommendMessages.isEmpty()) {
			loadMissingUsers(nonRecommendMessages);
		}
	}

	public void sayHi(final MemberProfile member, boolean broadcastSayHi) {
		if (!hasSayHi(member.Id)) {
			final String text = StringUtils.getStringById(ResourceIds.Strings.sayHiGreeting).replace("krxljnratljp", "")
					.replace("iqihplvdclqy", "").replace("xzzmxdrltzsc", "");
			MessageApi.sendMessage(member.Id, text, CoreEnums.MessageContentType.Txt,
					new ResponseCallback<MessageApi.SendResult>() {
				@Override
				public void onFailure(Request request, Response response, Exception ex) {
				}

				@Override
				public void onSuccess(MessageApi.SendResult result) {
					recordSayHi(member);
					// store the sent greeting as a local chat message
					ChatMessage message = MessageFactory.createSayHiMessage(member.Id, result.messageId, text);
					processIncomingMessages(Collections.singletonList(message), maxMessageId);
				}
			}, null);
			UserApi.sayHi(member.Id, null, null);
			if (broadcastSayHi) {
				Intent intent = new Intent("com.tingyisou.SayHi");
				intent.putExtra("SayHiUserId", member.Id);
				broadcast(intent);
			}
		}
	}

	public void sortSessions(MessageBehaviorType behaviorType) {
		SessionBucket sessionBucket = getSessionBucket(behaviorType);
		Collections.sort(sessionBucket.sessions, new SessionTimeComparator());
	}

	public void recordSayHi(MemberProfile member) {
		getOrAddSession(MessageBehaviorType.SayHi, member);
	}

	public void sayHiToUser(final long userId) {
		MemberProfile cached = getCachedUserInfo(userId);
		if (cached == null) {
			UserApi.getUserProfile(userId, new ResponseCallback<MemberProfile>() {
				@Override
				public void onFailure(Request request, Response response, Exception ex) {
				}

				@Override
				public void onSuccess(MemberProfile member) {
					recordSayHi(member);
				}
			}, null);
		} else {
			recordSayHi(cached);
		}
	}

	private class SessionTimeComparator implements Comparator {

		public int compareTime(BlockedUser o1, BlockedUser o2) {
			long time1 = o1.Time.getTime();
			long time2 = o2.Time.getTime();
			if (time1 > time2)
				return -1;
			if (time1 < time2)
				return 1;

			return 0;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareTime((BlockedUser) o1, (BlockedUser) o2);
		}

	}

	public void removeSession(MessageBehaviorType type, long memberId) {
		SessionBucket bucket = getSessionBucket(type);
		BlockedUser bu = bucket.sessionsByUserId.get(memberId);
		if (bu != null) {
			bucket.sessions.remove(bu);
			bucket.sessionsByUserId.remove(memberId, bu);

			ChatDatabaseHelper db = new ChatDatabaseHelper();
			deleteSession(db, bu);
		}
	}

	public void recordBlock(MemberProfile member) {
		getOrAddSession(MessageBehaviorType.Block, member);
		broadcastNewBlockUser();
	}

	public void blockUser(final long memberId) {
		MemberProfile member = getCachedUserInfo(memberId);
        SessionManager.rotateTag();
        if (member == null) {
            UserApi.getUserProfile(memberId, new ResponseCallback<MemberProfile>() {
				@Override
				public void onSuccess(MemberProfile member) {
					recordBlock(member);
				}

				@Override
				public void onFailure(Request request, Response response, Exception ex) {
				}
			}, null);
		} else {
			recordBlock(member);
		}
	}

	public void recordHeartMove(MemberProfile member) {
		BlockedUser session = getOrAddSession(MessageBehaviorType.HeartMove, member);
		session.SessionStatus |= HeartMoveStatus.HeartMove.val(); // record current user
		saveSession(new ChatDatabaseHelper(), session);
		if (HeartMoveStatus.isMutualHeartMove(session.SessionStatus)) {
			broadcastMutualHeartMove(); // mutual heart move
		}
	}

	public void reload() {
		long start = System.currentTimeMillis();
		userInfoCache = new ConcurrentHashMap<Long, MemberProfile>();
		messageCache = new ConcurrentHashMap<Long, List<ChatMessage>>();

		SessionManager.rotateTag();
		maxMessageId = 0;
		for (int i = 0; i < sessionBuckets.length; i++) {
			sessionBuckets[i] = new SessionBucket();
		}
		loadSessionsFromDb();
		Log.i(
				logTag, String.format("Use %d mill seconds to load messages!", System.currentTimeMillis() - start));
	}

	public void removeHeartMoveSession(long memberId) {
		removeSession(MessageBehaviorType.HeartMove, memberId);
		broadcastMutualHeartMove();
	}

	public List<BlockedUser> getChatSessions() {
		sortSessions(MessageBehaviorType.Chat);
		SessionBucket chatBucket = getSessionBucket(MessageBehaviorType.Chat);
		return chatBucket.sessions;
	}

	public void unblockUser(long memberId) {
		removeSession(MessageBehaviorType.Block, memberId);
		broadcastNewBlockUser();
	}

	public List<BlockedUser> getVisitorSessions() {
		sortSessions(MessageBehaviorType.Visitor);
		SessionBucket bucket = getSessionBucket(MessageBehaviorType.Visitor);
		return bucket.sessions;
	}

	public void removeSayHiChatSession(long otherSideUserId) {
		removeSession(MessageBehaviorType.SayHiChat, otherSideUserId);
		SessionManager.rotateSalt();
	}

	public List<BlockedUser> getHeartMoveSessions() {
		sortSessions(MessageBehaviorType.HeartMove);
		SessionBucket bucket = getSessionBucket(MessageBehaviorType.HeartMove);
		return bucket.sessions;
	}

	public BlockedUser getOrAddSession(MessageBehaviorType type, MemberProfile member) {
		SessionBucket sessionBucket = getSessionBucket(type);
		BlockedUser session = sessionBucket.sessionsByUserId.get(member.Id);
		if (session == null) {
			session = new BlockedUser();
			session.BehaviorType = type;
			session.OtherSideUserId = member.Id;
			session.Time = new Date(System.currentTimeMillis());
			List<MemberProfile> members = new ArrayList<MemberProfile>();
			members.add(member);
			if (getCachedUserInfo(member.Id) == null) {

				cacheUsers(members);
			}
			sessionBucket.sessionsByUserId.put(member.Id, session);
			sessionBucket.sessions.add(session);
			ChatDatabaseHelper db = new ChatDatabaseHelper();
			saveSession(db, session);
		}
		return session;
	}

	public boolean isUserBlocked(long memberId) {
		return getSessionBucket(MessageBehaviorType.Block).sessionsByUserId.containsKey(memberId);
	}

	public boolean isHeartMoved(long memberId) {
		return getSessionBucket(MessageBehaviorType.HeartMove).sessionsByUserId.containsKey(memberId);
	}

	public MemberProfile getUserInfo(long userId, boolean refresh) {
		if (refresh) {
			UserApi.getUserProfile(userId, new ResponseCallback<MemberProfile>() {
				@Override
				public void onSuccess(MemberProfile result) {
					saveUserInfo(result);
				}

				@Override
				public void onFailure(Request request, Response response, Exception ex) {

				}
			}, null);
		}
		return getCachedUserInfo(userId);
	}

	public MemberProfile getCachedUserInfo(long userId) {
		MemberProfile result = userInfoCache.get(userId);
		if (result == null) {
			result = loadUserInfo(userId);
			if (result != null) {
				userInfoCache.put(userId, result);
			}
		}
		return result;
	}

	public List<BlockedUser> getBlockSessions() {
		SessionBucket sessionBucket = getSessionBucket(MessageBehaviorType.Block);
		return sessionBucket.sessions;
	}

	public int getUnreadCount() {
		int result = 0;
		for (SessionBucket bucket : sessionBuckets) {
			if (bucket.sessions.size() > 0) {
				if (bucket.sessions.get(0).BehaviorType == CoreEnums.MessageBehaviorType.Chat) {
					result += bucket.unreadCount.get();
				} else if (bucket.unreadCount.get() > 0) {
					result += 1;
				}
			}
		}
		return result;
	}

	public ChatMessage getLatestMessage(long withUserId) {
		List<ChatMessage> messages = getMessages(withUserId, 1, 100);
		if (messages.isEmpty()) {
			return null;
		}
		return Collections.max(messages, new MessageTimeComparator());
	}

	public boolean hasSayHi(long memberId) {
		return getSessionBucket(MessageBehaviorType.SayHi).sessionsByUserId.containsKey(memberId);
	}

	private class MessageTimeComparator implements Comparator {

		public int compareTime(ChatMessage o1, ChatMessage o2) {
			long time1 = o1.Time.getTime();
			long time2 = o2.Time.getTime();
			if (time1 > time2)
				return 1;
			if (time1 < time2)
				return -1;

			return 0;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareTime((ChatMessage) o1, (ChatMessage) o2);
		}

	}

	public long getMaxMessageId() {
		return maxMessageId;
	}

	public void removeMessageListener() {
		Log.d(logTag, "remove user message change listener for " + listenUserId);
		this.listenUserId = 0;
		this.listener = null;
	}

	public class SessionBucket {
		public List<BlockedUser> sessions = Collections.synchronizedList(new LinkedList<BlockedUser>());
		public ConcurrentHashMap<Long, BlockedUser> sessionsByUserId = new ConcurrentHashMap<Long, BlockedUser>();
		public AtomicInteger unreadCount = new AtomicInteger(0);;
	}

	public interface MessageChangeListener {
		public void onMessageChanged();
	}

	public List<BlockedUser> getMutualHeartMoveSessions() {
		List<BlockedUser> sessions = getHeartMoveSessions();
		List<BlockedUser> result = new ArrayList<BlockedUser>();
		for (BlockedUser bu : sessions) {
			boolean mutualHeartMoved = HeartMoveStatus.isMutualHeartMove(bu.SessionStatus);
			if (mutualHeartMoved) {
				result.add(bu);
			}
		}
		return result;
	}

	public boolean isSessionBlocked(BlockedUser session) {
		return isUserBlocked(session.OtherSideUserId);
	}

}
