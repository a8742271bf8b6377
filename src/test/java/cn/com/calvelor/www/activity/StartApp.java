/*
 * Asserts nothing: it prints the backend's URL, launches the app past any intro or advert, and
 * prints each tab's visible texts for a person to read. The app's log goes to standard output, and
 * the backend is made to report its work.
 */
package cn.com.calvelor.www.activity;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;

import org.robolectric.shadows.ShadowLog;

import cn.com.calvelor.www.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the backend stand-in on loopback, then the app under Robolectric, and prints
 * the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        System.setProperty("backend.quiet", "false");
        System.out.println("backend stand-in: " + TestBackend.get().url());
        Activity screen = Steps.launchToMain(RuntimeEnvironment.getApplication());
        Steps.pass(1500);
        FragmentTabHost tabs = (FragmentTabHost) screen.findViewById(android.R.id.tabhost);
        // A landing screen without a tab host is not MainActivity, so only that screen is printed.
        if (tabs == null) {
            System.out.println("SCREEN: " + Steps.describe(screen));
            return;
        }
        for (int i = 0; i < 3; i++) {
            Steps.tab(screen, i);
            // 300 ms for the chosen tab's content to load before it is read.
            Steps.pass(300);
            System.out.println("SCREEN (tab " + tabs.getCurrentTabTag() + "): " + Steps.describe(screen));
        }
    }
}
