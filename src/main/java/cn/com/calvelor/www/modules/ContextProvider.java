/*
 * Supplies the application as the ApplicationContext-qualified Context and the system
 * AlarmManager, both as singletons; the constructor needs the application, so callers build this
 * module themselves.
 */
package cn.com.calvelor.www.modules;

import android.app.AlarmManager;
import android.content.Context;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.qualifiers.ApplicationContext;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        library = true
)
public class ContextProvider {
    private final NormenexApplication application;

    public ContextProvider(NormenexApplication application){
        this.application = application;
    }

    @Provides @ApplicationContext @Singleton Context provideApplicationContext() {
        return this.application;
    }

    @Provides
    @Singleton
    public AlarmManager provideAlarmManager() {
        // Looked up from the application, not an activity, so the service reference is tied to the
        // app's lifetime.
        return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    }

}
