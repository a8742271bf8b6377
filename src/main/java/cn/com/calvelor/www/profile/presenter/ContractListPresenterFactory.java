/*
 * Builds a ContractListPresenterImpl for dependency injection. Each get() call creates a new
 * presenter from profile, bus and shuttle data managers, taken from their providers, and then runs
 * member injection on it. The constructor of the built presenter registers it on the event bus, so
 * every call to get() adds one more registered subscriber until that presenter's view is detached.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContractListPresenterFactory implements Factory<ContractListPresenterImpl> {
  private final MembersInjector<ContractListPresenterImpl> membersInjector;

  private final Provider<ProfileDataManager> profileManagerProvider;

  private final Provider<BusDataManager> busManagerProvider;

  private final Provider<ShuttleDataManager> shuttleManagerProvider;

  public ContractListPresenterFactory(
      MembersInjector<ContractListPresenterImpl> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider,
      Provider<BusDataManager> busManagerProvider,
      Provider<ShuttleDataManager> shuttleManagerProvider) {
    // The asserts reject null arguments only when assertions are enabled; otherwise a null
    // surfaces on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileManagerProvider != null;
    this.profileManagerProvider = profileManagerProvider;
    assert busManagerProvider != null;
    this.busManagerProvider = busManagerProvider;
    assert shuttleManagerProvider != null;
    this.shuttleManagerProvider = shuttleManagerProvider;
  }

  @Override
  public ContractListPresenterImpl get() {
    return createInstance();
  }

  public ContractListPresenterImpl createInstance() {
    ContractListPresenterImpl contractListPresenterImpl =
        new ContractListPresenterImpl(
            profileManagerProvider.get(), busManagerProvider.get(), shuttleManagerProvider.get());
    // Injection runs after the constructor, which has already registered the presenter on the
    // event bus.
    membersInjector.injectMembers(contractListPresenterImpl);
    return contractListPresenterImpl;
  }

  /**
   * Only wraps its arguments; no presenter is built until get() is called.
   */
  public static Factory<ContractListPresenterImpl> create(
      MembersInjector<ContractListPresenterImpl> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider,
      Provider<BusDataManager> busManagerProvider,
      Provider<ShuttleDataManager> shuttleManagerProvider) {
    return new ContractListPresenterFactory(
        membersInjector, profileManagerProvider, busManagerProvider, shuttleManagerProvider);
  }
}
