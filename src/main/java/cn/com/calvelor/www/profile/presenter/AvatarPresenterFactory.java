/*
 * Builds AvatarPresenter objects for Dagger. Each get() calls the constructor with an
 * AccountDataManager from the provider, which also reads the user info at that point, and then
 * runs the members injector. create only wraps the arguments in a new factory.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.AccountDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvatarPresenterFactory implements Factory<AvatarPresenter> {
  private final MembersInjector<AvatarPresenter> membersInjector;

  private final Provider<AccountDataManager> accountDataManagerProvider;

  public AvatarPresenterFactory(
      MembersInjector<AvatarPresenter> membersInjector,
      Provider<AccountDataManager> accountDataManagerProvider) {
    // These asserts apply only with assertions enabled; without them a null argument is stored and
    // fails later, in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert accountDataManagerProvider != null;
    this.accountDataManagerProvider = accountDataManagerProvider;
  }

  @Override
  public AvatarPresenter get() {
    AvatarPresenter avatarPresenter = new AvatarPresenter(accountDataManagerProvider.get());
    membersInjector.injectMembers(avatarPresenter);
    return avatarPresenter;
  }

  public static Factory<AvatarPresenter> create(
      MembersInjector<AvatarPresenter> membersInjector,
      Provider<AccountDataManager> accountDataManagerProvider) {
    return new AvatarPresenterFactory(membersInjector, accountDataManagerProvider);
  }
}
