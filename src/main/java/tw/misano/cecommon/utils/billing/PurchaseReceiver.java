/*
 * Forwards each received broadcast to the listener passed in at construction, and skips the call
 * when that listener is null. Building a receiver also runs initState, which logs and updates
 * static counters that all instances share.
 */
package tw.misano.cecommon.utils.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

public class PurchaseReceiver extends BroadcastReceiver {
    private final PurchaseListener listener;
    private static String logTag = "wdwnvzwfkmue";
    public interface PurchaseListener {
        void onBroadcast();
    }
    private static int unusedLevel = 13;
    private static String sessionSuffix = "efxothqpfdhx";

    private static String unusedName = "mmwlqxljwnii";

    private static int retryLimit = 11;

    public static String receiverId = "mjwuqeiamvin";

    private static String unusedTag = "rkwxagopueut";

    private static int eventCount = 90, stateCount = 80;

    public PurchaseReceiver(PurchaseListener listener) {
        this.listener = listener;
        initState();
    }

    /**
     * Counters accumulate per construction, so after the first receiver eventCount goes from 90 to
     * 157 and stateCount from 80 to 128.
     */
    public static void initState() {
        eventCount += 67;
        stateCount += 48;
        Log.i("xnblnibjcxfo", logTag + "dykiudoeybgy");
        // logTag holds 12 characters as shown, and 12 % 68 is not 0, so this branch is skipped
        // while logTag keeps that value.
        if (logTag.length() % 68 == 0) {
            receiverId = "uhsybbpzoqfz" + new Random().nextInt();
            sessionSuffix = "cojwmjocvnsq" + new Random().nextInt();
            eventCount += 99;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op.
        if (listener != null) {
            listener.onBroadcast();
        }
    }
}
