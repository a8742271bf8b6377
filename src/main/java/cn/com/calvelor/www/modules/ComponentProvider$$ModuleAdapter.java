/*
 * Registers the seven singleton providers of ComponentProvider with a Dagger 1 object graph, keyed
 * by type-name strings. getBindings puts one ProvidesBinding adapter per provider method into the
 * graph's map. For each adapter, the linker first calls attach, which looks up the binding of
 * every argument by key. getDependencies then reports those bindings. Only after that does get()
 * read them and call the module method. Six adapters depend on the application Context contributed
 * by the included ContextProvider, and the NormenexApi adapter also depends on this module's own
 * RequestQueue binding.
 */
package cn.com.calvelor.www.modules;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.manager.FileManager;
import cn.com.calvelor.www.manager.JsonManager;

import com.google.common.eventbus.EventBus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import yolu.tools.task.TaskQueue;
import yolu.tools.volley.RequestQueue;

/**
 * A manager of modules and provides a means of resolving bindings for a given module.
 * Aggregates the bindings and view injections from a single {@code @dagger.Module}-annotated
 * class, and exposes the {@code @Inject} and {@code @Provide} annotated methods and fields as
 * {@link Binding} implementations.
 */
public final class ComponentProvider$$ModuleAdapter extends ModuleAdapter<ComponentProvider> {
  /**
   * Empty: the module declares no member-injection entry points of its own, so its types are
   * reached only through the provides keys below.
   */
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * Listing ContextProvider here brings its bindings into any graph built from this module, which
   * is what lets the ApplicationContext key requested in each attach resolve.
   */
  private static final Class<?>[] INCLUDES = {
      ContextProvider.class,
  };

  public ComponentProvider$$ModuleAdapter() {
    // In Dagger 1's ModuleAdapter constructor the three flags are overrides=false, complete=true
    // and library=true. Its bindings may not replace existing ones, every dependency must be
    // satisfiable inside the graph, and unused bindings are not reported as errors.
    super(ComponentProvider.class, INJECTS, STATIC_INJECTIONS, false , INCLUDES, true, true);
  }

  @Override public ComponentProvider newModule() {
    // Uses the no-argument constructor, so the graph can build this module itself when no instance
    // is passed in.
    return new ComponentProvider();
  }

  @Override public void getBindings(BindingsGroup map, ComponentProvider module) {
    // Keys are fully qualified class names with no qualifier prefix, so a request must spell the
    // name exactly the same to find the binding; SharedPreferencesSetting here is the unqualified
    // one, separate from the UserSetting-qualified Setting.
    map.contributeProvidesBinding("cn.com.calvelor.www.core.SharedPreferencesSetting", new ProvideAccountSettingProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.tools.volley.RequestQueue", new ProvideRequestQueueProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.tools.task.TaskQueue", new ProvideTaskQueueProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.common.eventbus.EventBus", new GetEventBusProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.core.NormenexApi", new GetApiProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.FileManager", new GetFileManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.JsonManager", new GetJsonManagerProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.core.SharedPreferencesSetting} using the {@link ComponentProvider}
   * module.
   */
  public static final class ProvideAccountSettingProvidesAdapter extends ProvidesBinding<SharedPreferencesSetting>
      implements Provider<SharedPreferencesSetting> {
    private final ComponentProvider module;
    /**
     * Null until attach runs; get() must not be called before linking.
     */
    private Binding<Context> contextBinding;

    public ProvideAccountSettingProvidesAdapter(ComponentProvider module) {
      // The arguments are the binding key, singleton=true, and the module class and method name.
      // Because of the singleton flag the linker caches the first result, so provideAccountSetting
      // runs once per graph.
      super("cn.com.calvelor.www.core.SharedPreferencesSetting", true, "cn.com.calvelor.www.modules.ComponentProvider", "provideAccountSetting");
      this.module = module;
      // Marks the binding as library so graph validation accepts it even when nothing injects it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // A qualified key is the annotation text, a slash, then the type.
      // "@...ApplicationContext()/android.content.Context" matches only the ContextProvider
      // binding, never a plain Context request.
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Context binding lets the graph check it exists and link it before this one;
      // leaving it out would hide the dependency from validation.
      getBindings.add(contextBinding);
    }

    @Override public SharedPreferencesSetting get() {
      // The context is read at call time from the linked binding, which is ContextProvider's
      // singleton application instance.
      return module.provideAccountSetting(contextBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link yolu.tools.volley.RequestQueue} using the {@link ComponentProvider}
   * module.
   */
  public static final class ProvideRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue>
      implements Provider<RequestQueue> {
    private final ComponentProvider module;
    private Binding<Context> contextBinding;

    public ProvideRequestQueueProvidesAdapter(ComponentProvider module) {
      super("yolu.tools.volley.RequestQueue", true, "cn.com.calvelor.www.modules.ComponentProvider", "provideRequestQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
    }

    @Override public RequestQueue get() {
      // Builds the queue through provideRequestQueue with the same linked application Context.
      return module.provideRequestQueue(contextBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link yolu.tools.task.TaskQueue} using the {@link ComponentProvider}
   * module.
   */
  public static final class ProvideTaskQueueProvidesAdapter extends ProvidesBinding<TaskQueue>
      implements Provider<TaskQueue> {
    private final ComponentProvider module;
    private Binding<Context> contextBinding;

    public ProvideTaskQueueProvidesAdapter(ComponentProvider module) {
      super("yolu.tools.task.TaskQueue", true, "cn.com.calvelor.www.modules.ComponentProvider", "provideTaskQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
    }

    @Override public TaskQueue get() {
      // Each lookup goes through the singleton wrapper, so provideTaskQueue, and the start call
      // inside it, run once per graph.
      return module.provideTaskQueue(contextBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link com.google.common.eventbus.EventBus} using the {@link ComponentProvider}
   * module.
   */
  public static final class GetEventBusProvidesAdapter extends ProvidesBinding<EventBus>
      implements Provider<EventBus> {
    /**
     * getEventBus takes no arguments, so this adapter keeps only the module and relies on the base
     * class's empty attach and getDependencies.
     */
    private final ComponentProvider module;

    public GetEventBusProvidesAdapter(ComponentProvider module) {
      super("com.google.common.eventbus.EventBus", true, "cn.com.calvelor.www.modules.ComponentProvider", "getEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public EventBus get() {
      return module.getEventBus();
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.core.NormenexApi} using the {@link ComponentProvider}
   * module.
   */
  public static final class GetApiProvidesAdapter extends ProvidesBinding<NormenexApi>
      implements Provider<NormenexApi> {
    private final ComponentProvider module;
    private Binding<Context> contextBinding;
    private Binding<RequestQueue> queueBinding;

    public GetApiProvidesAdapter(ComponentProvider module) {
      super("cn.com.calvelor.www.core.NormenexApi", true, "cn.com.calvelor.www.modules.ComponentProvider", "getApi");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
      // Resolves to this module's own RequestQueue binding, so NormenexApi shares the single started
      // queue.
      queueBinding = (Binding<RequestQueue>) linker.requestBinding("yolu.tools.volley.RequestQueue", ComponentProvider.class, getClass().getClassLoader());
    }

    /**
     * Both bindings are reported, so validation fails if either the Context or the RequestQueue
     * key is missing from the graph.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
      getBindings.add(queueBinding);
    }

    @Override public NormenexApi get() {
      // Arguments are passed in getApi's parameter order, context then queue; changing the module
      // signature means changing this call and attach together.
      return module.getApi(contextBinding.get(), queueBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.manager.FileManager} using the {@link ComponentProvider}
   * module.
   */
  public static final class GetFileManagerProvidesAdapter extends ProvidesBinding<FileManager>
      implements Provider<FileManager> {
    private final ComponentProvider module;
    private Binding<Context> contextBinding;

    public GetFileManagerProvidesAdapter(ComponentProvider module) {
      super("cn.com.calvelor.www.manager.FileManager", true, "cn.com.calvelor.www.modules.ComponentProvider", "getFileManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
    }

    @Override public FileManager get() {
      // FileManager is built from the application Context alone.
      return module.getFileManager(contextBinding.get());
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link cn.com.calvelor.www.manager.JsonManager} using the {@link ComponentProvider}
   * module.
   */
  public static final class GetJsonManagerProvidesAdapter extends ProvidesBinding<JsonManager>
      implements Provider<JsonManager> {
    private final ComponentProvider module;
    private Binding<Context> contextBinding;

    public GetJsonManagerProvidesAdapter(ComponentProvider module) {
      super("cn.com.calvelor.www.manager.JsonManager", true, "cn.com.calvelor.www.modules.ComponentProvider", "getJsonManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextBinding);
    }

    @Override public JsonManager get() {
      // The JsonManager returned carries the mapper configured in getJsonManager, and
      // ManagerProvider's NotificationManager receives the same instance.
      return module.getJsonManager(contextBinding.get());
    }
  }
}
