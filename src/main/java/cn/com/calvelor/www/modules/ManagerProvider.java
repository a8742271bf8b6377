/*
 * Builds managers bound to one Account, with shared dependencies from the parent graph; each
 * provider closes over the account field, so building a graph for another account means building a
 * new ManagerProvider.
 */
package cn.com.calvelor.www.modules;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.manager.HeartManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.NotificationManager;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.qualifiers.ApplicationContext;
import cn.com.calvelor.www.qualifiers.UserSetting;

import com.google.common.eventbus.EventBus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import yolu.tools.storm.Setting;
import yolu.tools.task.TaskQueue;

/**
 * Per-account module. addsTo lets it use NormenexApi, EventBus, TaskQueue and JsonManager from the
 * ComponentProvider graph. Its singletons are one per graph built with this module, each tied to
 * the Account passed in.
 */
@Module(
        injects = {
                Token.class
        },
        addsTo = ComponentProvider.class,
        library = true
)
public class ManagerProvider {
    // Read by all four providers; whatever account the constructor gets decides which user every
    // manager in the graph serves.
    private Account account;

    public ManagerProvider(Account account) {
        this.account = account;
    }

    @Provides
    @Singleton
    ProfileManager getProfileManager(@ApplicationContext Context context,
                                     NormenexApi api, EventBus eventBus, TaskQueue taskQueue) {
        // The module passes taskQueue before eventBus here, the reverse of its own parameter list.
        return new ProfileManager(context, api, taskQueue, eventBus, account);
    }

    @Provides
    @Singleton
    HeartManager getHeartManager(@ApplicationContext Context context,
                                 NormenexApi api, EventBus eventBus) {
        return new HeartManager(context, api, eventBus, account);
    }

    @Provides
    @Singleton
    NotificationManager getPushManager(@ApplicationContext Context context,
                                       NormenexApi api, TaskQueue taskQueue, EventBus eventBus, JsonManager jsonManager) {
        return new NotificationManager(context, api, taskQueue, eventBus, account, jsonManager);
    }

    @Provides
    @UserSetting
    @Singleton
    Setting getSetting(@ApplicationContext Context context,
                            NormenexApi api, EventBus eventBus) {

        String uid = this.account.getUid();
        // The store name is "setting" plus the uid, e.g. uid "1024" gives "setting1024", so each
        // account keeps its own preferences; a null uid would give "settingnull".
        return new SharedPreferencesSetting(context, "setting" + uid);
    }



}
