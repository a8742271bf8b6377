/*
 * Dagger factory that builds a new BicycleMapPresenterImpl on each get(). It passes the three
 * provided dependencies to the @Inject constructor, then lets membersInjector fill in the new
 * instance's injected members. create() is the static entry point that wraps the four inputs.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BicycleMapPresenterImpl_Factory implements Factory<BicycleMapPresenterImpl> {
  private final MembersInjector<BicycleMapPresenterImpl> membersInjector;
  private final Provider<BicycleDataManager> bicycleDataManagerProvider;
  private final Provider<PreferencesHelper> preferencesProvider;
  private final Provider<ConfigDataManager> configDataManagerProvider;

  public BicycleMapPresenterImpl_Factory(
      MembersInjector<BicycleMapPresenterImpl> membersInjector,
      Provider<BicycleDataManager> bicycleDataManagerProvider,
      Provider<PreferencesHelper> preferencesProvider,
      Provider<ConfigDataManager> configDataManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise null inputs are stored
    // as given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert bicycleDataManagerProvider != null;
    this.bicycleDataManagerProvider = bicycleDataManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert configDataManagerProvider != null;
    this.configDataManagerProvider = configDataManagerProvider;
  }

  @Override
  public BicycleMapPresenterImpl get() {
    BicycleMapPresenterImpl presenter = new BicycleMapPresenterImpl(
        bicycleDataManagerProvider.get(),
        preferencesProvider.get(),
        configDataManagerProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<BicycleMapPresenterImpl> create(
      MembersInjector<BicycleMapPresenterImpl> membersInjector,
      Provider<BicycleDataManager> bicycleDataManagerProvider,
      Provider<PreferencesHelper> preferencesProvider,
      Provider<ConfigDataManager> configDataManagerProvider) {
    return new BicycleMapPresenterImpl_Factory(
        membersInjector,
        bicycleDataManagerProvider,
        preferencesProvider,
        configDataManagerProvider);
  }
}
