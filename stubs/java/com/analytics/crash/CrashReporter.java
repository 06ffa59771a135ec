// Stand-in for the crash reporting SDK (com.analytics.crash); not a served package. It logs the
// crash instead of sending it.
package com.analytics.crash;

import android.content.Context;
import android.util.Log;

public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void reportException(Context context, Throwable ex) {
        Log.e(TAG, "crash reported", ex);
    }
}
