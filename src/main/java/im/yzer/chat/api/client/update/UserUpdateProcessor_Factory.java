/*
 * Dagger factory that builds `UserUpdateProcessor` from six providers, covering the context, the
 * user repository, the user module, the notification module, the contact book service and the
 * preferences. `get` resolves every provider on each call, so it yields a new processor each time.
 * `create` only wraps the providers, and `newInstance` takes ready dependencies. The argument
 * order in all three matches the processor constructor.
 */
package im.yzer.chat.api.client.update;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.notification.NotificationModule;

import javax.inject.Provider;

public final class UserUpdateProcessor_Factory implements Factory<UserUpdateProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserModule> userModuleProvider;

  private final Provider<NotificationModule> notificationModuleProvider;

  private final Provider<ContactBookService> contactBookServiceProvider;

  /**
   * The processor does not keep the `Prefs` value it receives; its constructor extracts the auth
   * preferences accessor from it once.
   */
  private final Provider<Prefs> prefsProvider;

  public UserUpdateProcessor_Factory(
      Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserModule> userModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<Prefs> prefsProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userModuleProvider = userModuleProvider;
    this.notificationModuleProvider = notificationModuleProvider;
    this.contactBookServiceProvider = contactBookServiceProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public UserUpdateProcessor get() {
    // Each provider is queried on every call, so the factory holds no instance of its own. The
    // arguments are passed in constructor order: context, repository, user module, notification
    // module, contact book service, prefs.
    return new UserUpdateProcessor(contextProvider.get(), userRepositoryProvider.get(),
        userModuleProvider.get(), notificationModuleProvider.get(),
        contactBookServiceProvider.get(), prefsProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until `get` is called.
   */
  public static UserUpdateProcessor_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<UserModule> userModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<ContactBookService> contactBookServiceProvider, Provider<Prefs> prefsProvider) {
    return new UserUpdateProcessor_Factory(contextProvider, userRepositoryProvider, userModuleProvider, notificationModuleProvider, contactBookServiceProvider, prefsProvider);
  }

  /**
   * Bypasses the providers and passes the given dependencies directly to the processor's
   * constructor in the same order.
   */
  public static UserUpdateProcessor newInstance(Context context, UserRepository userRepository,
      UserModule userModule, NotificationModule notificationModule,
      ContactBookService contactBookService, Prefs prefs) {
    return new UserUpdateProcessor(context, userRepository, userModule, notificationModule, contactBookService, prefs);
  }
}
