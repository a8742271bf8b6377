package cn.com.calvelor.www.modules;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides a means of resolving bindings for a given module.
 * Aggregates the bindings and view injections from a single {@code @dagger.Module}-annotated
 * class, and exposes the {@code @Inject} and {@code @Provide} annotated methods and fields as
 * {@link dagger.internal.Binding} implementations.
 */
public final class ContextProvider$$ModuleAdapter extends ModuleAdapter<ContextProvider> {
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * No includes. The other modules depend on this one, not the reverse.
   */
  private static final Class<?>[] INCLUDES = {

  };

  /**
   * No newModule override, because ContextProvider needs a NormenexApplication. The instance must be
   * passed in when the graph is created.
   */
  public ContextProvider$$ModuleAdapter() {
    super(ContextProvider.class, INJECTS, STATIC_INJECTIONS, false , INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, ContextProvider module) {
    // This is the key every @ApplicationContext request in the other modules names. Changing the
    // qualifier or type here breaks all of them.
    map.contributeProvidesBinding("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.AlarmManager", new ProvideAlarmManagerProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link android.app.AlarmManager} using the {@link ContextProvider}
   * module.
   */
  public static final class ProvideAlarmManagerProvidesAdapter extends ProvidesBinding<AlarmManager>
      implements Provider<AlarmManager> {
    private final ContextProvider module;

    public ProvideAlarmManagerProvidesAdapter(ContextProvider module) {
      // Singleton flag matches @Singleton on provideAlarmManager.
      super("android.app.AlarmManager", true, "cn.com.calvelor.www.modules.ContextProvider", "provideAlarmManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public AlarmManager get() {
      return module.provideAlarmManager();
    }
  }

  /**
   * A {@link ProvidesBinding} used to create instances
   * for {@link android.content.Context} using the {@link ContextProvider}
   * module.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final ContextProvider module;

    public ProvideApplicationContextProvidesAdapter(ContextProvider module) {
      // Singleton flag matches @Singleton. The module returns the same application object anyway.
      super("@cn.com.calvelor.www.qualifiers.ApplicationContext()/android.content.Context", true, "cn.com.calvelor.www.modules.ContextProvider", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No dependencies to attach. The context comes from the module's own field.
     */
    @Override public Context get() {
      return module.provideApplicationContext();
    }
  }
}
