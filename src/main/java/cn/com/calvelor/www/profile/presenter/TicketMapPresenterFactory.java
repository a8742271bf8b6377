/*
 * Dagger factory that makes a new TicketMapPresenter on every get(). It passes a
 * ProfileDataManager from its provider to the constructor and then runs members injection. Each
 * presenter's constructor sets up its own number formats and registers with EventBusUtil. So each
 * get() yields a separate set of caches and its own registration.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketMapPresenterFactory implements Factory<TicketMapPresenter> {
  private final MembersInjector<TicketMapPresenter> membersInjector;
  private final Provider<ProfileDataManager> profileDataManagerProvider;

  public TicketMapPresenterFactory(
      MembersInjector<TicketMapPresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    // These null checks apply only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileDataManagerProvider != null;
    this.profileDataManagerProvider = profileDataManagerProvider;
  }

  @Override
  public TicketMapPresenter get() {
    return createInstance();
  }

  public TicketMapPresenter createInstance() {
    TicketMapPresenter ticketMapPresenter = new TicketMapPresenter(profileDataManagerProvider.get());
    membersInjector.injectMembers(ticketMapPresenter);
    return ticketMapPresenter;
  }

  public static Factory<TicketMapPresenter> create(
      MembersInjector<TicketMapPresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    return new TicketMapPresenterFactory(membersInjector, profileDataManagerProvider);
  }
}
