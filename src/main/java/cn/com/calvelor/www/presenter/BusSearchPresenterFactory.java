/*
 * Dagger factory for BusSearchPresenter: each get call constructs a new presenter with the bus
 * data manager from its provider and then applies member injection, so every caller gets its own
 * search state.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusSearchPresenterFactory implements Factory<BusSearchPresenter> {
  private final MembersInjector<BusSearchPresenter> membersInjector;
  private final Provider<BusDataManager> busDataManagerProvider;

  @Override
  public BusSearchPresenter get() {
    return newInstance();
  }

  public BusSearchPresenterFactory(
      MembersInjector<BusSearchPresenter> membersInjector,
      Provider<BusDataManager> busDataManagerProvider) {
    // These checks are assertions and run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert busDataManagerProvider != null;
    this.busDataManagerProvider = busDataManagerProvider;
  }

  /**
   * Member injection runs after the constructor has already created the throttle timer.
   */
  public BusSearchPresenter newInstance() {
    BusSearchPresenter result = new BusSearchPresenter(busDataManagerProvider.get());
    membersInjector.injectMembers(result);
    return result;
  }

  public static Factory<BusSearchPresenter> create(
      MembersInjector<BusSearchPresenter> membersInjector,
      Provider<BusDataManager> busDataManagerProvider) {
    return new BusSearchPresenterFactory(membersInjector, busDataManagerProvider);
  }
}
