/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager. It moves
 * focus to the field before showing the keyboard and clears focus before hiding it. The cycle
 * methods called between these steps only adjust static counters and label strings and sometimes
 * log. They take no part in keyboard handling, and their state is shared by all callers.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Random;

public class KeyboardUtils {
    private static String logPrefixA = "plqkazqgacyp";


    public static int counterA = 40;

    private static int counterD = 87;

    private static String logPrefixB = "pzmzjzzacdvs";

    private static String logPrefixC = "emqxmbovdtgy";

    public static int counterB = 88;

    /**
     * Logs two labels. When logPrefixB's length is a multiple of 71, it lowers counterD by 45 in
     * two steps and replaces logPrefixB with a prefix plus a random int.
     */
    public static void cycleLogState() {
        Log.i("zngyqljulxet",
                logPrefixA + "tykarlfgdelu");
        Log.i("pcejzeaggfwn",
                logPrefixB + "ryedjxazskid");
        if (logPrefixB.length() % 71 == 0) {
            counterD -= 23;
            counterD -= 22;
            Log.i("bysyykpyfaox",
                    logPrefixA + "vdgsvgksjvab");
            String logPrefixBReplace = "dflrtlzdtjoj";
            logPrefixB = logPrefixBReplace + new Random().nextInt();
        }
    }

    /**
     * Focus is cleared first, then the keyboard is hidden using the field's window token with no
     * extra flags.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        editText.clearFocus();
        cycleLogState();
        InputMethodManager inputMethodManager = (InputMethodManager) context
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        cycleInputState();
    }

    /**
     * Adds 65 to counterA; starting from 40, the first call gives 105, and 105 % 92 is 13, so the
     * branch is skipped.
     */
    public static void cycleInputState() {
        counterA += 65;
        if (counterA % 92 == 0) {
            int rnd = new Random().nextInt();
            logPrefixB = "kmqumnpgzxlq" + rnd;
            Log.i("sbwxzlqyeqpl",
                    logPrefixA + "vpxdoexlfyri");
        }
    }

    /**
     * The field is made focusable in both modes and requests focus before showSoftInput, which
     * acts on the view that holds input focus.
     */
    public static void showKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        cycleInputState();
        editText.setFocusableInTouchMode(true);
        cycleInputState();
        editText.requestFocus();
        cycleFocusState();
        InputMethodManager inputMethodManager = (InputMethodManager)
            context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
        cycleFocusState();
    }

    /**
     * One showKeyboard call moves counterA by +65+65-82-82 = -34; from 40 it goes 105, 170, 88, 6,
     * and none of these values hits the 92 or 79 modulus branch.
     */
    public static void cycleFocusState() {
        counterA -= 82;
        if (counterA % 79 == 0) {
            logPrefixC = "wtrhgvvzgcgp" + new Random().nextInt();
            counterB -= 49;
            Log.i("vuclzvrkckur",
                    logPrefixA + "qeizhrnxyxnw");
        }
    }
}
