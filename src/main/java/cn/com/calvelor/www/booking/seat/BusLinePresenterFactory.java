/*
 * Builds a BusLinePresenter for Dagger. Each get() pulls a data manager and a preferences helper
 * from their providers, passes them to the constructor, then runs the members injector on the new
 * instance, so every call yields a fresh presenter. The assert null checks only run when the JVM
 * has assertions enabled, and create is a static shortcut for the constructor.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusLinePresenterFactory implements Factory<BusLinePresenter> {
    private final MembersInjector<BusLinePresenter> membersInjector;
    private final Provider<BusDataManager> dataManagerProvider;
    private final Provider<PreferencesHelper> preferencesProvider;

    public BusLinePresenterFactory(MembersInjector<BusLinePresenter> membersInjector, Provider<BusDataManager> dataManagerProvider, Provider<PreferencesHelper> preferencesProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public BusLinePresenter get() {
        BusLinePresenter presenter = new BusLinePresenter(dataManagerProvider.get(), preferencesProvider.get());
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<BusLinePresenter> create(MembersInjector<BusLinePresenter> membersInjector, Provider<BusDataManager> dataManagerProvider, Provider<PreferencesHelper> preferencesProvider) {
        return new BusLinePresenterFactory(membersInjector, dataManagerProvider, preferencesProvider);
    }
}
