/*
 * Holds shared static date formatters and thin wrappers that format Date values and parse
 * "yyyy-MM-dd" text. Each formatter is built once when the class loads, uses the default locale
 * and time zone, and is shared by every caller on every thread.
 */
package tw.misano.cecommon.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String unusedLabelC = "balbljsjyvyy";

    public static String unusedLabelD = "azrsmcxrcuef";

    public static String unusedLabelE = "diaybgsgdcdw";

    private static int counterO = 49;

    public static int counterD = 1;

    public static int counterE = 24;

    public static String unusedLabelF = "ujykxwixjewq";

    public static int counterG = 16;

    public static int counterH = 45;

    /**
     * The output of this style depends on the device locale, unlike the fixed patterns below.
     */
    public final static DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    public final static DateFormat monthDayTimeSecondsFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

    public final static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public final static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public final static DateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    public static String formatMonthDayTime(Date date){
        return DateUtils.monthDayTimeFormat.format(date);
    }

    /**
     * DateFormat.parse(String) reads from the start of the text and may ignore trailing text.
     * Input such as "yyyy-MM-dd HH:mm" therefore gives the date at midnight, and text that does
     * not parse throws ParseException.
     */
    public static Date parseDate(String dateString) throws ParseException {
        return DateUtils.dateFormat.parse(dateString);
    }

    public static String formatDate(Date date){
        return DateUtils.dateFormat.format(date);
    }

    /**
     * Uses the same dateFormat as formatDate, so the two methods return identical text.
     */
    public static String formatDateIso(Date date){
        return DateUtils.dateFormat.format(date);
    }
}
