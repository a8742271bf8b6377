/*
 * Supplies RoutePresenter instances for Dagger. Each get() calls the no-argument constructor,
 * which loads the marker icons, and then runs the members injector on it. The assert only checks
 * when assertions are enabled.
 */
package cn.com.calvelor.www.booking.seat;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class RoutePresenterFactory implements Factory<RoutePresenter> {
    private final MembersInjector<RoutePresenter> membersInjector;

    public RoutePresenterFactory(MembersInjector<RoutePresenter> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public RoutePresenter get() {
        RoutePresenter presenter = new RoutePresenter();
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<RoutePresenter> create(MembersInjector<RoutePresenter> membersInjector) {
        return new RoutePresenterFactory(membersInjector);
    }
}
