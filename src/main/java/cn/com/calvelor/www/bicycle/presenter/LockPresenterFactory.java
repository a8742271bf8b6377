/*
 * Dagger factory producing a new LockPresenter on each get(), built from the provided data manager
 * and then member-injected.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.data.manager.BicycleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockPresenterFactory implements Factory<LockPresenter> {
    private final MembersInjector<LockPresenter> membersInjector;
    private final Provider<BicycleDataManager> bicycleDataManagerProvider;

    public LockPresenterFactory(MembersInjector<LockPresenter> membersInjector, Provider<BicycleDataManager> bicycleDataManagerProvider) {
        // Checked only when Java assertions are enabled; the providers are stored and not called
        // until get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert bicycleDataManagerProvider != null;
        this.bicycleDataManagerProvider = bicycleDataManagerProvider;
    }

    @Override
    public LockPresenter get() {
        LockPresenter instance = new LockPresenter(bicycleDataManagerProvider.get());
        // Injection runs after the constructor, so the presenter's injected fields are set only
        // from here on.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<LockPresenter> create(MembersInjector<LockPresenter> membersInjector, Provider<BicycleDataManager> bicycleDataManagerProvider) {
        return new LockPresenterFactory(membersInjector, bicycleDataManagerProvider);
    }
}
