/*
 * Builds ReserveTicketPresenter objects for Dagger: each get call constructs a fresh presenter
 * with its no-argument constructor and then hands it to the members injector, so nothing is cached
 * and injected fields exist only after construction.
 */
package cn.com.calvelor.www.booking.seat;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MembersInjectedFactory implements Factory<ReserveTicketPresenter> {
  private final MembersInjector<ReserveTicketPresenter> membersInjector;

  @Override
  public ReserveTicketPresenter get() {
    return newInstance();
  }

  public MembersInjectedFactory(MembersInjector<ReserveTicketPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public ReserveTicketPresenter newInstance() {
    ReserveTicketPresenter result = new ReserveTicketPresenter();
    membersInjector.injectMembers(result);
    return result;
  }

  public static Factory<ReserveTicketPresenter> create(MembersInjector<ReserveTicketPresenter> membersInjector) {
    return new MembersInjectedFactory(membersInjector);
  }
}
