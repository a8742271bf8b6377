/*
 * Dagger factory that builds a new AccountSettingPresenter on every get(). It takes an
 * AccountDataManager from its provider for the constructor, then lets the members injector fill
 * any injected fields. create is a static shortcut to the constructor.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.AccountDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSettingPresenterFactory implements Factory<AccountSettingPresenter> {
  private final MembersInjector<AccountSettingPresenter> membersInjector;
  private final Provider<AccountDataManager> accountDataManagerProvider;

  public AccountSettingPresenterFactory(
      MembersInjector<AccountSettingPresenter> membersInjector,
      Provider<AccountDataManager> accountDataManagerProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise null arguments are
    // stored without any check.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert accountDataManagerProvider != null;
    this.accountDataManagerProvider = accountDataManagerProvider;
  }

  @Override
  public AccountSettingPresenter get() {
    return createInstance();
  }

  public AccountSettingPresenter createInstance() {
    AccountSettingPresenter accountSettingPresenter =
        new AccountSettingPresenter(accountDataManagerProvider.get());
    // Members injection runs after construction, so injected fields are not yet set while the
    // constructor runs.
    membersInjector.injectMembers(accountSettingPresenter);
    return accountSettingPresenter;
  }

  public static Factory<AccountSettingPresenter> create(
      MembersInjector<AccountSettingPresenter> membersInjector,
      Provider<AccountDataManager> accountDataManagerProvider) {
    return new AccountSettingPresenterFactory(membersInjector, accountDataManagerProvider);
  }
}
