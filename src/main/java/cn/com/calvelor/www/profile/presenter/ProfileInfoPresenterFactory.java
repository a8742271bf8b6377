/*
 * Builds BonusListPresenter objects for Dagger from a ProfileDataManager provider. Each get()
 * constructs the presenter with a fresh manager and then runs the members injector on it. create
 * only wraps the two arguments in a new factory.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileInfoPresenterFactory implements Factory<BonusListPresenter> {
  private final MembersInjector<BonusListPresenter> membersInjector;

  private final Provider<ProfileDataManager> profileDataManagerProvider;

  public ProfileInfoPresenterFactory(
      MembersInjector<BonusListPresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    // These asserts run only with assertions enabled; otherwise a null argument is kept and fails
    // when get() is called.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileDataManagerProvider != null;
    this.profileDataManagerProvider = profileDataManagerProvider;
  }

  @Override
  public BonusListPresenter get() {
    BonusListPresenter bonusListPresenter =
        new BonusListPresenter(profileDataManagerProvider.get());
    membersInjector.injectMembers(bonusListPresenter);
    return bonusListPresenter;
  }

  public static Factory<BonusListPresenter> create(
      MembersInjector<BonusListPresenter> membersInjector,
      Provider<ProfileDataManager> profileDataManagerProvider) {
    return new ProfileInfoPresenterFactory(membersInjector, profileDataManagerProvider);
  }
}
