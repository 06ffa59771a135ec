package tw.misano.tweogn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tw.misano.tweogn.activity.LaunchActivity;
import tw.misano.tweogn.activity.RegisterActivity;

public class LaunchTest extends AppTest {

    @Test
    public void freshStartShowsRegister() {
        Activity launch = launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        Activity next = follow(launch);
        assertTrue(next instanceof RegisterActivity);
    }

    @Test
    public void signUpOpensHome() {
        assertTrue(signUp(true) instanceof tw.misano.tweogn.activity.MainActivity);
    }
}
