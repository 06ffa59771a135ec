/*
 * String helpers shared by the utilities: resource lookup through the application singleton, blank
 * checks, exception text, and detection of placeholder profile text. The lookups need the
 * application object to exist before they are called. placeholderTexts is a static set, filled on
 * the first isPlaceholderText call and shared by all callers.
 */
package tw.misano.cecommon.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;

public class StringUtils {
    public static int counterA = 49;

    private static String unusedLabelA = "emprwrhadyak";

    public static String defaultText = "dbyekktcksvy";

    private static String unusedLabelB = "biwipmmbxkjh";

    /**
     * Twelve-hour time with an AM/PM marker, using the default locale taken when the class loads.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    public static final HashSet<String> placeholderTexts = new HashSet<>();

    public static String emptyString(){
        return "";
    }

    public static String getStringById(int id){
        return DatingApplication.getInstance().getString(id);
    }

    /**
     * Returns the message, a newline and then the full printed trace; a null message shows as
     * "null" at the start, and a null throwable gives just "null".
     */
    public static String stackTraceOf(Throwable e){
        if(e != null){
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return e.getMessage() + "\n" + stringWriter.toString();
        }
        return "null";
    }

    /**
     * Only null or zero-length text counts as blank, so " " is not blank.
     */
    public static boolean isBlank(String text){
        return text == null || text.isEmpty();
    }

    public static String getDefaultText(){
        return getStringById(ResourceIds.Strings.bnebgozeydwh);
    }

    /**
     * Unlike stackTraceOf, this returns null when the throwable has no message.
     */
    public static String getErrorMessage(Throwable ex){
        return ex == null ? "null" : ex.getMessage();
    }

    public static boolean isNotBlank(String text){
        return ! isBlank(text);
    }

    /**
     * Fills the set only while it is empty. True for an exact match in the set, for null or empty
     * text (HashSet.contains accepts null, so null reaches isBlank), or for text equal to the
     * localized resource string.
     */
    public static boolean isPlaceholderText(String text){
        if (placeholderTexts.size() == 0) {
            placeholderTexts.add("未填写");
            placeholderTexts.add("Nicht gefüllt");
            placeholderTexts.add("Not Edit");
            placeholderTexts.add("No ha editado");
            placeholderTexts.add("未編集");
            placeholderTexts.add("Não editado");
            placeholderTexts.add("未填寫");
        }
        return placeholderTexts.contains(text) || isBlank(text) ||
            text.equals(getStringById(ResourceIds.Strings.otqoepkyfuin));
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getStringByResourceName(String resName){
        int resId = DatingApplication.getAppContext().
            getResources().getIdentifier(resName, "string", DatingApplication.getAppContext().getPackageName());
        return DatingApplication.getInstance().getString(resId);
    }
}
