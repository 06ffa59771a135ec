/*
 * Tracks the app's activities through the application lifecycle callbacks. Start and stop counts
 * decide whether the app is in the foreground. The last created or resumed activity is kept as the
 * current one, and each BaseActivity stays in a list from creation until destruction. The counters
 * and the list are static, so every tracker instance shares them, while the listener and the
 * current activity belong to one instance. A registered ForegroundListener hears onForeground on
 * each resume while in the foreground, and onBackground on each stop that leaves no started
 * activity.
 */
package tw.misano.cecommon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import tw.misano.cecommon.base.BaseActivity;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityTracker.class.getSimpleName();
    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private static int startedCount = 0;
    private static int stoppedCount = 0;
    private static ArrayList<BaseActivity> aliveActivities = new ArrayList<BaseActivity>();
    private ForegroundListener listener;
    private Activity currentActivity;

    /**
     * True while more activities have started than stopped. For example, two starts and one stop
     * give 2 > 1, so the app counts as foreground. Returns false before any activity starts.
     */
    public static boolean isForeground() {
        return startedCount > stoppedCount;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Finishes every tracked BaseActivity whose exact class differs from except. Classes are
     * compared by identity, so a subclass of except is still finished.
     */
    public void finishActivitiesExcept(Class<?> except) {
        for (BaseActivity baseActivity : aliveActivities) {
            if (baseActivity.getClass() != except) {
                baseActivity.finish();
            }
        }
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
        if (activity instanceof BaseActivity) {
            aliveActivities.add((BaseActivity) activity);
            Log.d(TAG, "lifeActivities Created:" + aliveActivities);
        }
    }

    /**
     * Clears currentActivity only if the destroyed activity is still the current one, so a newer
     * activity set by a later create or resume is kept.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (activity instanceof BaseActivity) {
            if (aliveActivities.contains(activity)) {
                aliveActivities.remove(activity);
                Log.d(TAG, "lifeActivities Created:" + aliveActivities);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        currentActivity = activity;
        // onActivityStarted has already raised the started count, so a resume normally sees the
        // app as foreground. The listener therefore fires on every resume, not only on the first
        // one after the app was in the background.
        if (isForeground() && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        // The stop is counted before this check, so the listener fires when the last started
        // activity stops. For example, one start and one stop give 1 > 1, which is false.
        if (listener != null && !isForeground()) {
            listener.onBackground();
        }
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
