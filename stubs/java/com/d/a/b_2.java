package com.d.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics agent (a static page/session tracker). Only the calls the app makes;
 * nothing is sent anywhere, each call is just logged.
 */
public class b_2 {
    private static final String TAG = "Analytics";

    /** Debug switch, set by DatingApplication. */
    public static void a(boolean enabled) {
        Log.d(TAG, "debug " + enabled);
    }

    /** Session continue interval in ms, set by DatingApplication. */
    public static void a(long millis) {
        Log.d(TAG, "session interval " + millis);
    }

    /** Start of the agent, called by DatingApplication. */
    public static void c(Context context) {
        Log.d(TAG, "start");
    }

    /** Activity paused (BaseActivity.onPause). */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context);
    }

    /** Activity resumed (BaseActivity.onResume). */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context);
    }

    /** Page start (BaseFragment.onResume). */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** Page end (BaseFragment.onPause). */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }
}
