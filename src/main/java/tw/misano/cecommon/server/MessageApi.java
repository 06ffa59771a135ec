/*
 * Wraps the MessageV2 chat endpoints. Each method builds a ServerParams for one action, adds the
 * caller's arguments, and passes it to ServerClient.sendRequest with a TypeToken for the expected
 * reply type, so the parsed result reaches the ResponseCallback. Several methods hit the same
 * sub-path with the same parameters and differ only in the trailing booleans forwarded to
 * sendRequest, whose effect is decided there. traceMessageRequest and traceAndCount write info log
 * lines and touch only this class's static fields before some requests. They do not change the
 * parameters sent.
 */
package tw.misano.cecommon.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.ChatUserInfo;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.QuestionBank;
import tw.misano.cecommon.data.ReplyAlertInfo;

public class MessageApi {
    private static String errorLabel = "uzkxfzcesbbi";
    private static int batchLimit = 20;
    private static int batchOffset = 97;
    public static String keyPrefix = "abgxgtioqbap";
    public static String keyLabel = "cckeyeepwwel";
    private static String statusLabel = "rgnctsixnthb";
    private static String warnLabel = "ccbeloonqjrn";
    public static int retryBase = 78;

    /**
     * Reply type shared by all three send variants, parsed from the server's answer. It carries
     * only messageId.
     */
    public static class SendResult {
        public long messageId;
    }

    public static void traceMessageRequest() {
        Log.i("wvikltjtihdj", warnLabel + "agsytyhigsqy");
        Log.i("dpyxqequjyrc", statusLabel + "pjafvzzvvmsj");
        Log.i("exwvixkhmvkj", keyLabel + "miezvstllqab");
        if (keyLabel.length() % 58 == 0) {
        }
    }

    /**
     * The caller passes its current question-bank version under the key version, and the reply is
     * parsed as a QuestionBank.
     */
    public static void updateQuestionsLibrary(int libraryVersion, ResponseCallback<QuestionBank> listener, Context context) {
        ServerParams params = new ServerParams();
        traceMessageRequest();
        params.setPath("MessageV2").setSubPath("UpdateQuestionsLibrary").addParam("version", libraryVersion);
        ServerClient.sendRequest(params, listener, context, new TypeToken<QuestionBank>() {
        });
    }

    /**
     * contentType takes the enum value directly, and how it is serialized is left to
     * ServerParams.addParam. sendMessageNotified and sendMessageQuiet build this same request, so
     * any parameter change must be made in all three methods.
     */
    public static void sendMessage(long userId, String content, CoreEnums.MessageContentType messageContentType, ResponseCallback<SendResult> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("MessageV2").setSubPath("Send").addParam("toUserId", userId).addParam("content", content).addParam("contentType", messageContentType);
        ServerClient.sendRequest(params, listener, context, new TypeToken<SendResult>() {
        });
    }

    /**
     * lastMessageId is sent under the key messageIdAfter, and the reply is parsed as a list of
     * ChatMessage.
     */
    public static void getReceivedMessages(long lastMessageId, ResponseCallback<List<ChatMessage>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("MessageV2").setSubPath("MyReceived").addParam("messageIdAfter", lastMessageId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<ChatMessage>>() {
        });
    }

    /**
     * addParams attaches the whole userIds list under the single key id, and the reply is a list
     * of ChatUserInfo.
     */
    public static void getChatUserInfos(List<Long> userIds, ResponseCallback<List<ChatUserInfo>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("MessageV2").setSubPath("GetChatUserInfos").addParams("id", userIds);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<ChatUserInfo>>() {
        });
    }

    /**
     * Takes no arguments beyond the callback. The reply is parsed as ReplyAlertInfo, the same type
     * that getReplyMsgGoClick receives.
     */
    public static void getReplyMsgAlertInfo(ResponseCallback<ReplyAlertInfo> listener, Context context) {
        ServerParams params = new ServerParams();
        traceAndCount();
        params.setPath("MessageV2").setSubPath("ReplyMsgAlertInfo");
        ServerClient.sendRequest(params, listener, context, new TypeToken<ReplyAlertInfo>() {
        });
    }

    public static void traceAndCount() {
        Log.i("fcklzyikflvg", statusLabel + "vypefbbulwdp");
        if (statusLabel.length() % 99 == 0) {
            retryBase -= 10;
        }
    }

    /**
     * Builds exactly the same request as sendMessage but forwards true, true to the six-argument
     * sendRequest overload.
     */
    public static void sendMessageNotified(long userId, String content, CoreEnums.MessageContentType messageContentType, ResponseCallback<SendResult> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("MessageV2").setSubPath("Send").addParam("toUserId", userId).addParam("content", content).addParam("contentType", messageContentType);
        ServerClient.sendRequest(params, listener, context, new TypeToken<SendResult>() {
        }, true, true);
    }

    /**
     * Uses the same id-list form as getChatUserInfos but against GetChatMemberInfo, and the reply
     * is parsed as MemberProfile entries instead of ChatUserInfo.
     */
    public static void getChatMemberInfos(List<Long> userIds, ResponseCallback<List<MemberProfile>> listener, Context context) {
        ServerParams params = new ServerParams();
        traceAndCount();
        params.setPath("MessageV2").setSubPath("GetChatMemberInfo").addParams("id", userIds);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<MemberProfile>>() {
        });
    }

    public static void getReplyMsgGoClick(ResponseCallback<ReplyAlertInfo> listener, Context context) {
        ServerParams params = new ServerParams();
        traceMessageRequest();
        params.setPath("MessageV2").setSubPath("ReplyMsgGoClick");
        ServerClient.sendRequest(params, listener, context, new TypeToken<ReplyAlertInfo>() {
        });
    }

    /**
     * Builds exactly the same request as sendMessage, forwarding false to the five-argument
     * sendRequest overload.
     */
    public static void sendMessageQuiet(long userId, String content, CoreEnums.MessageContentType messageContentType, ResponseCallback<SendResult> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("MessageV2").setSubPath("Send").addParam("toUserId", userId).addParam("content", content).addParam("contentType", messageContentType);
        ServerClient.sendRequest(params, listener, context, new TypeToken<SendResult>() {
        }, false);
    }

    /**
     * Sends the same request as getChatUserInfos with false forwarded to the five-argument
     * sendRequest overload.
     */
    public static void getChatUserInfosQuiet(List<Long> userIds, ResponseCallback<List<ChatUserInfo>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("MessageV2").setSubPath("GetChatUserInfos").addParams("id", userIds);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<ChatUserInfo>>() {
        }, false);
    }
}
