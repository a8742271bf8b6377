/*
 * Builds AccountPresenter instances for Dagger. Each get call asks the provider for an
 * AccountDataManager, constructs a new presenter with it, and then runs the members injector on it
 * before returning it, so injected fields are set only after construction.
 */
package cn.com.calvelor.www.account;

import cn.com.calvelor.www.data.manager.AccountDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountPresenterFactory implements Factory<AccountPresenter> {
    private final MembersInjector<AccountPresenter> membersInjector;
    private final Provider<AccountDataManager> dataManagerProvider;

    public AccountPresenterFactory(MembersInjector<AccountPresenter> membersInjector, Provider<AccountDataManager> dataManagerProvider)  {
        // These checks run only when the JVM enables assertions; otherwise a null argument is
        // stored and fails later, when get is called.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public AccountPresenter get() {
        return createPresenter();
    }

    public AccountPresenter createPresenter() {
        AccountPresenter accountPresenter = new AccountPresenter(dataManagerProvider.get());
        membersInjector.injectMembers(accountPresenter);
        return accountPresenter;
    }

    public static Factory<AccountPresenter> create(MembersInjector<AccountPresenter> membersInjector, Provider<AccountDataManager> dataManagerProvider) {
        return new AccountPresenterFactory(membersInjector, dataManagerProvider);
    }
}
