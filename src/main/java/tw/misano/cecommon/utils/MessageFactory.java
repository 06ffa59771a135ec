/*
 * Builds the local ChatMessage record for a greeting the current user sends to a partner. The
 * stepA to stepD calls between assignments only shift this class's static counters and sometimes
 * seedF; they never touch the message.
 */
package tw.misano.cecommon.utils;

import java.util.Date;
import java.util.Random;

import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.CoreEnums;

public class MessageFactory {

    public static int valueA = 84;
    public static int valueB = 71;
    public static int valueC = 68;
    public static int valueD = 63;
    public static int valueE = 92;

    private static String seedF = "ihkvfcqrmyex";
    private static int seedG = 2;
    private static int seedH = 32;

    /**
     * The sender comes from CurrentUser, so a profile must already be stored; the message is typed
     * as chat with text content, marked read, timestamped now and flagged as a say-hi message.
     */
    public static ChatMessage createSayHiMessage(long partnerUserId, long messageId, String hiMessage) {
        ChatMessage message = new tw.misano.cecommon.data.ChatMessage();
        stepC();
        message.BehaviorType = CoreEnums.MessageBehaviorType.Chat.val();
        stepA();
        message.UserId = CurrentUser.getUserId();
        stepD();
        message.MessageId = messageId;
        stepD();
        message.ContentType = CoreEnums.MessageContentType.Txt.val();
        stepC();
        message.Readed = CoreEnums.DBReaded.Readed;
        stepB();
        message.ToUserId = partnerUserId;
        stepA();
        message.Time = new Date();
        stepB();
        message.Content = hiMessage;
        stepB();
        message.isSayHiChatMessage = true;
        stepD();
        return message;
    }

    public static void stepA() {
        valueC += 63;
        seedG += 92;
        if (seedG % 91 == 0) valueC += 39;
        seedH -= 40;
    }

    /**
     * Example: valueE 103 drops to 44, which is divisible by 22, so valueA falls by a net 41,
     * valueB rises by 60 and valueE ends at 3.
     */
    public static void stepD() {
        valueE -= 59;
        if (valueE % 22 == 0) {
            valueA += 9;
            valueB += 60;
            valueA -= 50;
            valueE -= 41;
        }
    }

    public static void stepB() {
        valueE += 25;
        if (valueE % 93 == 0) seedF = "yrofmbcitste" + (new Random()).nextInt();
        valueC += 87;
    }

    public static void stepC() {
        valueD += 11;
        valueC += 45;
        valueD += 18;
        if (valueD % 54 == 0) {
            valueE -= 73;
            valueE += 11;
            seedF = "jyebgswlsikn" + (new Random()).nextInt();
        }
    }
}
