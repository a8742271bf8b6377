/*
 * Creates MonthlySchedulePresenter objects for Dagger. Each get() calls the no-argument
 * constructor, then runs the members injector on the new object, and returns it without caching.
 */
package cn.com.calvelor.www.booking.seat;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MonthlySchedulePresenterFactory implements Factory<MonthlySchedulePresenter> {
  private final MembersInjector<MonthlySchedulePresenter> membersInjector;

  public MonthlySchedulePresenterFactory(MembersInjector<MonthlySchedulePresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public MonthlySchedulePresenter get() {
    return createInstance();
  }

  public MonthlySchedulePresenter createInstance() {
    // A fresh presenter per call, so each one needs its own bindView before it receives bus
    // events.
    MonthlySchedulePresenter instance = new MonthlySchedulePresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MonthlySchedulePresenter> create(MembersInjector<MonthlySchedulePresenter> membersInjector) {
    return new MonthlySchedulePresenterFactory(membersInjector);
  }
}
