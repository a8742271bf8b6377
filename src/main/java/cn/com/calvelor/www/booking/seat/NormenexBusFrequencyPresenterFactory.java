/*
 * Builds NormenexBusFrequencyPresenter for dagger. Each get call constructs a new presenter with
 * the no-argument constructor and runs the members injector on it before returning it. create
 * wraps a given injector in this factory.
 */
package cn.com.calvelor.www.booking.seat;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class NormenexBusFrequencyPresenterFactory implements Factory<NormenexBusFrequencyPresenter> {
  private final MembersInjector<NormenexBusFrequencyPresenter> membersInjector;

  public NormenexBusFrequencyPresenterFactory(MembersInjector<NormenexBusFrequencyPresenter> membersInjector) {
    // The assert runs only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NormenexBusFrequencyPresenter get() {
    return newInstance();
  }

  public NormenexBusFrequencyPresenter newInstance() {
    NormenexBusFrequencyPresenter instance =
        new NormenexBusFrequencyPresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NormenexBusFrequencyPresenter> create(
      MembersInjector<NormenexBusFrequencyPresenter> membersInjector) {
    return new NormenexBusFrequencyPresenterFactory(membersInjector);
  }
}
