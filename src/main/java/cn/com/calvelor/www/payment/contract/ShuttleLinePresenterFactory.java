/*
 * Dagger factory for ShuttleLinePresenter: each get() takes a ShuttleDataManager from the
 * provider, passes it to the constructor and then runs member injection on the new presenter.
 */
package cn.com.calvelor.www.payment.contract;

import cn.com.calvelor.www.data.manager.ShuttleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ShuttleLinePresenterFactory implements Factory<ShuttleLinePresenter> {
  private final MembersInjector<ShuttleLinePresenter> membersInjector;

  private final Provider<ShuttleDataManager> provider;

  public ShuttleLinePresenterFactory(
      MembersInjector<ShuttleLinePresenter> membersInjector,
      Provider<ShuttleDataManager> provider) {
    // Both asserts act only when JVM assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ShuttleLinePresenter get() {
    // The constructor runs before injectMembers, so the presenter's constructor, which registers
    // itself with the manager, has only the provided manager to work with.
    ShuttleLinePresenter instance = new ShuttleLinePresenter(provider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ShuttleLinePresenter> create(
      MembersInjector<ShuttleLinePresenter> membersInjector,
      Provider<ShuttleDataManager> provider) {
    return new ShuttleLinePresenterFactory(membersInjector, provider);
  }
}
