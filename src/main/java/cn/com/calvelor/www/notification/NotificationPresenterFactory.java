/*
 * Builds NotificationPresenter objects for Dagger. Each get() passes a MessageDataManager taken
 * from the provider to the package-private constructor, then lets the members injector fill the
 * injected fields of the new object. create only wraps the two arguments in a new factory.
 */
package cn.com.calvelor.www.notification;

import cn.com.calvelor.www.data.manager.MessageDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationPresenterFactory implements Factory<NotificationPresenter> {
  private final MembersInjector<NotificationPresenter> membersInjector;

  private final Provider<MessageDataManager> messageDataManagerProvider;

  public NotificationPresenterFactory(
      MembersInjector<NotificationPresenter> membersInjector,
      Provider<MessageDataManager> messageDataManagerProvider) {
    // These asserts are checked only when assertions are enabled; otherwise a null argument is
    // kept and fails at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert messageDataManagerProvider != null;
    this.messageDataManagerProvider = messageDataManagerProvider;
  }

  @Override
  public NotificationPresenter get() {
    // The constructor runs first, so any member injection happens after messageDataManager is set.
    NotificationPresenter notificationPresenter =
        new NotificationPresenter(messageDataManagerProvider.get());
    membersInjector.injectMembers(notificationPresenter);
    return notificationPresenter;
  }

  public static Factory<NotificationPresenter> create(
      MembersInjector<NotificationPresenter> membersInjector,
      Provider<MessageDataManager> messageDataManagerProvider) {
    return new NotificationPresenterFactory(membersInjector, messageDataManagerProvider);
  }
}
