/*
 * Groups the integer-coded enums used across the app. Each enum keeps its code in a private field
 * that val() returns for ValueHolder. Every enum except OnlineStatus fills a static HashMap from
 * values(), so that valueOf(int) can map a code back to its constant. valueOf(int) returns null
 * for any code without a constant, and it overloads rather than replaces the built-in
 * valueOf(String). Codes are distinct within each enum, so each map holds one entry per constant.
 */
package tw.misano.cecommon.data;

import java.util.HashMap;

public final class CoreEnums{
	
	/**
	 * Codes jump from 2 to 11, so valueOf(3) through valueOf(10) return null.
	 */
	public enum SessionStatus implements ValueHolder {
		 
		Normal(0),
		
		// 對方看過
		OtherReaded(1),
		
		// 有新回覆
		NewReply(2),
		
		// 情感豆花 未回答
		QuestionNotAnswered(11)
		
		;
		
	    /**
	     * Must stay above the static block: enum constants are built first, then static
	     * initializers run in textual order, and the loop needs this map to exist already.
	     */
	    private static HashMap<Integer, SessionStatus> map = new HashMap<Integer, SessionStatus>();
	 
	    static {
	        for (SessionStatus ct : SessionStatus.values()) {
	            map.put(ct.val(), ct);
	        }
	    }
	 
		private int value;
	 
		private SessionStatus(int value) {
	        this.value = value;
	    }
	 
		/**
		 * Looks up by boxed Integer; a code with no constant yields null, not an exception.
		 */
		public static SessionStatus valueOf(int code) {
	        return map.get(code);
	    }
	 
		@Override
		public int val() {
			return this.value;
		}

	}
	
	/**
	 * Codes act as bit flags: 1 for HeartMove and 16 for BeenHeartMoved, which isMutualHeartMove
	 * combines with OR.
	 */
	public enum HeartMoveStatus implements ValueHolder {
		 
		NotHeartMove(0),
		
		HeartMove(1),
		
		BeenHeartMoved(16)

		;
	 
	    private static HashMap<Integer, HeartMoveStatus> map = new HashMap<Integer, HeartMoveStatus>();
	 
	    static {
	        for (HeartMoveStatus ct : HeartMoveStatus.values()) {
	            map.put(ct.val(), ct);
	        }
	    }
	    
	    /**
	     * True only for exactly 16 | 1 = 17; a status with any other bit set, such as 49, returns
	     * false.
	     */
	    public static boolean isMutualHeartMove(int moveStatus){
	    	return moveStatus == (BeenHeartMoved.val() | HeartMove.val());
	    }
	 
	    private int value;
	 
	    private HeartMoveStatus(int value) {
	        this.value = value;
	    }
	 
	    /**
	     * A combined status such as 17 has no constant, so this returns null for it.
	     */
	    public static HeartMoveStatus valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	public enum AppVersion implements ValueHolder {
		
		Version_A(1),
		Version_B(2),
		Version_C(3),
		Version_D(4),
		Version_E(5),
		Version_F(6),
		Version_G(7)
		
		;
		
		/**
		 * Unlike most maps here, this one is public and non-final, so other code can reach it
		 * directly.
		 */
		public static HashMap<Integer, AppVersion> map = new HashMap<Integer, AppVersion>();
		
	    static {
	        for (AppVersion ct : AppVersion.values()) {
	            map.put(ct.val(), ct);
	        }
	    }
	 
		private int value;
		
		private AppVersion(int value){
			this.value = value;
		}
		
		public static AppVersion valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	public enum PayWay implements ValueHolder {
		 
		SelectPayWay(0),
		
		GooglePay(1),
		
		WXPay(2),
		
		AliPay(3)

		;
	 
	    /**
	     * Public and non-final, like AppVersion's map.
	     */
	    public static HashMap<Integer, PayWay> map = new HashMap<Integer, PayWay>();
	 
	    static {
	        for (PayWay ct : PayWay.values()) {
	            map.put(ct.val(), ct);
	        }
	    }
	 
	    private int value;
	 
	    private PayWay(int value) {
	        this.value = value;
	    }
	 
	    public static PayWay valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
/**
 * Codes run from 0 to 6 without gaps, so valueOf returns null outside that range.
 */
public enum CloudObjectType implements ValueHolder {
		 
		HeadPhoto(0), // 0
		
		BodyShowPhoto(1), // 1
		
		PrivatePhoto(2), // 2
		
		Recording(3), // 3
		
		BodyShowRecording(4), // 4

		ChatPhoto(5), // 5

		ChatRecording(6), // 6


		;
	 
	    private static HashMap<Integer, CloudObjectType> map = new HashMap<Integer, CloudObjectType>();
	 
	    static {
	        for (CloudObjectType ct : CloudObjectType.values()) {
	            map.put(ct.val(), ct);
	        }
	    }
	 
	    private int value;
	 
	    private CloudObjectType(int value) {
	        this.value = value;
	    }
	 
	    public static CloudObjectType valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * Codes start at 1, so valueOf(0) returns null.
	 */
	public enum InterceptItemEnum implements ValueHolder {
		 
		Income(1),
		
		Height(2),
		
		Education(3),
		
		Work(4),
		
		Nickname(5),
		
		HeadIcon(6)
		
		;
	 
	    private static HashMap<Integer, InterceptItemEnum> map = new HashMap<Integer, InterceptItemEnum>();
	 
	    static {
	        for (InterceptItemEnum iie : InterceptItemEnum.values()) {
	            map.put(iie.val(), iie);
	        }
	    }
	 
	    private int value;
	 
	    private InterceptItemEnum(int value) {
	        this.value = value;
	    }
	 
	    public static InterceptItemEnum valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * NotExist uses -1, below the 0 and 1 codes stored for read state.
	 */
	public enum DBReaded implements ValueHolder {
		 
		NotExist(-1),
		
		NotRead(0),
		
		Readed(1)
		
		;
	 
	    private static HashMap<Integer, DBReaded> map = new HashMap<Integer, DBReaded>();
	 
	    static {
	        for (DBReaded db : DBReaded.values()) {
	            map.put(db.val(), db);
	        }
	    }
	 
	    private int value;
	 
	    private DBReaded(int value) {
	        this.value = value;
	    }
	 
	    public static DBReaded valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * None has code 0; an unknown code gives null from valueOf, not None.
	 */
	public enum TopMessageBarType implements ValueHolder {
		 
		None(0),
		
		PayFail(1),
		
		Chat(2),
		
		HeartMove(3),
		
		Visitor(4),
		
		Recommend(5)
		
		;
	 
	    private static HashMap<Integer, TopMessageBarType> map = new HashMap<Integer, TopMessageBarType>();
	 
	    static {
	        for (TopMessageBarType tmbt : TopMessageBarType.values()) {
	            map.put(tmbt.val(), tmbt);
	        }
	    }
	 
	    private int value;
	 
	    private TopMessageBarType(int value) {
	        this.value = value;
	    }
	 
	    public static TopMessageBarType valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * Codes 4 down to -1 match the list in ChatMessage's BehaviorType comment; -2 through -8
	 * extend it.
	 */
	public enum MessageBehaviorType implements ValueHolder {
		 
		Chat(0),
		
		Visitor(1),

		Gift(2),		
		
		Recommend(3),
		
		HeartMove(4),
		
		SayHi(-1),
		
		Like(-2),
		
		Block(-3),
		
		InviteRecording(-4),
		
		SendHeartMove(-5),
		
		MutualLove(-6),
		
		SayHiChat(-7),
		
		OnlineUser(-8)
		
		
		;
	 
	    private static HashMap<Integer, MessageBehaviorType> map = new HashMap<Integer, MessageBehaviorType>();
	 
	    static {
	        for (MessageBehaviorType mbt : MessageBehaviorType.values()) {
	            map.put(mbt.val(), mbt);
	        }
	    }
	 
	    private int value;
	 
	    private MessageBehaviorType(int value) {
	        this.value = value;
	    }
	 
	    public static MessageBehaviorType valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * Codes form the groups 0 to 3, 11 to 13 and 21; any code in between gets null from valueOf.
	 */
	public enum MessageContentType implements ValueHolder {
		 
		Txt(0),
		
		Recording(1),
		
		Photo(2),
		
		Private(3),
		
		SingleQuestionJson(11),
		
		MultiQuestionJson(12),
		
		MultiQuestionAnswerJson(13),
		
		ReadNotify(21)
		
		;
	 
	    private static HashMap<Integer, MessageContentType> map = new HashMap<Integer, MessageContentType>();
	 
	    static {
	        for (MessageContentType mct : MessageContentType.values()) {
	            map.put(mct.val(), mct);
	        }
	    }
	 
	    private int value;
	 
	    private MessageContentType(int value) {
	        this.value = value;
	    }
	 
	    public static MessageContentType valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	public enum VipLevel implements ValueHolder {
		 
		None(0),
		
		MessageVip(1),
		
		DiamondVip(2),
		
		TopVip(3)
		
		;
	 
	    /**
	     * Equals 3, read from TopVip; this works because the constants are constructed before
	     * static fields are initialized.
	     */
	    public final static int c_MaxValue = VipLevel.TopVip.val();

		private static HashMap<Integer, VipLevel> map = new HashMap<Integer, VipLevel>();
	 
	    static {
	        for (VipLevel ct : VipLevel.values()) {
	            map.put(ct.val(), ct);
	        }
	    }
	    
	    /**
	     * Tests raw codes, so any positive number counts as VIP, even one above c_MaxValue such as
	     * 5, while 0 and negatives do not.
	     */
	    public static boolean isVip(int level){
	    	return level > 0;
	    }
	 
	    private int value;
	 
	    private VipLevel(int value) {
	        this.value = value;
	    }
	 
	    public static VipLevel valueOf(int code) {
	        return map.get(code);
	    }
	    
	    /**
	     * The same test on a constant: every level except None is VIP.
	     */
	    public boolean isVip(){
	    	return this != None;
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * Unlike the other enums, it has no code map or valueOf(int); only val() and the built-in name
	 * lookup exist.
	 */
	public enum OnlineStatus implements ValueHolder {
		 
		NotVisible(-1),
		
		Online(0),
		
		NotOnline(1)
		
		;
	 
	    private int value;
	 
	    private OnlineStatus(int value) {
	        this.value = value;
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
	
	/**
	 * Female is 0 and Male is 1; any other code gives null from valueOf.
	 */
	public enum Gender implements ValueHolder {
		Female(0),
		
		Male(1)

		;
	 
	    private static HashMap<Integer, Gender> map = new HashMap<Integer, Gender>();
	 
	    static {
	        for (Gender gd : Gender.values()) {
	            map.put(gd.val(), gd);
	        }
	    }
	 
	    private int value;
	 
	    private Gender(int value) {
	        this.value = value;
	    }
	 
	    public static Gender valueOf(int code) {
	        return map.get(code);
	    }
	 
	    @Override
		public int val() {
	        return this.value;
	    }

	}
}
