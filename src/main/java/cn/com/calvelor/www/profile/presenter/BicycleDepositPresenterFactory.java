/*
 * Dagger factory for BicycleDepositPresenter. get() resolves the profile, account and config
 * managers from their providers in that order, passes them to the package-private constructor,
 * then applies member injection. Every get() call yields a new presenter.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BicycleDepositPresenterFactory implements Factory<BicycleDepositPresenter> {
    private final MembersInjector<BicycleDepositPresenter> membersInjector;
    private final Provider<ProfileDataManager> profileDataManagerProvider;
    private final Provider<AccountDataManager> accountDataManagerProvider;
    private final Provider<ConfigDataManager> configDataManagerProvider;

    public BicycleDepositPresenterFactory(
            MembersInjector<BicycleDepositPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider,
            Provider<AccountDataManager> accountDataManagerProvider,
            Provider<ConfigDataManager> configDataManagerProvider) {
        // Each assert guards one argument but runs only with assertions enabled; with them off a
        // null is stored, and get() throws a NullPointerException when it calls that provider.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert profileDataManagerProvider != null;
        this.profileDataManagerProvider = profileDataManagerProvider;
        assert accountDataManagerProvider != null;
        this.accountDataManagerProvider = accountDataManagerProvider;
        assert configDataManagerProvider != null;
        this.configDataManagerProvider = configDataManagerProvider;
    }

    @Override
    public BicycleDepositPresenter get() {
        // Argument order must match the presenter constructor (profile, account, config). The
        // constructor also reads the bicycle config from the config manager straight away.
        BicycleDepositPresenter instance =
                new BicycleDepositPresenter(
                        profileDataManagerProvider.get(),
                        accountDataManagerProvider.get(),
                        configDataManagerProvider.get());
        // Member injection runs after construction, so anything it sets isn't available inside the
        // constructor.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point that only wraps the constructor and takes the same four arguments in the
     * same order.
     */
    public static Factory<BicycleDepositPresenter> create(
            MembersInjector<BicycleDepositPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider,
            Provider<AccountDataManager> accountDataManagerProvider,
            Provider<ConfigDataManager> configDataManagerProvider) {
        return new BicycleDepositPresenterFactory(
                membersInjector,
                profileDataManagerProvider,
                accountDataManagerProvider,
                configDataManagerProvider);
    }
}
