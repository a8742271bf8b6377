/*
 * Dagger factory that builds a BicycleLockPresenter: get() takes a data manager and a config
 * manager from their providers, passes them to the constructor, then lets the members injector
 * fill any injected fields. Each get() call returns a new presenter.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BicyclePresenterFactory implements Factory<BicycleLockPresenter> {
    private final MembersInjector<BicycleLockPresenter> membersInjector;
    private final Provider<BicycleDataManager> bicycleDataManagerProvider;
    private final Provider<ConfigDataManager> configDataManagerProvider;

    public BicyclePresenterFactory(MembersInjector<BicycleLockPresenter> membersInjector,
                                   Provider<BicycleDataManager> bicycleDataManagerProvider,
                                   Provider<ConfigDataManager> configDataManagerProvider) {
        // These null checks run only when Java assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert bicycleDataManagerProvider != null;
        this.bicycleDataManagerProvider = bicycleDataManagerProvider;
        assert configDataManagerProvider != null;
        this.configDataManagerProvider = configDataManagerProvider;
    }

    @Override
    public BicycleLockPresenter get() {
        BicycleLockPresenter instance = new BicycleLockPresenter(bicycleDataManagerProvider.get()
                , configDataManagerProvider.get());
        // Member injection follows construction, so injected fields are not yet set inside the
        // constructor.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point returning a factory over the given injector and providers.
     */
    public static Factory<BicycleLockPresenter> create(MembersInjector<BicycleLockPresenter> membersInjector,
                                                       Provider<BicycleDataManager> bicycleDataManagerProvider,
                                                       Provider<ConfigDataManager> configDataManagerProvider) {
        return new BicyclePresenterFactory(membersInjector, bicycleDataManagerProvider, configDataManagerProvider);
    }
}
