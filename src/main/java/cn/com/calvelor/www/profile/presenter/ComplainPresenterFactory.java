/*
 * Builds a ComplainPresenterImpl for dependency injection. Each get() call creates a new presenter
 * from a profile manager and a config manager, taken from their providers, and then runs member
 * injection on it. Because the constructor copies the complaint items from the config manager, the
 * items a presenter offers are those present when get() is called.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplainPresenterFactory implements Factory<ComplainPresenterImpl> {
  private final MembersInjector<ComplainPresenterImpl> membersInjector;

  private final Provider<ProfileDataManager> profileManagerProvider;

  private final Provider<ConfigDataManager> configManagerProvider;

  public ComplainPresenterFactory(
      MembersInjector<ComplainPresenterImpl> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider,
      Provider<ConfigDataManager> configManagerProvider) {
    // The asserts guard against null arguments only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert profileManagerProvider != null;
    this.profileManagerProvider = profileManagerProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public ComplainPresenterImpl get() {
    return createInstance();
  }

  public ComplainPresenterImpl createInstance() {
    ComplainPresenterImpl complainPresenterImpl =
        new ComplainPresenterImpl(profileManagerProvider.get(), configManagerProvider.get());
    // Member injection runs after the constructor has already read the config.
    membersInjector.injectMembers(complainPresenterImpl);
    return complainPresenterImpl;
  }

  public static Factory<ComplainPresenterImpl> create(
      MembersInjector<ComplainPresenterImpl> membersInjector,
      Provider<ProfileDataManager> profileManagerProvider,
      Provider<ConfigDataManager> configManagerProvider) {
    return new ComplainPresenterFactory(membersInjector, profileManagerProvider, configManagerProvider);
  }
}
