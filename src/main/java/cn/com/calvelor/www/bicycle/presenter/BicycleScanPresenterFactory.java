/*
 * Builds BicycleScanPresenter for dependency injection. Each call to get takes one instance from
 * each of the four manager providers and passes them to the injected constructor. It then runs the
 * members injector on the new presenter. The static create method only wraps the constructor.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.HomeDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BicycleScanPresenterFactory implements Factory<BicycleScanPresenter> {
  private final MembersInjector<BicycleScanPresenter> membersInjector;

  private final Provider<BicycleDataManager> bicycleManagerProvider;

  private final Provider<HomeDataManager> homeManagerProvider;

  private final Provider<ConfigDataManager> configManagerProvider;

  private final Provider<BadgeManager> badgeManagerProvider;

  public BicycleScanPresenterFactory(MembersInjector<BicycleScanPresenter> membersInjector, Provider<BicycleDataManager> bicycleManagerProvider, Provider<HomeDataManager> homeManagerProvider, Provider<ConfigDataManager> configManagerProvider, Provider<BadgeManager> badgeManagerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later in createInstance.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert bicycleManagerProvider != null;
    this.bicycleManagerProvider = bicycleManagerProvider;
    assert homeManagerProvider != null;
    this.homeManagerProvider = homeManagerProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert badgeManagerProvider != null;
    this.badgeManagerProvider = badgeManagerProvider;
  }

  @Override
  public BicycleScanPresenter get() {
    return createInstance();
  }


  /**
   * Builds a new presenter on every call; whether the managers are shared between presenters
   * depends on what their providers return.
   */
  public BicycleScanPresenter createInstance(){
    BicycleScanPresenter instance =
        new BicycleScanPresenter(bicycleManagerProvider.get(), homeManagerProvider.get(), configManagerProvider.get(), badgeManagerProvider.get());
    // Constructor arguments are supplied first, and members injection runs afterwards on the fully
    // constructed instance.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BicycleScanPresenter> create(MembersInjector<BicycleScanPresenter> membersInjector, Provider<BicycleDataManager> bicycleManagerProvider, Provider<HomeDataManager> homeManagerProvider, Provider<ConfigDataManager> configManagerProvider, Provider<BadgeManager> badgeManagerProvider) {
    return new BicycleScanPresenterFactory(membersInjector, bicycleManagerProvider, homeManagerProvider, configManagerProvider, badgeManagerProvider);
  }
}
