/*
 * Dagger factory that builds a BusOrderPresenter by passing the provided BusDataManager and
 * PreferencesHelper to its constructor, then running the members injector on the new instance.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class BusOrderPresenterFactory implements Factory<BusOrderPresenter> {
  private final MembersInjector<BusOrderPresenter> busOrderPresenterMembersInjector;

  private final Provider<BusDataManager> dataManagerProvider;

  private final Provider<PreferencesHelper> preferencesProvider;

  /**
   * The asserts run only when the JVM has assertions enabled. Otherwise a null argument is stored
   * and fails later, when get is called.
   */
  public BusOrderPresenterFactory(MembersInjector<BusOrderPresenter> busOrderPresenterMembersInjector, Provider<BusDataManager> dataManagerProvider, Provider<PreferencesHelper> preferencesProvider) {
    assert busOrderPresenterMembersInjector != null;
    this.busOrderPresenterMembersInjector = busOrderPresenterMembersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BusOrderPresenter get() {
    return createInstance();
  }

  /**
   * Each call fetches fresh values from both providers and returns a new presenter, with members
   * injected after the constructor has run.
   */
  public BusOrderPresenter createInstance() {
    BusOrderPresenter result = new BusOrderPresenter(dataManagerProvider.get(), preferencesProvider.get());
    this.busOrderPresenterMembersInjector.injectMembers(result);
    return result;
  }

  /**
   * Static entry point that only wraps the constructor.
   */
  public static Factory<BusOrderPresenter> create(MembersInjector<BusOrderPresenter> busOrderPresenterMembersInjector, Provider<BusDataManager> dataManagerProvider, Provider<PreferencesHelper> preferencesProvider) {
    return new BusOrderPresenterFactory(busOrderPresenterMembersInjector, dataManagerProvider, preferencesProvider);
  }
}
