/*
 * Dagger factory creating a new BusLinePresenter on each get() from the provided bus data manager,
 * then injecting its members.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusPresenterFactory implements Factory<BusLinePresenter> {
    private final MembersInjector<BusLinePresenter> membersInjector;
    private final Provider<BusDataManager> busDataManagerProvider;

    public BusPresenterFactory(MembersInjector<BusLinePresenter> membersInjector, Provider<BusDataManager> busDataManagerProvider) {
        // These checks run only when Java assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert busDataManagerProvider != null;
        this.busDataManagerProvider = busDataManagerProvider;
    }

    @Override
    public BusLinePresenter get() {
        BusLinePresenter instance = new BusLinePresenter(busDataManagerProvider.get());
        // Member injection happens after construction, so the fields it sets are unavailable in
        // the constructor.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static creation point used in place of the public constructor.
     */
    public static Factory<BusLinePresenter> create(MembersInjector<BusLinePresenter> membersInjector, Provider<BusDataManager> busDataManagerProvider) {
        return new BusPresenterFactory(membersInjector, busDataManagerProvider);
    }

}
