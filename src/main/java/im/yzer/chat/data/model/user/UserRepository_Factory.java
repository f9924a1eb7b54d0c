/*
 * Builds UserRepository instances for dependency injection by taking its four dependencies from
 * Provider objects. get() fetches each dependency and constructs a new repository on every call,
 * while the static create and newInstance helpers build the factory itself or a repository from
 * values already in hand.
 */
package im.yzer.chat.data.model.user;

import dagger.internal.Factory;

import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.contact.ContactBookService;

import javax.inject.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<UserDao> daoProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<ContactBookService> contactBookServiceProvider;

  public UserRepository_Factory(
      Provider<UserDao> daoProvider,
      Provider<UserApi> userApiProvider,
      Provider<Prefs> prefsProvider,
      Provider<ContactBookService> contactBookServiceProvider) {
    this.daoProvider = daoProvider;
    this.userApiProvider = userApiProvider;
    this.prefsProvider = prefsProvider;
    this.contactBookServiceProvider = contactBookServiceProvider;
  }

  @Override
  public UserRepository get() {
    // A new instance is made on each call; nothing in this method reuses an earlier one.
    return new UserRepository(
        daoProvider.get(),
        userApiProvider.get(),
        prefsProvider.get(),
        contactBookServiceProvider.get());
  }

  public static UserRepository_Factory create(
      Provider<UserDao> daoProvider,
      Provider<UserApi> userApiProvider,
      Provider<Prefs> prefsProvider,
      Provider<ContactBookService> contactBookServiceProvider) {
    return new UserRepository_Factory(daoProvider, userApiProvider, prefsProvider,
        contactBookServiceProvider);
  }

  public static UserRepository newInstance(UserDao dao, UserApi userApi, Prefs prefs,
      ContactBookService contactBookService) {
    return new UserRepository(dao, userApi, prefs, contactBookService);
  }
}
