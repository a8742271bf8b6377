/*
 * Dagger factory that creates a new ReviewPresenter on each get(). The ProfileDataManager and
 * ConfigDataManager come from their providers in that constructor order, and the members injector
 * runs on the new instance before it is returned. The static create method only wraps the
 * constructor.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewPresenterFactory implements Factory<ReviewPresenter> {
  private final MembersInjector<ReviewPresenter> presenterMembersInjector;
  private final Provider<ProfileDataManager> profileDataManagerProvider;
  private final Provider<ConfigDataManager> configDataManagerProvider;

  public ReviewPresenterFactory(
      MembersInjector<ReviewPresenter> presenterMembersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider,
      Provider<ConfigDataManager> configDataManagerProvider) {
    // These checks run only with assertions enabled. Without them, a null provider would surface
    // later as a NullPointerException in createInstance.
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert profileDataManagerProvider != null;
    this.profileDataManagerProvider = profileDataManagerProvider;
    assert configDataManagerProvider != null;
    this.configDataManagerProvider = configDataManagerProvider;
  }

  @Override
  public ReviewPresenter get() {
    return createInstance();
  }

  public ReviewPresenter createInstance() {
    ReviewPresenter reviewPresenter =
        new ReviewPresenter(profileDataManagerProvider.get(), configDataManagerProvider.get());
    presenterMembersInjector.injectMembers(reviewPresenter);
    return reviewPresenter;
  }

  public static Factory<ReviewPresenter> create(
      MembersInjector<ReviewPresenter> presenterMembersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider,
      Provider<ConfigDataManager> configDataManagerProvider) {
    return new ReviewPresenterFactory(
        presenterMembersInjector, profileDataManagerProvider, configDataManagerProvider);
  }
}
