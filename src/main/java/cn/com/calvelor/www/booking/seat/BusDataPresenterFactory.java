/*
 * Builds SeatChoosePresenter objects for Dagger. Each get() call pulls a BusDataManager from the
 * stored provider and passes it to the constructor. It then runs the members injector on the new
 * object before returning it. The static create method only wraps its two arguments in a new
 * factory.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusDataPresenterFactory implements Factory<SeatChoosePresenter> {
  private final MembersInjector<SeatChoosePresenter> membersInjector;
  private final Provider<BusDataManager> busDataManagerProvider;

  public BusDataPresenterFactory(MembersInjector<SeatChoosePresenter> membersInjector, Provider<BusDataManager> busDataManagerProvider) {
    // These asserts reject null collaborators only when assertions are enabled at runtime;
    // otherwise a null is stored and fails later inside createInstance.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert busDataManagerProvider != null;
    this.busDataManagerProvider = busDataManagerProvider;
  }

  @Override
  public SeatChoosePresenter get() {
    return createInstance();
  }

  public SeatChoosePresenter createInstance() {
    // Constructor injection runs before field injection, so fields set by the members injector are
    // not yet available while the constructor executes.
    SeatChoosePresenter instance = new SeatChoosePresenter(busDataManagerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SeatChoosePresenter> create(MembersInjector<SeatChoosePresenter> membersInjector, Provider<BusDataManager> busDataManagerProvider) {
    return new BusDataPresenterFactory(membersInjector, busDataManagerProvider);
  }
}
