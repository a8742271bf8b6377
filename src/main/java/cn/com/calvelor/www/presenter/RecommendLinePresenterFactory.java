/*
 * Dagger-style factory for RecommendLinePresenter. Each get call builds a new presenter from one
 * BusDataManager taken from the provider, and then runs the members injector on it, so two calls
 * yield two presenters. The asserts reject null arguments only when assertions are enabled.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.data.manager.BusDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecommendLinePresenterFactory
    implements Factory<RecommendLinePresenter> {
  private final MembersInjector<RecommendLinePresenter> membersInjector;
  private final Provider<BusDataManager>                busDataManagerProvider;

  public RecommendLinePresenterFactory(
      MembersInjector<RecommendLinePresenter> membersInjector,
      Provider<BusDataManager> busDataManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert busDataManagerProvider != null;
    this.busDataManagerProvider = busDataManagerProvider;
  }

  @Override public RecommendLinePresenter get() {
    return createInstance();
  }

  /**
   * The constructor registers the location listener before injectMembers runs.
   */
  public RecommendLinePresenter createInstance() {
    RecommendLinePresenter presenter = new RecommendLinePresenter(busDataManagerProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<RecommendLinePresenter> create(
      MembersInjector<RecommendLinePresenter> membersInjector,
      Provider<BusDataManager> busDataManagerProvider) {
    return new RecommendLinePresenterFactory(membersInjector, busDataManagerProvider);
  }
}
