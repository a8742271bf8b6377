/*
 * Dagger-style factory for HomePresenter2. Each get call builds a new presenter, passing the
 * constructor one instance from each provider, and then runs the members injector on it. Nothing
 * is cached, so two calls yield two presenters. The asserts reject null arguments only when
 * assertions are enabled.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.manager.HomeDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenterFactory2 implements Factory<HomePresenter2> {

  private final MembersInjector<HomePresenter2> membersInjector;

  private final Provider<PreferencesHelper>     preferencesHelperProvider;

  private final Provider<BadgeManager>          badgeManagerProvider;

  private final Provider<HomeDataManager> homeDataManagerProvider;

  public HomePresenterFactory2(MembersInjector<HomePresenter2> membersInjector,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<BadgeManager> badgeManagerProvider,
      Provider<HomeDataManager> homeDataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert preferencesHelperProvider != null;
    this.preferencesHelperProvider = preferencesHelperProvider;
    assert badgeManagerProvider != null;
    this.badgeManagerProvider = badgeManagerProvider;
    assert homeDataManagerProvider != null;
    this.homeDataManagerProvider = homeDataManagerProvider;
  }

  /**
   * Delegates to createInstance, so every request gets a fresh presenter.
   */
  @Override public HomePresenter2 get() {
    return createInstance();
  }

  /**
   * The constructor runs before injectMembers, so field and method injection happen on a fully
   * constructed presenter.
   */
  public HomePresenter2 createInstance() {
    HomePresenter2 presenter = new HomePresenter2(preferencesHelperProvider.get(),
        badgeManagerProvider.get(), homeDataManagerProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Static entry point with the same arguments as the constructor.
   */
  public static Factory<HomePresenter2> create(MembersInjector<HomePresenter2> membersInjector,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<BadgeManager> badgeManagerProvider,
      Provider<HomeDataManager> homeDataManagerProvider) {
    return new HomePresenterFactory2(membersInjector, preferencesHelperProvider,
        badgeManagerProvider, homeDataManagerProvider);
  }
}
