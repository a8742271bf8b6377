/*
 * Builds LinePresenterImpl objects for Dagger. Each get() call constructs a new presenter from a
 * BusDataManager supplied by the provider, runs member injection on it, and returns it.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LinePresenterFactory
  implements Factory<LinePresenterImpl>
{
  private final MembersInjector<LinePresenterImpl> membersInjector;
  private final Provider<BusDataManager> busDataManagerProvider;

  public LinePresenterFactory(MembersInjector<LinePresenterImpl> paramMembersInjector, Provider<BusDataManager> paramProvider)
  {
    assert (paramMembersInjector != null);
    this.membersInjector = paramMembersInjector;
    assert (paramProvider != null);
    this.busDataManagerProvider = paramProvider;
  }

  @Override
  public LinePresenterImpl get()
  {
    // A BusDataManager is requested from the provider on every call; whether instances repeat
    // depends on the provider's scope.
    LinePresenterImpl presenter = new LinePresenterImpl(this.busDataManagerProvider.get());
    // Member injection runs only after construction, so the constructor cannot rely on injected
    // members.
    this.membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<LinePresenterImpl> create(MembersInjector<LinePresenterImpl> paramMembersInjector, Provider<BusDataManager> paramProvider)
  {
    return new LinePresenterFactory(paramMembersInjector, paramProvider);
  }
}
