/*
 * Dagger factory that builds AccountInfoPresenterImpl. Each get() pulls an AccountDataManager from
 * its provider, passes it to the constructor, and then runs the members injector on the new
 * instance before returning it.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.AccountDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountPresenterFactory implements Factory<AccountInfoPresenterImpl> {
    private final MembersInjector<AccountInfoPresenterImpl> membersInjector;
    private final Provider<AccountDataManager> accountDataManagerProvider;

    public AccountPresenterFactory(
            MembersInjector<AccountInfoPresenterImpl> membersInjector,
            Provider<AccountDataManager> accountDataManagerProvider) {
        // The asserts reject null arguments only when the JVM runs with assertions enabled.
        // Otherwise a null is stored, and get() later throws a NullPointerException when it
        // dereferences it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert accountDataManagerProvider != null;
        this.accountDataManagerProvider = accountDataManagerProvider;
    }

    @Override
    public AccountInfoPresenterImpl get() {
        AccountInfoPresenterImpl instance =
                new AccountInfoPresenterImpl(accountDataManagerProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<AccountInfoPresenterImpl> create(
            MembersInjector<AccountInfoPresenterImpl> membersInjector,
            Provider<AccountDataManager> accountDataManagerProvider) {
        return new AccountPresenterFactory(membersInjector, accountDataManagerProvider);
    }
}
