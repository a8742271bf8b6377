/*
 * Creates MapPresenter instances for injection. The presenter takes no constructor arguments, so
 * get() only constructs it and then runs the members injector; create() builds the factory.
 */
package cn.com.calvelor.www.contract;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MapPresenterFactory implements Factory {
    private final MembersInjector<MapPresenter> membersInjector;

    public MapPresenterFactory (MembersInjector<MapPresenter> membersInjector) {
        // Active only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public MapPresenter get() {
        MapPresenter instance = new MapPresenter();
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<MapPresenter> create(
            MembersInjector<MapPresenter> membersInjector) {
        return new MapPresenterFactory(membersInjector);
    }

}
