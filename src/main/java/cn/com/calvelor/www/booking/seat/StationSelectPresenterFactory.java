/*
 * Creates StationSelectPresenter objects for Dagger. Each get() calls the no-argument constructor,
 * which also builds the presenter's timer, then runs the members injector and returns the new
 * object.
 */
package cn.com.calvelor.www.booking.seat;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class StationSelectPresenterFactory implements Factory<StationSelectPresenter> {
  private final MembersInjector<StationSelectPresenter> membersInjector;

  public StationSelectPresenterFactory(MembersInjector<StationSelectPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public StationSelectPresenter get() {
    return createInstance();
  }

  public StationSelectPresenter createInstance() {
    // Every call builds a new presenter with its own timer and selecting flag.
    StationSelectPresenter instance = new StationSelectPresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<StationSelectPresenter> create(MembersInjector<StationSelectPresenter> membersInjector) {
    return new StationSelectPresenterFactory(membersInjector);
  }
}
