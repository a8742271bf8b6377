/*
 * Builds TicketDetailPresenter instances for dependency injection. Each get() call constructs a
 * new presenter from the profile manager that the provider returns, then runs member injection on
 * it, so callers never share an instance.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<TicketDetailPresenter> {
  private final MembersInjector<TicketDetailPresenter> membersInjector;

  private final Provider<ProfileDataManager> profileManagerProvider;

  public ProfilePresenterFactory(
      MembersInjector<TicketDetailPresenter> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider) {
    // The asserts check for null arguments only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileManagerProvider != null;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public TicketDetailPresenter get() {
    return createInstance();
  }

  public TicketDetailPresenter createInstance() {
    TicketDetailPresenter ticketDetailPresenter =
        new TicketDetailPresenter(profileManagerProvider.get());
    membersInjector.injectMembers(ticketDetailPresenter);
    return ticketDetailPresenter;
  }

  public static Factory<TicketDetailPresenter> create(
      MembersInjector<TicketDetailPresenter> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider) {
    return new ProfilePresenterFactory(membersInjector, profileManagerProvider);
  }
}
