package tw.misano.tweogn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.server.StubServer;
import tw.misano.cecommon.CEConfig;
import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.chatcache.SessionManager;
import tw.misano.tweogn.activity.MainActivity;
import tw.misano.tweogn.activity.RegisterActivity;

/**
 * Runs the app under Robolectric against the server stand-in, reached through the JVM proxy
 * properties so the code's host names stay as written.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void connectServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        CEConfig.serverProtocol = "http";
        restartProcess();
    }

    /** What a new process of the app starts with: stored prefs and databases stay, memory goes. */
    public static void restartProcess() throws Exception {
        // the earlier process's message poll ends with it; the app starts a new one from home
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getMethodName().equals("pollMessages")) {
                    thread.stop();
                    break;
                }
            }
        }
        Field pollStarted = DatingApplication.class.getDeclaredField("pollStarted");
        pollStarted.setAccessible(true);
        pollStarted.set(DatingApplication.getInstance(), false);
        Constructor<LocalDataStore> create = LocalDataStore.class.getDeclaredConstructor();
        create.setAccessible(true);
        Field instance = LocalDataStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
        SessionManager.getInstance().reload();
    }

    /** Registers a new account on the register screen as a user does; returns the home screen. */
    public static MainActivity signUp(boolean male) {
        Activity register = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class));
        ((CheckBox) register.findViewById(R.id.f_cb_register_activity_accept_protocol)).setChecked(true);
        register.findViewById(male ? R.id.activity_register_male : R.id.activity_register_female).performClick();
        return (MainActivity) follow(register);
    }

    /** Runs the main looper until the condition holds; server replies arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 15000);
    }

    /** As waitFor, with its own limit (the app's message poll runs every 25 s). */
    public static void waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one, then opens that one. */
    public static Activity follow(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0]);
        return launch(next[0]);
    }
}
