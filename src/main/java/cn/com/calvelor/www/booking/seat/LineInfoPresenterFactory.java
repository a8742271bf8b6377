/*
 * Creates LineInfoPresenter objects for Dagger. It calls the no-argument constructor and then runs
 * the members injector on the result, and each get() returns a new instance.
 */
package cn.com.calvelor.www.booking.seat;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class LineInfoPresenterFactory implements Factory<LineInfoPresenter> {
  private final MembersInjector<LineInfoPresenter> membersInjector;

  public LineInfoPresenterFactory(MembersInjector<LineInfoPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LineInfoPresenter get() {
    return createInstance();
  }

  public LineInfoPresenter createInstance() {
    // Nothing is cached here, so two get() calls yield two separate presenters with separate
    // stored events.
    LineInfoPresenter instance = new LineInfoPresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<LineInfoPresenter> create(MembersInjector<LineInfoPresenter> membersInjector) {
    return new LineInfoPresenterFactory(membersInjector);
  }
}
