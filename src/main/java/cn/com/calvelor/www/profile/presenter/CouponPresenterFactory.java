/*
 * Builds CouponPresenter objects for Dagger. Each get() calls the constructor with a
 * ProfileDataManager from the provider, which also registers the presenter on the event bus, and
 * then runs the members injector. create only wraps the arguments.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CouponPresenterFactory implements Factory<CouponPresenter> {
  private final MembersInjector<CouponPresenter> membersInjector;

  private final Provider<ProfileDataManager> profileDataManagerProvider;

  public CouponPresenterFactory(
      MembersInjector<CouponPresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null argument is stored
    // unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileDataManagerProvider != null;
    this.profileDataManagerProvider = profileDataManagerProvider;
  }

  @Override
  public CouponPresenter get() {
    CouponPresenter couponPresenter = new CouponPresenter(profileDataManagerProvider.get());
    membersInjector.injectMembers(couponPresenter);
    return couponPresenter;
  }

  public static Factory<CouponPresenter> create(
      MembersInjector<CouponPresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    return new CouponPresenterFactory(membersInjector, profileDataManagerProvider);
  }
}
