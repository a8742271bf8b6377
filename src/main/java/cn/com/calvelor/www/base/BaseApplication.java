/*
 * Holds the statics that the MVP base classes read. The instance is set in onCreate, and the app
 * component is built lazily from it. A getAppComponent call before onCreate would hand AppModule a
 * null application. A lifecycle callback records the activity most recently created or resumed.
 */
package cn.com.calvelor.www.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.com.calvelor.www.di.component.AppComponent;
import cn.com.calvelor.www.di.module.AppModule;

import java.lang.ref.WeakReference;

/**
 * Application base of the MVP screens: keeps the one app component (built on first use) and the
 * activity that was shown last.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static AppComponent appComponent;

    /**
     * Held weakly so a finished activity can still be collected.
     */
    private WeakReference<Activity> lastActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The component and its data managers are built over this application, on first use.
        appComponent = null;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lastActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                lastActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the recorded one. Destroying an older
                // activity after a newer one resumed leaves the newer one recorded.
                if (lastActivity != null && lastActivity.get() == activity) {
                    lastActivity = null;
                }
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent callers get the same component; once built, it is kept for the
     * life of the process.
     */
    public static synchronized AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = new AppComponent(new AppModule(instance));
        }
        return appComponent;
    }
}
