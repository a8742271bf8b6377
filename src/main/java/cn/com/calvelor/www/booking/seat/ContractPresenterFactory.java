/*
 * Builds ContractPresenterImpl objects for Dagger. Each get() call constructs a new presenter from
 * a BusDataManager supplied by the provider, runs member injection on it, and returns it; create()
 * is only a static shortcut to the constructor.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContractPresenterFactory
  implements Factory<ContractPresenterImpl>
{
  private final MembersInjector<ContractPresenterImpl> membersInjector;
  private final Provider<BusDataManager> busDataManagerProvider;

  public ContractPresenterFactory(MembersInjector<ContractPresenterImpl> membersInjector, Provider<BusDataManager> busDataManagerProvider)
  {
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (busDataManagerProvider != null);
    this.busDataManagerProvider = busDataManagerProvider;
  }

  @Override
  public ContractPresenterImpl get()
  {
    // A BusDataManager is requested from the provider on every call; whether instances repeat
    // depends on that provider's scope.
    ContractPresenterImpl presenter = new ContractPresenterImpl(this.busDataManagerProvider.get());
    // Injected members are filled only after construction, so they are not available inside the
    // constructor.
    this.membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<ContractPresenterImpl> create(MembersInjector<ContractPresenterImpl> membersInjector, Provider<BusDataManager> busDataManagerProvider)
  {
    return new ContractPresenterFactory(membersInjector, busDataManagerProvider);
  }
}
