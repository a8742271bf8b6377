/*
 * Builds a CompanyVerifyPresenterImpl for dependency injection. Each get() call creates a new
 * presenter from a badge manager and an account manager, taken fresh from their providers, and
 * then runs member injection on it. The static create method only wraps the three arguments, so
 * the same factory can be reused for many presenters.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BadgeManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanyVerifyPresenterFactory implements Factory<CompanyVerifyPresenterImpl> {
  private final MembersInjector<CompanyVerifyPresenterImpl> membersInjector;

  private final Provider<BadgeManager> badgeManagerProvider;

  private final Provider<AccountDataManager> accountManagerProvider;

  public CompanyVerifyPresenterFactory(
      MembersInjector<CompanyVerifyPresenterImpl> membersInjector,
      Provider<BadgeManager> badgeManagerProvider,
      Provider<AccountDataManager> accountManagerProvider) {
    // The three asserts check the arguments only when assertions are enabled; without them a null
    // provider fails later, on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert badgeManagerProvider != null;
    this.badgeManagerProvider = badgeManagerProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public CompanyVerifyPresenterImpl get() {
    return createInstance();
  }

  public CompanyVerifyPresenterImpl createInstance() {
    CompanyVerifyPresenterImpl companyVerifyPresenterImpl =
        new CompanyVerifyPresenterImpl(badgeManagerProvider.get(), accountManagerProvider.get());
    // Member injection runs only after construction, so the constructor cannot rely on any
    // injected field.
    membersInjector.injectMembers(companyVerifyPresenterImpl);
    return companyVerifyPresenterImpl;
  }

  public static Factory<CompanyVerifyPresenterImpl> create(
      MembersInjector<CompanyVerifyPresenterImpl> membersInjector,
      Provider<BadgeManager> badgeManagerProvider,
      Provider<AccountDataManager> accountManagerProvider) {
    return new CompanyVerifyPresenterFactory(
        membersInjector, badgeManagerProvider, accountManagerProvider);
  }
}
