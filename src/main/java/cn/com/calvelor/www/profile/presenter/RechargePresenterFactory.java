/*
 * Builds RechargePresenter objects for Dagger. Each get() calls the constructor with a
 * ProfileDataManager from the provider, which registers on the event bus and starts loading
 * recharge items, and then runs the members injector. create only wraps the arguments.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RechargePresenterFactory implements Factory<RechargePresenter> {
  private final MembersInjector<RechargePresenter> membersInjector;

  private final Provider<ProfileDataManager> profileDataManagerProvider;

  public RechargePresenterFactory(
      MembersInjector<RechargePresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    // These asserts fire only with assertions enabled; otherwise a null argument is stored and
    // fails in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileDataManagerProvider != null;
    this.profileDataManagerProvider = profileDataManagerProvider;
  }

  @Override
  public RechargePresenter get() {
    RechargePresenter rechargePresenter =
        new RechargePresenter(profileDataManagerProvider.get());
    membersInjector.injectMembers(rechargePresenter);
    return rechargePresenter;
  }

  public static Factory<RechargePresenter> create(
      MembersInjector<RechargePresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    return new RechargePresenterFactory(membersInjector, profileDataManagerProvider);
  }
}
