/*
 * Declares the app-wide singletons: settings storage, network and task queues, an event bus, the
 * API client and the file and JSON managers. Each provider except getEventBus takes the
 * application Context from the included ContextProvider, and getApi also takes this module's
 * RequestQueue. Since every method is @Singleton, one graph holds exactly one of each.
 */
package cn.com.calvelor.www.modules;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.manager.FileManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.qualifiers.ApplicationContext;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.google.common.eventbus.EventBus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import yolu.tools.task.TaskQueue;
import yolu.tools.volley.RequestQueue;
import yolu.tools.volley.toolbox.Volley;

@Module(
        includes = ContextProvider.class,
        library = true
)
public class ComponentProvider {
    @Provides
    @Singleton
    SharedPreferencesSetting provideAccountSetting(@ApplicationContext Context context) {
        // Uses the fixed name "account", so this store is shared across accounts, unlike the
        // per-account name in ManagerProvider.
        return new SharedPreferencesSetting(context, "account");
    }

    @Provides
    @Singleton
    RequestQueue provideRequestQueue(@ApplicationContext Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Started before it is returned, so every injected user and NormenexApi get a queue that is
        // already running.
        requestQueue.start();
        return requestQueue;
    }

    @Provides
    @Singleton
    TaskQueue provideTaskQueue(@ApplicationContext Context context) {
        TaskQueue taskQueue = new TaskQueue(context, 1);
        // Like the request queue, started inside the singleton provider so the single instance is
        // already running when injected.
        taskQueue.start();
        return taskQueue;
    }

    @Provides
    @Singleton
    EventBus getEventBus() {
        // A single bus per graph, so posts from one manager reach subscribers registered through
        // any other injection point.
        return new EventBus();
    }

    @Provides
    @Singleton
    NormenexApi getApi(@ApplicationContext Context context, RequestQueue requestQueue) {
        return new NormenexApi(context, requestQueue);
    }

    @Provides
    @Singleton
    FileManager getFileManager(@ApplicationContext Context context){
        return new FileManager(context);

    }

    @Provides @Singleton
    JsonManager getJsonManager(@ApplicationContext Context context) {
        ObjectMapper mapper = new ObjectMapper();
        // Ignoring unknown fields lets responses carry extra properties without failing
        // deserialization.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Null fields are left out when writing, so an object whose nickName is null serializes
        // without that key.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Java names map to snake case, e.g. field userName reads and writes the JSON key
        // "user_name".
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

        return new JsonManager(mapper, context);
    }


}
