package cn.com.calvelor.www.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app from the manifest's launcher and follows it from screen to screen, as a user sees it. */
public final class AppRun {

    private AppRun() {
    }

    public static Activity start(Context context, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        runStartedServices(context);
        return activity;
    }

    /** Runs the services the app asked the system to start, as the system would. */
    public static void runStartedServices(Context context) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Lets the app's network calls to the backend stand-in finish and their answers reach the screen. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /** The launcher, then each screen it hands on to, until one stays open. */
    public static Activity launch(Context context) throws ClassNotFoundException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(context, intent);
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = start(context, next);
        }
        return activity;
    }

    /**
     * From the launcher to the first screen that is neither the intro nor the advert: pages through
     * the intro and taps its entry button, or waits out the advert, as a user does.
     */
    public static Activity launchToMain(Context context) throws ClassNotFoundException {
        Activity activity = launch(context);
        while (activity instanceof VectoringPageActivity || activity instanceof AdvertActivity) {
            if (activity instanceof VectoringPageActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.vectoring_viewPager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                ShadowLooper.idleMainLooper();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View entry = pager.getChildAt(i).findViewById(R.id.entry_btn);
                    if (entry.getVisibility() == View.VISIBLE) {
                        entry.performClick();
                        break;
                    }
                }
            }
            for (int waited = 0; !activity.isFinishing() && waited < 30000; waited += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            activity = start(context, shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
