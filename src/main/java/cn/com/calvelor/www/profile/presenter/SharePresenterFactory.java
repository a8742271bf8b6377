/*
 * Dagger factory that returns a new SharePresenter from each get(). It builds the presenter with a
 * ProfileDataManager from the provider and then applies members injection. The SharePresenter
 * constructor registers with EventBusUtil, so every call to get() also adds a registration.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharePresenterFactory implements Factory<SharePresenter> {
  private final MembersInjector<SharePresenter> membersInjector;
  private final Provider<ProfileDataManager> profileDataManagerProvider;

  public SharePresenterFactory(
      MembersInjector<SharePresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    // Enforced only when Java assertions are switched on.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileDataManagerProvider != null;
    this.profileDataManagerProvider = profileDataManagerProvider;
  }

  @Override
  public SharePresenter get() {
    return createInstance();
  }

  public SharePresenter createInstance() {
    SharePresenter sharePresenter = new SharePresenter(profileDataManagerProvider.get());
    // Injection happens after the constructor has already registered the instance for events.
    membersInjector.injectMembers(sharePresenter);
    return sharePresenter;
  }

  public static Factory<SharePresenter> create(
      MembersInjector<SharePresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    return new SharePresenterFactory(membersInjector, profileDataManagerProvider);
  }
}
