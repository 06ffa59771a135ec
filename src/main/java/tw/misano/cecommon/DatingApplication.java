/*
 * Sets up the app process at creation and runs a background loop that fetches new chat messages.
 * onCreate stores the singleton and the app context, registers an ActivityTracker, and installs
 * the crash handler, persistent cookie handling and the image loader; getInstance and
 * getAppContext return null until it has run. startPolling starts a thread that waits 5 seconds.
 * It then repeatedly asks MessageApi for messages newer than SessionManager's max message id,
 * while a profile is stored and ActivityTracker reports foreground, and sleeps for the poll
 * interval between rounds. The rest of the class holds app-wide state such as the current tab, the
 * app version, the pay way and several flags.
 */
package tw.misano.cecommon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.d.a.b_2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.cecommon.data.ChatMessage;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.server.MessageApi;
import tw.misano.cecommon.server.ResponseCallback;
import tw.misano.cecommon.thirdparty.cookiepersistence.PersistentCookieStore;
import tw.misano.cecommon.utils.CrashHandler;
import tw.misano.cecommon.utils.StringUtils;

public class DatingApplication extends Application {
    static final String TAG = DatingApplication.class.getSimpleName();
    /**
     * Poll intervals in seconds. pollInterval switches between them through resetPollInterval and
     * useFastPollInterval. The loop reads it each round, so a change applies from the next sleep.
     */
    static long NORMAL_POLL_SECONDS = 25;
    static long FAST_POLL_SECONDS = 12;

    private static DatingApplication instance;
    private static Context appContext;

    private CoreEnums.AppVersion appVersion;
    private CoreEnums.PayWay payWay;

    private Boolean pollStarted = false;
    private boolean profileRefreshNeeded = false;
    private boolean permissionFlag;
    private boolean paused = false;
    private long pollInterval = NORMAL_POLL_SECONDS;
    private ActivityTracker activityTracker;

    private int currentTab = 0;

    public DatingApplication() {
        super();
        // The pay way defaults to Google Pay until setPayWay changes it.
        payWay = CoreEnums.PayWay.GooglePay;
    }

    public static DatingApplication getInstance() {
        return instance;
    }

    /**
     * Configures the shared ImageLoader singleton: 5 worker threads, a 30 MB LRU memory cache (30
     * * 1024 * 1024 = 31457280 bytes), and a 50 MB disk cache with MD5 file names. LIFO order
     * makes the most recently requested images load first. This must run before any displayImage
     * call; onCreate runs it.
     */
    public static void initImageLoader(Context context) {
        // thread, memory cache and disc cache settings of the image loader
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(3);
        config.threadPoolSize(5);
        config.memoryCache(new LruMemoryCache(30 * 1024 * 1024));
        config.memoryCacheSize(30 * 1024 * 1024);
        // Keeps only one decoded size of each image in memory.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Runs forever on the thread that startPolling creates and never returns. An exception inside
     * a round, including an interrupt during sleep, is logged and the loop goes on.
     */
    private void pollMessages() {

        try {
            Thread.sleep(5000);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, StringUtils.stackTraceOf(e));
        }

        for (; ; ) {
            try {
                // While logged out or in the background no request is sent, but the loop still
                // sleeps. Polling therefore resumes within one interval after the app returns to
                // the foreground.
                if (isLoggedIn() && ActivityTracker.isForeground()) {

                    if (LocalDataStore.getInstance().getProfile() != null) {
                        // Asks only for messages newer than the highest id already stored. On
                        // success the results are added to SessionManager; a failure is only
                        // logged, so the next round retries from the same id.
                        MessageApi.getReceivedMessages(SessionManager.getInstance().getMaxMessageId(),
                                new ResponseCallback<List<ChatMessage>>() {
                                    @Override
                                    public void onFailure(Request req, Response res, Exception e) {
                                        Log.e(TAG, StringUtils.stackTraceOf(e));
                                    }

                                    @Override
                                    public void onSuccess(List<ChatMessage> messages) {
                                        Log.d(TAG, "Got new message: " + messages.size());
                                        SessionManager.getInstance().addMessages(messages);
                                    }
                                },
                                null
                        );
                    }
                }
                // The sleep length is read from getPollInterval each round: 25 seconds normally,
                // or 12 after useFastPollInterval.
                Thread.sleep(getPollInterval() * 1000);

            } catch (Exception e) {
                Log.e(TAG, StringUtils.stackTraceOf(e));
            }
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public void setAppVersion(CoreEnums.AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public void setPayWay(CoreEnums.PayWay payWay) {
        this.payWay = payWay;
    }

    public void setProfileRefreshNeeded(boolean profileRefreshNeeded) {
        this.profileRefreshNeeded = profileRefreshNeeded;
    }

    public void setPermissionFlag(boolean permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Kills the app's own process.
     */
    public void killProcess() {
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean isProfileRefreshNeeded() {
        return profileRefreshNeeded;
    }

    public long getPollInterval() {
        return pollInterval;
    }

    public void resetPollInterval() {
        pollInterval = NORMAL_POLL_SECONDS;
    }

    public void useFastPollInterval() {
        pollInterval = FAST_POLL_SECONDS;
    }

    /**
     * Returns the most recently created or resumed activity as seen by the tracker. This can be
     * null before any activity has appeared, or once the current one is destroyed.
     */
    public Activity getCurrentActivity() {
        return activityTracker.getCurrentActivity();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Starts the polling thread on the first call. pollStarted is set after the thread starts, so
     * later calls find it true and do nothing.
     */
    public void startPolling() {
        if (!pollStarted) {
            synchronized (pollStarted) {
                if (!pollStarted) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pollMessages();
                        }
                    }).start();
                    pollStarted = true;
                }
            }
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is PERMISSION_GRANTED for this package.
     */
    public boolean hasRecordAudioPermission() {
        return (PackageManager.PERMISSION_GRANTED ==
                getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()));
    }

    /**
     * Being logged in means LocalDataStore holds a profile. The poll loop uses the same test.
     */
    public boolean isLoggedIn() {
        return LocalDataStore.getInstance().getProfile() != null;
    }

    public CoreEnums.AppVersion getAppVersion() {
        return appVersion;
    }

    public CoreEnums.PayWay getPayWay() {
        return payWay;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set before anything else, so code reached from the later calls
        // can use getInstance and getAppContext.
        instance = this;
        appContext = instance.getApplicationContext();
        activityTracker = new ActivityTracker();
        // Registered here, before any activity is created, so the tracker's counts start from zero
        // and include every activity.
        registerActivityLifecycleCallbacks(activityTracker);
        b_2.a(false);
        b_2.a(1000L);
        b_2.c(this);
        CrashHandler.getInstance().install(getApplicationContext());
        // Installs a process-wide CookieHandler that accepts all cookies and keeps them in
        // PersistentCookieStore. HTTP code that uses the default handler shares these cookies.
        CookieHandler.setDefault(
                new CookieManager(
                        new PersistentCookieStore(getApplicationContext()),
                        CookiePolicy.ACCEPT_ALL
                )
        );
        initImageLoader(getApplicationContext());
    }
}
