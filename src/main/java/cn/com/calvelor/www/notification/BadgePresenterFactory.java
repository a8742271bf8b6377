/*
 * Builds BadgePresenter objects for Dagger. Each get() takes a fresh BadgeManager from the
 * provider, passes it to the constructor, and then runs the members injector on the new object
 * before returning it. The static create method only wraps the two arguments in a new factory.
 */
package cn.com.calvelor.www.notification;

import cn.com.calvelor.www.data.manager.BadgeManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BadgePresenterFactory implements Factory<BadgePresenter> {
  private final MembersInjector<BadgePresenter> membersInjector;

  private final Provider<BadgeManager> badgeManagerProvider;

  public BadgePresenterFactory(
      MembersInjector<BadgePresenter> membersInjector,
      Provider<BadgeManager> badgeManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert badgeManagerProvider != null;
    this.badgeManagerProvider = badgeManagerProvider;
  }

  @Override
  public BadgePresenter get() {
    BadgePresenter badgePresenter = new BadgePresenter(badgeManagerProvider.get());
    membersInjector.injectMembers(badgePresenter);
    return badgePresenter;
  }

  public static Factory<BadgePresenter> create(
      MembersInjector<BadgePresenter> membersInjector,
      Provider<BadgeManager> badgeManagerProvider) {
    return new BadgePresenterFactory(membersInjector, badgeManagerProvider);
  }
}
