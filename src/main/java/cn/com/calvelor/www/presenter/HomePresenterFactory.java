/*
 * Dagger factory for HomePresenter: each get call builds a new presenter from the home data
 * manager provider and then runs member injection, with no caching between calls.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.manager.HomeDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenterFactory implements Factory<HomePresenter> {
  private final MembersInjector<HomePresenter> membersInjector;
  private final Provider<HomeDataManager> dataManagerProvider;

  @Override
  public HomePresenter get() {
    return newInstance();
  }

  public HomePresenterFactory(
      MembersInjector<HomePresenter> membersInjector,
      Provider<HomeDataManager> dataManagerProvider) {
    // Null checks are assertions, active only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public HomePresenter newInstance() {
    // Constructor injection first, member injection second, so the constructor must not depend on
    // injected fields.
    HomePresenter result = new HomePresenter(dataManagerProvider.get());
    membersInjector.injectMembers(result);
    return result;
  }

  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> membersInjector,
      Provider<HomeDataManager> dataManagerProvider) {
    return new HomePresenterFactory(membersInjector, dataManagerProvider);
  }
}
