/*
 * Builds HomeActionPresenter instances for dependency injection. Each get() pulls a BadgeManager,
 * BusDataManager and ShuttleDataManager from their providers, calls the presenter's constructor
 * with them in that order, and then runs the members injector on the new instance before returning
 * it. create() is the static entry point that wraps the four collaborators in a new factory.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Description: <HomeActionPresenterFactory><br>
 */
public final class HomeActionPresenterFactory implements Factory {
    private final MembersInjector<HomeActionPresenter> membersInjector;

    private final Provider<BadgeManager> badgeManagerProvider;

    private final Provider<BusDataManager> busDataManagerProvider;

    private final Provider<ShuttleDataManager> shuttleDataManagerProvider;

    public HomeActionPresenterFactory(
            MembersInjector<HomeActionPresenter> membersInjector,
            Provider<BadgeManager> badgeManagerProvider,
            Provider<BusDataManager> busDataManagerProvider,
            Provider<ShuttleDataManager> shuttleDataManagerProvider) {
        // These asserts run only when Java assertions are enabled; with them off, a null provider
        // fails later, inside get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert badgeManagerProvider != null;
        this.badgeManagerProvider = badgeManagerProvider;
        assert busDataManagerProvider != null;
        this.busDataManagerProvider = busDataManagerProvider;
        assert shuttleDataManagerProvider != null;
        this.shuttleDataManagerProvider = shuttleDataManagerProvider;
    }

    @Override
    public HomeActionPresenter get() {
        // A new presenter is created on every call and the providers are asked again each time, so
        // what they return decides whether managers are shared.
        HomeActionPresenter instance =
                new HomeActionPresenter(
                        badgeManagerProvider.get(), busDataManagerProvider.get(), shuttleDataManagerProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<HomeActionPresenter> create(
            MembersInjector<HomeActionPresenter> membersInjector,
            Provider<BadgeManager> badgeManagerProvider,
            Provider<BusDataManager> busDataManagerProvider,
            Provider<ShuttleDataManager> shuttleDataManagerProvider) {
        return new HomeActionPresenterFactory(membersInjector, badgeManagerProvider, busDataManagerProvider, shuttleDataManagerProvider);
    }
}
