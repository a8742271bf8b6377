/*
 * Registers ManagerProvider's four per-account singletons (profile, heart, notification and
 * user-setting) with a Dagger 1 graph. Each adapter's attach requests its argument bindings by key
 * from the linker, getDependencies reports them, and get() forwards them to the module method in
 * parameter order. None of the requested keys (application Context, NormenexApi, EventBus,
 * TaskQueue, JsonManager) is contributed here. Linking therefore works only on a graph that
 * already holds ContextProvider's and ComponentProvider's bindings.
 */
package cn.com.calvelor.www.modules;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.manager.HeartManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.NotificationManager;
import cn.com.calvelor.www.manager.ProfileManager;

import com.google.common.eventbus.EventBus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import yolu.tools.storm.Setting;
import yolu.tools.task.TaskQueue;

/**
 * A manager of modules and provides a means of resolving bindings for a given module.
 * Aggregates the bindings and view injections from a single {@code @dagger.Module}-annotated
 * class, and exposes the {@code @Inject} and {@code @Provide} annotated methods and fields as
 * {@link Binding} implementations.
 */
public final class ManagerProvider$$ModuleAdapter extends ModuleAdapter<ManagerProvider> {
  /**
   * The members/ prefix marks a member-injection key, so the graph can inject Token's fields from
   * these bindings; it mirrors injects = Token.class on the module.
   */
  private static final String[] INJECTS = {
      "members/cn.com.calvelor.www.manager.Token",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * Empty, because the shared dependencies come from the graph this module is added to, not from
   * included modules.
   */
  private static final Class<?>[] INCLUDES = {

  };

  public ManagerProvider$$ModuleAdapter() {
    // The same flag layout as ComponentProvider's adapter: overrides=false, complete=true,
    // library=true.
    super(ManagerProvider.class, INJECTS, STATIC_INJECTIONS, false , INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, ManagerProvider module) {
    // Every adapter is built around the same module instance, so all four results share that
    // module's Account.
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.ProfileManager", new GetProfileManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.HeartManager", new GetHeartManagerProvidesAdapter(module));
    // The key is the app's own manager class name, so it cannot collide with the platform's
    // android.app.NotificationManager; the method name getPushManager plays no part in lookup.
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.NotificationManager", new GetPushManagerProvidesAdapter(module));
    // Qualified with UserSetting, so only requests annotated @UserSetting receive this per-account
    // Setting, while an unqualified SharedPreferencesSetting request still gets
    // ComponentProvider's "account" store.
    map.contributeProvidesBinding("@cn.com.calvelor.www.qualifiers.UserSetting()/yolu.tools.storm.Setting", new GetSettingProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.manager.ProfileManager} using the {@link ManagerProvider}
   * module.
   */
  public static final class GetProfileManagerProvidesAdapter extends ProvidesBinding<ProfileManager>
      implements Provider<ProfileManager> {
    private final ManagerProvider module;
    private Binding<Context> contextBinding;
    private Binding<NormenexApi> apiBinding;
    private Binding<EventBus> eventBusBinding;
    private Binding<TaskQueue> taskQueueBinding;

    public GetProfileManagerProvidesAdapter(ManagerProvider module) {
      super("cn.com.calvelor.www.manager.ProfileManager", true, "cn.com.calvelor.www.modules.ManagerProvider", "getProfileManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // All four keys are owned by the parent graph, so each ProfileManager in a per-account graph
      // shares the parent's single NormenexApi, EventBus and TaskQueue.
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      apiBinding = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ManagerProvider.class, getClass().getClassLoader());
      eventBusBinding = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ManagerProvider.class, getClass().getClassLoader());
      taskQueueBinding = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
      getBindings.add(apiBinding);
      getBindings.add(eventBusBinding);
      getBindings.add(taskQueueBinding);
    }

    @Override public ProfileManager get() {
      // Passed in getProfileManager's order (context, api, eventBus, taskQueue); the module itself
      // reorders them for the ProfileManager constructor.
      return module.getProfileManager(contextBinding.get(), apiBinding.get(), eventBusBinding.get(), taskQueueBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.manager.HeartManager} using the {@link ManagerProvider}
   * module.
   */
  public static final class GetHeartManagerProvidesAdapter extends ProvidesBinding<HeartManager>
      implements Provider<HeartManager> {
    private final ManagerProvider module;
    private Binding<Context> contextBinding;
    private Binding<NormenexApi> apiBinding;
    private Binding<EventBus> eventBusBinding;

    public GetHeartManagerProvidesAdapter(ManagerProvider module) {
      super("cn.com.calvelor.www.manager.HeartManager", true, "cn.com.calvelor.www.modules.ManagerProvider", "getHeartManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      apiBinding = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ManagerProvider.class, getClass().getClassLoader());
      eventBusBinding = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
      getBindings.add(apiBinding);
      getBindings.add(eventBusBinding);
    }

    @Override public HeartManager get() {
      // HeartManager needs no TaskQueue, so only three bindings are linked and reported.
      return module.getHeartManager(contextBinding.get(), apiBinding.get(), eventBusBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.manager.NotificationManager} using the {@link ManagerProvider}
   * module.
   */
  public static final class GetPushManagerProvidesAdapter extends ProvidesBinding<NotificationManager>
      implements Provider<NotificationManager> {
    private final ManagerProvider module;
    private Binding<Context> contextBinding;
    private Binding<NormenexApi> apiBinding;
    private Binding<TaskQueue> taskQueueBinding;
    private Binding<EventBus> eventBusBinding;
    private Binding<JsonManager> jsonManagerBinding;

    public GetPushManagerProvidesAdapter(ManagerProvider module) {
      super("cn.com.calvelor.www.manager.NotificationManager", true, "cn.com.calvelor.www.modules.ManagerProvider", "getPushManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      apiBinding = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ManagerProvider.class, getClass().getClassLoader());
      taskQueueBinding = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ManagerProvider.class, getClass().getClassLoader());
      eventBusBinding = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ManagerProvider.class, getClass().getClassLoader());
      // Resolves to ComponentProvider's JsonManager, so notifications are parsed with the shared
      // snake_case mapper.
      jsonManagerBinding = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
      getBindings.add(apiBinding);
      getBindings.add(taskQueueBinding);
      getBindings.add(eventBusBinding);
      getBindings.add(jsonManagerBinding);
    }

    @Override public NotificationManager get() {
      // Five arguments in getPushManager's parameter order, which differs from the order of the
      // fields declared above; keep the two aligned by name, not by position.
      return module.getPushManager(contextBinding.get(), apiBinding.get(), taskQueueBinding.get(), eventBusBinding.get(), jsonManagerBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link yolu.tools.storm.Setting} using the {@link ManagerProvider}
   * module.
   */
  public static final class GetSettingProvidesAdapter extends ProvidesBinding<Setting>
      implements Provider<Setting> {
    private final ManagerProvider module;
    private Binding<Context> contextBinding;
    private Binding<NormenexApi> apiBinding;
    private Binding<EventBus> eventBusBinding;

    public GetSettingProvidesAdapter(ManagerProvider module) {
      // The key includes the qualifier, and the singleton flag caches one Setting per graph, which
      // is one per Account.
      super("@cn.com.calvelor.www.qualifiers.UserSetting()/yolu.tools.storm.Setting", true, "cn.com.calvelor.www.modules.ManagerProvider", "getSetting");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      apiBinding = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ManagerProvider.class, getClass().getClassLoader());
      eventBusBinding = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
      getBindings.add(apiBinding);
      getBindings.add(eventBusBinding);
    }

    @Override public Setting get() {
      // The Setting returned is the SharedPreferencesSetting built in getSetting.
      return module.getSetting(contextBinding.get(), apiBinding.get(), eventBusBinding.get());
    }
  }
}
