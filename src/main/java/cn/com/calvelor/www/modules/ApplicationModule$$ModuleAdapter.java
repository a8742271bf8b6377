/*
 * Registers ten singleton bindings in the Dagger graph, each backed by one provides method of
 * ApplicationModule. The constructor passes the module's metadata to the runtime, and getBindings
 * adds one binding per provided type under its key string. Each nested binding then follows the
 * linker's order: attach resolves the keys it needs, getDependencies reports them for validation,
 * and get calls the module method with the resolved values. Every binding made in one getBindings
 * call shares that call's module instance. Key strings must match what other bindings request,
 * which is how AccountManager's binding feeds ContractManager and TravelManager.
 */
package cn.com.calvelor.www.modules;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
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

import com.google.common.eventbus.EventBus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import yolu.tools.task.TaskQueue;

/**
 * A manifest of {@code @Provides} methods for {@link ApplicationModule}.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * The "members/" prefix marks NormenexApplication as a type whose fields this graph injects,
   * matching injects in the module annotation. This string must be edited by hand if that class is
   * renamed or moved.
   */
  private static final String[] INJECTS = { "members/cn.com.calvelor.www.core.NormenexApplication", };
  /**
   * Empty, because the graph injects no static fields for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Every module listed here is installed along with this one, so ComponentProvider's bindings
   * join the same graph whenever this adapter is used.
   */
  private static final Class<?>[] INCLUDES = {
      ComponentProvider.class,
  };

  /**
   * Arguments in order are module class, injectable keys, static injections, and overrides=false,
   * so these bindings may not replace others with the same key and a duplicate key is an error.
   * Then come includes, complete=true, so validation expects every requested key to resolve within
   * this module set, and library=true, so bindings nobody requests are not reported.
   */
  public ApplicationModule$$ModuleAdapter() {
    super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false,
        INCLUDES, true, true);
  }

  @Override
  public ApplicationModule newModule() {
    // Used when the runtime needs a module instance it was not handed, for example when the module
    // is reached through includes; this works because the module's constructor takes no arguments.
    return new ApplicationModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ApplicationModule module) {
    // Each key is the fully qualified type name with no qualifier prefix. It must match, character
    // for character, the string other bindings pass to requestBinding, or that dependency stays
    // unresolved when linking.
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.AccountManager", new GetAccountManagerProvidesAdapter(module));
    // Token is registered through GetSessionProvidesAdapter, and AccountManager's binding requests
    // this exact key for its session dependency.
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.Token", new GetSessionProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.LineManager", new GetLineManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.SearchManager", new GetSearchManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.UpYunManager", new GetUpYunManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.ContractManager", new GetContractManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.RetryManager", new GetRetryManagerProvidesAdapter(module));
    // IMManager sits in a different package from the other managers, so its key has a different
    // prefix. AccountManager's binding requests this same string.
    map.contributeProvidesBinding("cn.com.calvelor.www.im.manager.IMManager", new GetImManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.SupportFeatureManager", new GetSupportFeatureManagerProvidesAdapter(module));
    map.contributeProvidesBinding("cn.com.calvelor.www.manager.TravelManager", new GetTravelManagerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<TravelManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideTravelManager} method.
   *
   */
  public static final class GetTravelManagerProvidesAdapter extends ProvidesBinding<TravelManager>
      implements Provider<TravelManager> {
    /**
     * Dependency handles stay null until attach runs, so the linker must call attach before
     * getDependencies or get.
     */
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private Binding<TaskQueue> queue;
    private Binding<AccountManager> accountManager;
    /**
     * The module instance whose provideTravelManager get calls. It is the same instance every
     * sibling binding from one getBindings call holds.
     */
    private final ApplicationModule module;

    public GetTravelManagerProvidesAdapter(ApplicationModule module) {
      // Arguments are the key this binding satisfies and singleton=true, so the linker wraps the
      // binding and calls the module method at most once per graph. The last two are the module
      // class name and a method label used in diagnostics.
      super("cn.com.calvelor.www.manager.TravelManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getTravelManager");
      this.module = module;
      // Library status keeps validation from flagging this binding when nothing in the graph asks
      // for TravelManager.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The key prefix encodes the ApplicationContext qualifier, so only a Context bound with that
      // qualifier satisfies it, not a plain Context binding. ApplicationModule.class is the
      // requiredBy label shown in link errors, and the class loader is used to load just-in-time
      // bindings.
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
      queue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ApplicationModule.class, getClass().getClassLoader());
      // Resolves to the AccountManager binding this same module contributes. Because that binding
      // is a singleton, TravelManager and ContractManager receive one shared AccountManager
      // instance.
      accountManager = (Binding<AccountManager>) linker.requestBinding("cn.com.calvelor.www.manager.AccountManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports every handle set in attach so graph validation can find missing keys and cycles.
      // injectMembersBindings is left untouched because this binding injects no fields.
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
      getBindings.add(queue);
      getBindings.add(accountManager);
    }

    @Override
    public TravelManager get() {
      // Arguments must follow provideTravelManager's parameter order. Calling get on a dependency
      // may build it first, so AccountManager, and through it IMManager and Token, can be
      // constructed during this call.
      return module.provideTravelManager(contextSelector.get(), api.get(), eventBus.get(), jsonManager.get(), queue.get(), accountManager.get());
    }
  }

  /**
   * A {@code Binding<SupportFeatureManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideSupportFeatureManager} method.
   *
   */
  public static final class GetSupportFeatureManagerProvidesAdapter extends ProvidesBinding<SupportFeatureManager>
      implements Provider<SupportFeatureManager> {
    /**
     * Handles filled by attach; until then they are null.
     */
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private final ApplicationModule module;

    public GetSupportFeatureManagerProvidesAdapter(ApplicationModule module) {
      // Singleton and library like the TravelManager binding, but with four dependencies and none
      // on other managers of this module, so linking it pulls in no sibling bindings.
      super("cn.com.calvelor.www.manager.SupportFeatureManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getSupportFeatureManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
    }

    @Override
    public SupportFeatureManager get() {
      // Passes context, api, bus and json manager in the order provideSupportFeatureManager
      // declares them. Because the binding is a singleton, later requests get the cached result.
      return module.provideSupportFeatureManager(contextSelector.get(), api.get(), eventBus.get(), jsonManager.get());
    }
  }

  /**
   * A {@code Binding<IMManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideImManager} method.
   *
   */
  public static final class GetImManagerProvidesAdapter extends ProvidesBinding<IMManager>
      implements Provider<IMManager> {
    /**
     * Handles filled by attach. None of them point at AccountManager, which matters because
     * AccountManager requests IMManager.
     */
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private final ApplicationModule module;

    public GetImManagerProvidesAdapter(ApplicationModule module) {
      // This binding must not gain a dependency on AccountManager. AccountManager requests
      // IMManager, so that reverse edge would form a cycle between two provides methods.
      super("cn.com.calvelor.www.im.manager.IMManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getImManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
    }

    @Override
    public IMManager get() {
      // Builds the manager from four shared services in provideImManager's parameter order. The
      // singleton wrapper caches the result, and that cached instance is what AccountManager's
      // binding receives.
      return module.provideImManager(contextSelector.get(), api.get(), eventBus.get(), jsonManager.get());
    }
  }

  /**
   * A {@code Binding<RetryManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideRetryManager} method.
   *
   */
  public static final class GetRetryManagerProvidesAdapter extends ProvidesBinding<RetryManager>
      implements Provider<RetryManager> {
    /**
     * Same four dependencies as the IMManager and SearchManager bindings, resolved under the same
     * keys.
     */
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private final ApplicationModule module;

    public GetRetryManagerProvidesAdapter(ApplicationModule module) {
      // Singleton and library binding for RetryManager with no dependency on other managers of
      // this module.
      super("cn.com.calvelor.www.manager.RetryManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getRetryManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
    }

    @Override
    public RetryManager get() {
      // Delegates in provideRetryManager's parameter order; attach must already have run, or these
      // handles are null.
      return module.provideRetryManager(contextSelector.get(), api.get(), eventBus.get(), jsonManager.get());
    }
  }

  /**
   * A {@code Binding<ContractManager>} which implements
   * {@link Provider#get()} in order to back the
   * {@link ApplicationModule#provideContractManager} method.
   *
   */
  public static final class GetContractManagerProvidesAdapter extends ProvidesBinding<ContractManager>
      implements Provider<ContractManager> {
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private Binding<TaskQueue> taskQueue;
    /**
     * Requested from this same module, so linking ContractManager also links AccountManager,
     * IMManager and Token.
     */
    private Binding<AccountManager> accountManager;
    private final ApplicationModule module;

    public GetContractManagerProvidesAdapter(ApplicationModule module) {
      super("cn.com.calvelor.www.manager.ContractManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getContractManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
      // The field is named taskQueue, but it resolves the same TaskQueue key that other bindings
      // store in fields named queue, so all of them get whatever that key is bound to.
      taskQueue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ApplicationModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("cn.com.calvelor.www.manager.AccountManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
      getBindings.add(taskQueue);
      getBindings.add(accountManager);
    }

    @Override
    public ContractManager get() {
      // The first call may build AccountManager and its own dependencies through their bindings
      // before constructing ContractManager.
      return module.provideContractManager(contextSelector.get(), api.get(), eventBus.get(), jsonManager.get(), taskQueue.get(), accountManager.get());
    }
  }

  /**
   * A {@code Binding<UpYunManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideUpYunManager} method.
   *
   */
  public static final class GetUpYunManagerProvidesAdapter extends ProvidesBinding<UpYunManager>
      implements Provider<UpYunManager> {
    private Binding<Context> contextSelector;
    /**
     * Declared in the order context, queue, api, bus, matching provideUpYunManager. That order
     * differs from LineManager's, so attach, getDependencies and get must each keep this binding's
     * own order.
     */
    private Binding<TaskQueue> queue;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private final ApplicationModule module;

    public GetUpYunManagerProvidesAdapter(ApplicationModule module) {
      super("cn.com.calvelor.www.manager.UpYunManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getUpYunManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      queue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(queue);
      getBindings.add(api);
      getBindings.add(eventBus);
    }

    @Override
    public UpYunManager get() {
      // Unlike most bindings here, this one passes no JsonManager.
      return module.provideUpYunManager(contextSelector.get(), queue.get(), api.get(), eventBus.get());
    }
  }

  /**
   * A {@code Binding<SearchManager>} which implements
   * {@link Provider#get()} in order to back the
   * {@link ApplicationModule#provideSearchManager} method.
   *
   */
  public static final class GetSearchManagerProvidesAdapter extends ProvidesBinding<SearchManager>
      implements Provider<SearchManager> {
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private final ApplicationModule module;

    public GetSearchManagerProvidesAdapter(ApplicationModule module) {
      // Singleton and library binding with four shared-service dependencies and no sibling
      // managers.
      super("cn.com.calvelor.www.manager.SearchManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getSearchManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
    }

    @Override
    public SearchManager get() {
      // Delegates in provideSearchManager's parameter order.
      return module.provideSearchManager(contextSelector.get(), api.get(), eventBus.get(), jsonManager.get());
    }
  }

  /**
   * A {@code Binding<LineManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideLineManager} method.
   *
   */
  public static final class GetLineManagerProvidesAdapter extends ProvidesBinding<LineManager>
      implements Provider<LineManager> {
    private Binding<Context> contextSelector;
    private Binding<NormenexApi> api;
    /**
     * TaskQueue comes third here, after api, because provideLineManager declares its parameters in
     * that order.
     */
    private Binding<TaskQueue> queue;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private final ApplicationModule module;

    public GetLineManagerProvidesAdapter(ApplicationModule module) {
      super("cn.com.calvelor.www.manager.LineManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getLineManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      queue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(api);
      getBindings.add(queue);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
    }

    @Override
    public LineManager get() {
      // The argument order api, queue, bus, json must track provideLineManager. Reordering the
      // parameters there without changing this call would fail to compile only when the types
      // differ.
      return module.provideLineManager(contextSelector.get(), api.get(), queue.get(), eventBus.get(), jsonManager.get());
    }
  }

  /**
   * A {@code Binding<Token>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideSession} method.
   *
   */
  public static final class GetSessionProvidesAdapter extends ProvidesBinding<Token>
      implements Provider<Token> {
    /**
     * Handles in provideSession's parameter order: context, queue, api, bus, json manager.
     */
    private Binding<Context> contextSelector;
    private Binding<TaskQueue> queue;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private final ApplicationModule module;

    public GetSessionProvidesAdapter(ApplicationModule module) {
      // Binds Token under the key AccountManager requests, so when both are first needed, Token is
      // built before AccountManager.
      super("cn.com.calvelor.www.manager.Token", true, "cn.com.calvelor.www.modules.ApplicationModule", "getSession");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      queue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(queue);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
    }

    @Override
    public Token get() {
      // Built once per graph by the singleton wrapper, so every consumer of Token, including
      // AccountManager, shares one instance.
      return module.provideSession(contextSelector.get(), queue.get(), api.get(), eventBus.get(), jsonManager.get());
    }
  }

  /**
   * A {@code Binding<AccountManager>} which implements
   * {@link javax.inject.Provider#get()} in order to back the
   * {@link ApplicationModule#provideAccountManager} method.
   *
   */
  public static final class GetAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager>
      implements Provider<AccountManager> {
    private Binding<Context> contextSelector;
    /**
     * Among the bindings in this module, only this one requests SharedPreferencesSetting.
     */
    private Binding<SharedPreferencesSetting> preferencesSetting;
    private Binding<NormenexApi> api;
    private Binding<EventBus> eventBus;
    private Binding<JsonManager> jsonManager;
    private Binding<IMManager> imManager;
    private Binding<Token> session;
    private final ApplicationModule module;

    public GetAccountManagerProvidesAdapter(ApplicationModule module) {
      super("cn.com.calvelor.www.manager.AccountManager", true, "cn.com.calvelor.www.modules.ApplicationModule", "getAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      contextSelector = (Binding<Context>) linker.requestBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      // This key is not contributed by this adapter. The linker must find it elsewhere in the
      // graph, or linking AccountManager fails.
      preferencesSetting = (Binding<SharedPreferencesSetting>) linker.requestBinding("cn.com.calvelor.www.core.SharedPreferencesSetting", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<NormenexApi>) linker.requestBinding("cn.com.calvelor.www.core.NormenexApi", ApplicationModule.class, getClass().getClassLoader());
      eventBus = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
      // IMManager and Token are both bound by this module, which places AccountManager above them
      // in the dependency order and below ContractManager and TravelManager.
      imManager = (Binding<IMManager>) linker.requestBinding("cn.com.calvelor.www.im.manager.IMManager", ApplicationModule.class, getClass().getClassLoader());
      session = (Binding<Token>) linker.requestBinding("cn.com.calvelor.www.manager.Token", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextSelector);
      getBindings.add(preferencesSetting);
      getBindings.add(api);
      getBindings.add(eventBus);
      getBindings.add(jsonManager);
      getBindings.add(imManager);
      getBindings.add(session);
    }

    @Override
    public AccountManager get() {
      // On first use, builds IMManager and Token through their singleton bindings if they do not
      // exist yet, then constructs AccountManager. Later calls return the cached instance.
      return module.provideAccountManager(contextSelector.get(), preferencesSetting.get(), api.get(), eventBus.get(), jsonManager.get(), imManager.get(), session.get());
    }
  }
}
