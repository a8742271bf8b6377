/*
 * Dagger factory that builds a ShuttleMapPresenter from the provided ShuttleDataManager and then
 * runs member injection on it, returning a new instance on every get call.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.manager.ShuttleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShuttleMapPresenterFactory implements Factory<ShuttleMapPresenter> {
  private final MembersInjector<ShuttleMapPresenter> membersInjector;
  private final Provider<ShuttleDataManager> dataManagerProvider;

  public ShuttleMapPresenterFactory(
      MembersInjector<ShuttleMapPresenter> membersInjector,
      Provider<ShuttleDataManager> dataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ShuttleMapPresenter get() {
    ShuttleMapPresenter instance = new ShuttleMapPresenter(dataManagerProvider.get());
    // Member injection runs after the constructor, so the constructor cannot rely on injected
    // members.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ShuttleMapPresenter> create(
      MembersInjector<ShuttleMapPresenter> membersInjector,
      Provider<ShuttleDataManager> dataManagerProvider) {
    return new ShuttleMapPresenterFactory(membersInjector, dataManagerProvider);
  }
}
