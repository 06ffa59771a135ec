/*
 * UI helpers for dp-to-pixel conversion, resource lookup by name, progress and confirm dialogs,
 * toasts and rounded backgrounds. Dialog show and dismiss calls are posted to the main looper, and
 * toasts are posted there when the calling thread has no looper. showConfirmDialog inflates a
 * layout, fills its four text views, shows the dialog and then wires the buttons: ok gets the
 * caller's listener with the dialog as the view tag, and cancel dismisses. The cycle methods
 * called in between only change static counters and labels and log; they do not touch any view.
 */
package tw.misano.cecommon.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;

public class UiUtils {
    public static String logLabel = "mbfpozvfgtcn";

    private static int counterF = 43;

    private static int counterG = 43;

    private static String logTagH = "bxryxglmzmyc";

    public static int counterB = 53;

    public static int counterC = 70;

    public static int counterD = 66;

    public static int counterE = 74;

    private static final String TAG = UiUtils.class.getSimpleName();

    /**
     * Uses the system display metrics rather than the app's resources. At density 2.0, 8dp gives
     * 16px; the cast truncates, so 3dp at density 1.5 gives 4 rather than 4.5.
     */
    public static int dpToPx(float dpVal)
    {
        Resources resources = DatingApplication.getAppContext().getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dpVal * metrics.density);
    }

    /**
     * Uses the given context's metrics, so its result follows that context's configuration.
     */
    public static int dpToPxFor(Context context, float dpVal) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dpVal * metrics.density);
    }

    /**
     * Returns 0 when no id resource has this name in the app package.
     */
    public static int getIdResource(Context context, String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Prepares a looper only on threads without one, because a Dialog needs a looper when it is
     * built and Looper.prepare throws if called twice. The dialog is returned unshown, cannot be
     * cancelled, shows a spinner and has no message.
     */
    public static ProgressDialog createProgressDialog(Context context){
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        ProgressDialog dialog = new ProgressDialog(context, ResourceIds.StyleRes.MyTheme);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(null);
        return dialog;
    }

    /**
     * Lowers counterC by 33, raises counterG by 13 and logs logLabel; when logLabel's length is a
     * multiple of 39, it lowers counterD by 8.
     */
    public static void cycleLabel() {
        counterC -= 33;
        counterG += 13;
        Log.i("abussmmeblwy",
                logLabel + "tbxlqxepgwaw");
        if (logLabel.length() % 39 == 0) {
            counterD -= 6;
            counterD -= 2;
        }
    }

    /**
     * Posts the dismiss to the main looper so any thread can call this. The dismiss runs later,
     * not before the method returns, and a null dialog is ignored.
     */
    public static void dismissOnMainThread(final Dialog dialog){
        if(dialog == null){
            return;
        }
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The string is resolved through the given context, so that context's locale decides the text.
     */
    public static void showToastById(Context context, int resId){
        showToast(context, context.getString(resId));
        logLabelState();
    }

    /**
     * Resolves the four string ids through the context and then behaves exactly like
     * showConfirmDialog.
     */
    public static void showConfirmDialogById(Context context, int titleId,
                                             int contentId, int okId,
                                             int cancelId, View.OnClickListener onOk){
        showConfirmDialog(context, context.getString(titleId),
                context.getString(contentId), context.getString(okId),
                context.getString(cancelId), onOk);
        cycleRadiusState();
    }

    public static void showConfirmDialog(Context context,
                                         String titleString,
                                         String msgString,
                                         String okString,
                                         String cancelString,
                                         View.OnClickListener onOk)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The inflated layout must contain the four ids looked up below; a missing id makes
        // findViewById return null and setText fails.
        View view = View.inflate(context, ResourceIds.Layout.paayplcyqkyh, null);
        cycleLayoutState();
        TextView title = (TextView)view.findViewById(
                ResourceIds.Id.ce_dialog_common_title
        );
        cycleSizeState();
        TextView content=(TextView)view.findViewById(
                ResourceIds.Id.ce_dialog_common_content
        );
        cycleRadiusState();
        TextView ok=(TextView)view.findViewById(
                ResourceIds.Id.ce_dialog_common_ok
        );
        cycleHint();
        TextView cancel=(TextView)view.findViewById(
                ResourceIds.Id.ce_dialog_common_cancel
        );
        cycleDialogState();
        title.setText(titleString);
        cycleLabel();
        content.setText(msgString);
        ok.setText(okString);
        cycleLayoutState();
        cancel.setText(cancelString);
        cycleLayoutState();
        builder.setView(view);
        // The dialog is held in a final local so that the cancel listener can dismiss it and the
        // ok button can carry it as a tag.
        final AlertDialog dialog = builder.show();
        cycleRadiusState();
        // the dialog is passed to the ok listener through the view tag
        ok.setOnClickListener(onOk);
        ok.setTag(dialog);
        cycleHint();
        // Cancel dismisses directly, but ok closes nothing by itself, so closing after ok is left
        // to onOk, which can read the dialog from the clicked view's tag.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Converts the radius with the system density and passes -1, so the view's current solid color
     * is kept.
     */
    public static void setCornerRadiusDp(View view, float radius) {
        applyRoundedBackground(view, dpToPx(radius), -1);
    }

    // a negative color keeps the view's current solid background color
    private static void applyRoundedBackground(View view, int radius, int color) {
        Drawable background = view.getBackground();
        if (color < 0) {
            if (background instanceof ColorDrawable) {
                color = ((ColorDrawable) background).getColor();
            }
        }
        // When the old background is not a ColorDrawable, color stays -1, which as ARGB is
        // 0xFFFFFFFF, opaque white. The new drawable replaces the whole background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    public static int getDrawableResource(Context context, String name){
        return context.getResources().
                getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Logs logTagH, replaces it with a prefix plus a random int, and lowers counterG by 26.
     */
    public static void cycleHint() {
        Log.i("ddlkecwfisff",
                logTagH + "scbggxkkyuqf");
        String logTagHReplace = "dfamsmyambgt";
        logTagH = logTagHReplace + new Random().nextInt();
        counterG -= 26;
        if (counterG % 39 == 0) {
        }
    }

    /**
     * Posts show to the main looper so a dialog from createProgressDialog can be shown from a
     * worker thread; a null dialog is ignored.
     */
    public static void showOnMainThread(final Dialog dialog){
        if(dialog == null){
            return;
        }
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Lowers counterF by 76 and counterD by 58, and logs logTagH. When logTagH's length is a
     * multiple of 80, it changes counterG, counterC and counterB.
     */
    public static void cycleDialogState() {
        counterF -= 76;
        counterD -= 58;
        Log.i("ybhugqvmgbil",
                logTagH + "olqehrzezrak");
        if (logTagH.length() % 80 == 0) {
            counterG -= 65;
            counterG -= 69;
            counterC -= 20;
            counterB += 73;
        }
    }

    /**
     * When the calling thread has a looper, the toast is shown right away on that thread, even if
     * it is not the main thread. Otherwise it is posted to the main looper and appears after this
     * method returns.
     */
    public static void showToast(final Context context, final String msg){
        if (Looper.myLooper() != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
    }

    /**
     * Lowers counterF by 46, replaces logTagH with a prefix plus a random int, and adds 67 to
     * counterB.
     */
    public static void cycleSizeState() {
        counterF -= 46;
        String logTagHReplace = "nmvschzqewsk";
        logTagH = logTagHReplace + new Random().nextInt();
        counterB += 67;
        if (counterB % 76 == 0) {
        }
    }

    /**
     * Lowers counterG by 88 and replaces logLabel. When the new label's length is a multiple of
     * 85, it also replaces logTagH and changes counterG, counterC and counterE.
     */
    public static void cycleLayoutState() {
        counterG -= 88;
        String logLabelReplace = "egiwqsullsrw";
        logLabel = logLabelReplace + new Random().nextInt();
        if (logLabel.length() % 85 == 0) {
            logTagH = "dpcyrsxkxwyf" + new Random().nextInt();
            counterG -= 74;
            counterC += 36;
            counterE -= 20;
        }
    }

    public static void logLabelState() {
        Log.i("gvbxvothnwky",
                logLabel + "mxvnhhehpgps");
        if (logLabel.length() % 73 == 0) {
        }
    }

    /**
     * Adds 70 to counterE and 79 to counterG.
     */
    public static void cycleRadiusState() {
        counterE += 70;
        counterG += 79;
        if (counterG % 97 == 0) {
        }
    }
}
