/*
 * Builds PaymentPresenter objects for Dagger. Each get() call constructs a new presenter around a
 * BusDataManager taken from the provider, then runs the members injector on it before returning
 * it.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusPresenterFactory
  implements Factory<PaymentPresenter>
{
  private final MembersInjector<PaymentPresenter> membersInjector;
  private final Provider<BusDataManager> busDataManagerProvider;

  public BusPresenterFactory(MembersInjector<PaymentPresenter> membersInjector, Provider<BusDataManager> busDataManagerProvider)
  {
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (busDataManagerProvider != null);
    this.busDataManagerProvider = busDataManagerProvider;
  }

  @Override
  public PaymentPresenter get()
  {
    // The provider is asked for a BusDataManager on every call, so whether presenters share one
    // depends on how that provider is scoped.
    PaymentPresenter presenter = new PaymentPresenter(this.busDataManagerProvider.get());
    // Member injection runs only after the constructor returns, so the constructor cannot rely on
    // injected members.
    this.membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<PaymentPresenter> create(MembersInjector<PaymentPresenter> membersInjector, Provider<BusDataManager> busDataManagerProvider)
  {
    return new BusPresenterFactory(membersInjector, busDataManagerProvider);
  }
}
