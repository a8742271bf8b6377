/*
 * Builds UnlockPresenter instances for dependency injection. Each get call takes the values
 * supplied by the bicycle and config data manager providers and passes them to the constructor.
 * The members injector then fills injected fields. createPresenter does the same work as get, and
 * create is a static shortcut for the constructor.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnlockPresenterFactory implements Factory<UnlockPresenter> {
    private final MembersInjector<UnlockPresenter> membersInjector;

    private final Provider<BicycleDataManager> bicycleDataManagerProvider;

    private final Provider<ConfigDataManager> configDataManagerProvider;

    public UnlockPresenterFactory(MembersInjector<UnlockPresenter> membersInjector, Provider<BicycleDataManager> bicycleDataManagerProvider, Provider<ConfigDataManager> configDataManagerProvider) {
        // The asserts reject null arguments only when the JVM runs with assertions enabled;
        // otherwise a null provider fails later, in createPresenter.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert bicycleDataManagerProvider != null;
        this.bicycleDataManagerProvider = bicycleDataManagerProvider;
        assert configDataManagerProvider != null;
        this.configDataManagerProvider = configDataManagerProvider;
    }

    @Override
    public UnlockPresenter get() {
        return createPresenter();
    }

    public UnlockPresenter createPresenter() {
        UnlockPresenter instance = new UnlockPresenter(bicycleDataManagerProvider.get(), configDataManagerProvider.get());
        // Injection runs after the constructor, so injected members are still unset while the
        // constructor runs.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<UnlockPresenter> create(MembersInjector<UnlockPresenter> membersInjector, Provider<BicycleDataManager> bicycleDataManagerProvider, Provider<ConfigDataManager> configDataManagerProvider) {
        return new UnlockPresenterFactory(membersInjector, bicycleDataManagerProvider, configDataManagerProvider);
    }
}
