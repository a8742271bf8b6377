/*
 * Dagger Factory that builds a SeatSelectPresenter. Each get call creates a new instance from the
 * BusDataManager the provider supplies, then has the members injector fill its injectable members.
 * Because the constructor runs before member injection, the constructor cannot use injected
 * members.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeatSelectPresenter_Factory implements Factory<SeatSelectPresenter> {

    private final Provider<BusDataManager> dataManagerProvider;

    private final MembersInjector<SeatSelectPresenter> membersInjector;

    public SeatSelectPresenter_Factory(MembersInjector<SeatSelectPresenter> membersInjector, Provider<BusDataManager> dataManagerProvider) {
        // The asserts check only when Java assertions are enabled; otherwise null arguments are
        // stored as given.
        assert membersInjector != null;

        this.membersInjector = membersInjector;

        assert dataManagerProvider != null;

        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public SeatSelectPresenter get() {
        return this.createInstance();
    }

    public SeatSelectPresenter createInstance() {
        SeatSelectPresenter seatSelectPresenter = new SeatSelectPresenter(dataManagerProvider.get());
        membersInjector.injectMembers(seatSelectPresenter);
        return seatSelectPresenter;
    }

    public static Factory<SeatSelectPresenter> create(MembersInjector<SeatSelectPresenter> membersInjector, Provider<BusDataManager> dataManagerProvider) {
        return new SeatSelectPresenter_Factory(membersInjector, dataManagerProvider);
    }
}
