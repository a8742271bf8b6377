/*
 * Dagger factory for ProfilePresenter: each get call creates a new presenter from the badge
 * manager and account data manager providers, then applies member injection; nothing is cached,
 * and each presenter builds its own badge listener.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BadgeManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final MembersInjector<ProfilePresenter> membersInjector;
  private final Provider<BadgeManager> badgeManagerProvider;
  private final Provider<AccountDataManager> accountDataManagerProvider;

  @Override
  public ProfilePresenter get() {
    return newInstance();
  }

  public ProfilePresenterFactory(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<BadgeManager> badgeManagerProvider,
      Provider<AccountDataManager> accountDataManagerProvider) {
    // These null checks are assertions and only run with Java assertions enabled; otherwise a null
    // provider fails later in newInstance.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert badgeManagerProvider != null;
    this.badgeManagerProvider = badgeManagerProvider;
    assert accountDataManagerProvider != null;
    this.accountDataManagerProvider = accountDataManagerProvider;
  }

  public ProfilePresenter newInstance() {
    // Providers are read on each call, badge manager first and account data manager second, before
    // member injection runs.
    ProfilePresenter result = new ProfilePresenter(badgeManagerProvider.get(), accountDataManagerProvider.get());
    membersInjector.injectMembers(result);
    return result;
  }

  public static Factory<ProfilePresenter> create(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<BadgeManager> badgeManagerProvider,
      Provider<AccountDataManager> accountDataManagerProvider) {
    return new ProfilePresenterFactory(membersInjector, badgeManagerProvider, accountDataManagerProvider);
  }
}
