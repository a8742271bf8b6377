/*
 * Dagger factory for ShuttlePaymentPresenter: each get() pulls a ShuttleDataManager from the
 * provider, builds a new presenter with it and then runs member injection on that instance.
 */
package cn.com.calvelor.www.payment.contract;

import cn.com.calvelor.www.data.manager.ShuttleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ShuttlePaymentPresenterFactory implements Factory<ShuttlePaymentPresenter> {
  private final MembersInjector<ShuttlePaymentPresenter> membersInjector;

  private final Provider<ShuttleDataManager> provider;

  public ShuttlePaymentPresenterFactory(
      MembersInjector<ShuttlePaymentPresenter> membersInjector,
      Provider<ShuttleDataManager> provider) {
    // These null checks run only when JVM assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ShuttlePaymentPresenter get() {
    ShuttlePaymentPresenter instance = new ShuttlePaymentPresenter(provider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point with the same effect as the constructor, returned as the Factory interface.
   */
  public static Factory<ShuttlePaymentPresenter> create(
      MembersInjector<ShuttlePaymentPresenter> membersInjector,
      Provider<ShuttleDataManager> provider) {
    return new ShuttlePaymentPresenterFactory(membersInjector, provider);
  }
}
