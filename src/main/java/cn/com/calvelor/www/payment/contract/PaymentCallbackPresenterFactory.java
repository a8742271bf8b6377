/*
 * Dagger factory that builds a new PaymentCallbackPresenter on each get() call, runs member
 * injection on it and returns it.
 */
package cn.com.calvelor.www.payment.contract;

import dagger.MembersInjector;
import dagger.internal.Factory;

@SuppressWarnings("all")
public final class PaymentCallbackPresenterFactory implements Factory<PaymentCallbackPresenter> {
  private final MembersInjector<PaymentCallbackPresenter> membersInjector;

  public PaymentCallbackPresenterFactory(
      MembersInjector<PaymentCallbackPresenter> membersInjector) {
    // The assert runs only when JVM assertions are enabled; otherwise a null injector fails later,
    // at the first get() call.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PaymentCallbackPresenter get() {
    PaymentCallbackPresenter instance = new PaymentCallbackPresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PaymentCallbackPresenter> create(
      MembersInjector<PaymentCallbackPresenter> membersInjector) {
    return new PaymentCallbackPresenterFactory(membersInjector);
  }
}
