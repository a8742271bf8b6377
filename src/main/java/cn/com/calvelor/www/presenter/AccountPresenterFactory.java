/*
 * Dagger factory for AccountPresenter: every get call builds a new presenter from the current
 * account data manager and preferences helper providers, then runs member injection on it; no
 * instance is cached.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.AccountDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountPresenterFactory implements Factory<AccountPresenter> {
  private final MembersInjector<AccountPresenter> membersInjector;
  private final Provider<AccountDataManager> accountDataManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  @Override
  public AccountPresenter get() {
    return newInstance();
  }

  /**
   * The null checks are Java assertions, so they only run when assertions are enabled; otherwise a
   * null provider surfaces later in newInstance.
   */
  public AccountPresenterFactory(
      MembersInjector<AccountPresenter> membersInjector,
      Provider<AccountDataManager> accountDataManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert accountDataManagerProvider != null;
    this.accountDataManagerProvider = accountDataManagerProvider;
    assert preferencesHelperProvider != null;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  /**
   * Constructor injection comes first and member injection second, so the presenter's constructor
   * cannot rely on injected fields.
   */
  public AccountPresenter newInstance() {
    AccountPresenter result = new AccountPresenter(accountDataManagerProvider.get(), preferencesHelperProvider.get());
    membersInjector.injectMembers(result);
    return result;
  }

  public static Factory<AccountPresenter> create(
      MembersInjector<AccountPresenter> membersInjector,
      Provider<AccountDataManager> accountDataManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new AccountPresenterFactory(membersInjector, accountDataManagerProvider, preferencesHelperProvider);
  }
}
