/*
 * Provides a process-wide handler for uncaught exceptions. install records the previous default
 * handler and registers the singleton as the new default. From then on, any uncaught throwable is
 * passed to CrashReporter with the saved context, its stack trace is logged, and the process is
 * killed. adjustA and logSampleB only change static strings and counters and write to the log.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.util.Log;

import com.analytics.crash.CrashReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Random;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created eagerly when the class loads, so getInstance hands out the same object every time.
     */
    private static CrashHandler instance = new CrashHandler();

    private Context context;

    private String tag = CrashHandler.class.getSimpleName();

    private static String fillerA = "ggifiytddkcd";

    private static int counterB = 59;

    private static String fillerC = "kbqhrhtjjyks";

    private static String fillerD = "hfvukzlhumgu";

    private static String fillerE = "tlmdwzpcejgn";

    private CrashHandler() {}

    /**
     * Returns null for a null throwable; otherwise the trace is printed into an in-memory buffer
     * and returned as a string in the platform default charset.
     */
    public static String stackTraceToString(Throwable e) throws IOException {
        if (e == null) {
            return null;
        }
        String msg = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
logSampleB();
        PrintStream ps = new PrintStream(baos);
        try {
            e.printStackTrace(ps);
        } finally {
            baos.close();
        }
        msg = baos.toString();
        return msg;
    }

    public static void adjustA() {
        counterB = counterB + 100;
        Log.i("stlkovrgylbd", fillerE
            + "rhvasyjquxma");
        counterB = counterB + 88;
        if(counterB % 10 == 0){
            counterB = counterB - 35;
            Log.i("xqbwbuurhjxa", fillerE
                + "eztahvggkpcd");
        }
    }

    public static void logSampleB() {
        Log.i("vmdinxzwqaaq", fillerD
            + "jacsnocvscmk");
        Integer fillerDlen = fillerD.length();
        if(fillerDlen % 67 == 0){
            String fillerE = "gqpokcvxfvcl";
            fillerE += new Random().nextInt();
            CrashHandler.fillerE = fillerE;
            Log.i("zqwgcraybwba", fillerD
                + "tczxbpsqodfe");
            String fillerA = "vohnoeynaqhi";
            fillerA += new Random().nextInt();
            CrashHandler.fillerA = fillerA;
            Log.i("nskmycmlxkdw", fillerA
                + "lymdnkrerpmf");
        }
    }

    /**
     * 获取CrashHandler实例(单例模式)
     * @return
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 注册CrashHandler
     * @param context
     */
    public void install(Context context) {
        // context stays null until install runs, and uncaughtException passes it straight to
        // CrashReporter.
        this.context = context;
logSampleB();
        // The previous default handler is read before this instance replaces it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
logSampleB();
        Thread.setDefaultUncaughtExceptionHandler(this);
logSampleB();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The report is sent before the trace is logged and the process is killed; an
            // IOException from building the trace string is only printed.
            CrashReporter.reportException(context, ex);
            String stackTrace = CrashHandler.stackTraceToString(ex);
            Log.e(tag, "异常退出：" + stackTrace);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 退出进程
        android.os.Process.killProcess(android.os.Process.myPid());
adjustA();
    }
}
