/*
 * Declares how the application-wide managers are built for the object graph that injects
 * NormenexApplication. Each provides method builds one manager from the qualified application
 * Context plus shared services, and is marked singleton so the graph builds it at most once. Some
 * managers depend on others from this module: AccountManager takes IMManager and Token, and
 * ContractManager and TravelManager take AccountManager, so the graph builds them in that
 * dependency order. NormenexApi, EventBus, JsonManager, TaskQueue and SharedPreferencesSetting are
 * not provided here and must be bound elsewhere in the graph.
 */
package cn.com.calvelor.www.modules;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.im.manager.IMManager;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.manager.RetryManager;
import cn.com.calvelor.www.manager.SearchManager;
import cn.com.calvelor.www.manager.SupportFeatureManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.manager.UpYunManager;
import cn.com.calvelor.www.qualifiers.ApplicationContext;

import com.google.common.eventbus.EventBus;

import dagger.Provides;

import javax.inject.Singleton;

import yolu.tools.log.L;
import yolu.tools.task.TaskQueue;

/**
 * injects permits member injection of NormenexApplication, library = true lets bindings go unused
 * without validation errors, and includes installs ComponentProvider alongside this module.
 */
@dagger.Module(
        injects = NormenexApplication.class,
        library = true,
        includes = ComponentProvider.class
)
public class ApplicationModule {

    /**
     * Takes IMManager and Token from this module. Because both are singletons, AccountManager
     * shares them with every other consumer in the graph.
     */
    @Provides

    @Singleton AccountManager provideAccountManager(@ApplicationContext Context context,
                                                    SharedPreferencesSetting setting,
                                                    NormenexApi api,
                                                    EventBus bus,
                                                    JsonManager jsonManager,
                                                    IMManager imManager,
                                                    Token session){
        // Logged only when the singleton binding actually constructs the instance, so this line
        // normally appears once per graph.
        L.get().d("new AccountManager");
        return new AccountManager(context,setting,api,bus,jsonManager,imManager,session);
    }

    /**
     * Named provideSession but provides Token; AccountManager consumes it under the Token key.
     */
    @Provides @Singleton Token provideSession(@ApplicationContext Context context,
                                              TaskQueue queue,
                                              NormenexApi api,
                                              EventBus bus,
                                              JsonManager jsonManager){
        L.get().d("new session");
        return new Token(context,queue,api,bus,jsonManager);
    }

    @Provides
    @Singleton
    LineManager provideLineManager(@ApplicationContext Context appContext,
                                   NormenexApi api,
                                   TaskQueue queue,
                                   EventBus bus,
                                   JsonManager jsonManager){
        L.get().d("Line Manager");
        // Constructor argument order is context, api, queue, bus, json manager, which differs from
        // the order Token and UpYunManager take.
        return new LineManager(appContext,api,queue,bus,jsonManager);
    }

    @Provides
    @Singleton
    SearchManager provideSearchManager(@ApplicationContext Context appContext,NormenexApi api,EventBus bus,JsonManager jsonManager){
        L.get().d("Search Manager");
        return new SearchManager(appContext,api,bus,jsonManager);
    }

    /**
     * Unlike most managers here, takes no JsonManager.
     */
    @Provides
    @Singleton
    UpYunManager provideUpYunManager(@ApplicationContext Context appContext,TaskQueue queue,NormenexApi api,EventBus bus){
        L.get().d("UpYun Manager");
        return new UpYunManager(appContext,queue,api,bus);
    }

    /**
     * Depending on AccountManager means a request for ContractManager also builds AccountManager,
     * IMManager and Token if they do not exist yet.
     */
    @Provides @Singleton ContractManager provideContractManager(@ApplicationContext Context context,
                                                                NormenexApi api,
                                                                EventBus bus,
                                                                JsonManager jsonManager,
                                                                TaskQueue taskQueue, AccountManager accountManager){
        return new ContractManager(context,api,bus,jsonManager,taskQueue, accountManager);
    }

    @Provides @Singleton RetryManager provideRetryManager(@ApplicationContext Context context,
                                                          NormenexApi api,
                                                          EventBus bus,
                                                          JsonManager jsonManager){
        return new RetryManager(context,api,bus,jsonManager);
    }

    /**
     * Must not take AccountManager, since AccountManager depends on IMManager and that would
     * create a cycle.
     */
    @Provides @Singleton IMManager provideImManager(@ApplicationContext Context context,
                                                          NormenexApi api,
                                                          EventBus bus,
                                                          JsonManager jsonManager){
        return new IMManager(context,api,bus,jsonManager);
    }

    @Provides
    @Singleton
    SupportFeatureManager provideSupportFeatureManager(@ApplicationContext Context context,
                                                       NormenexApi api,
                                                       EventBus bus,
                                                       JsonManager jsonManager){
        return new SupportFeatureManager(context,api,bus,jsonManager);
    }

    /**
     * Same dependency set as ContractManager, so both receive one shared AccountManager instance.
     */
    @Provides @Singleton
    TravelManager provideTravelManager(@ApplicationContext Context context,
                                       NormenexApi api,
                                       EventBus bus,
                                       JsonManager jsonManager,
                                       TaskQueue taskQueue, AccountManager accountManager){
        return new TravelManager(context,api,bus,jsonManager,taskQueue, accountManager);
    }

}
