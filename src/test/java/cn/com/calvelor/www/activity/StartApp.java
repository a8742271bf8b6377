package cn.com.calvelor.www.activity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: starts the app under Robolectric and prints the screen it lands on. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppRun.launch(RuntimeEnvironment.getApplication());
        System.out.println("SCREEN: " + AppRun.describe(screen));
    }
}
