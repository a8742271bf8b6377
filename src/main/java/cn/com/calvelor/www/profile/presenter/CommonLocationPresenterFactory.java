/*
 * Builds a CommonLocationPresenterImpl for dependency injection. Each get() call constructs a
 * fresh presenter from the profile manager that its provider returns, then runs member injection
 * on that new object, so no instance is shared between calls.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonLocationPresenterFactory implements Factory<CommonLocationPresenterImpl> {
  private final MembersInjector<CommonLocationPresenterImpl> membersInjector;

  private final Provider<ProfileDataManager> profileManagerProvider;

  public CommonLocationPresenterFactory(
      MembersInjector<CommonLocationPresenterImpl> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider) {
    // These asserts reject a null argument only when the JVM runs with assertions enabled;
    // otherwise a null is stored and only fails once createInstance uses it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileManagerProvider != null;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public CommonLocationPresenterImpl get() {
    return createInstance();
  }

  public CommonLocationPresenterImpl createInstance() {
    CommonLocationPresenterImpl commonLocationPresenterImpl =
        new CommonLocationPresenterImpl(profileManagerProvider.get());
    // Member injection runs after the constructor, so any injected field is still unset while the
    // constructor runs, including during the list load that the constructor starts.
    membersInjector.injectMembers(commonLocationPresenterImpl);
    return commonLocationPresenterImpl;
  }

  public static Factory<CommonLocationPresenterImpl> create(
      MembersInjector<CommonLocationPresenterImpl> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider) {
    return new CommonLocationPresenterFactory(membersInjector, profileManagerProvider);
  }
}
