/*
 * Builds OnlineSubModule for Dagger through its injectable constructor, passing the current value
 * of each of the three providers. The constructor starts the expiry sweep, so every get() call
 * also begins a new periodic sweep.
 */
package im.yzer.chat.data.model.user;

import dagger.internal.Factory;

import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class OnlineSubModule_Factory implements Factory<OnlineSubModule> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Prefs> prefsProvider;

  public OnlineSubModule_Factory(Provider<UserApi> userApiProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Prefs> prefsProvider) {
    this.userApiProvider = userApiProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public OnlineSubModule get() {
    return newInstance(userApiProvider.get(), userRepositoryProvider.get(), prefsProvider.get());
  }

  public static OnlineSubModule_Factory create(Provider<UserApi> userApiProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Prefs> prefsProvider) {
    return new OnlineSubModule_Factory(userApiProvider, userRepositoryProvider, prefsProvider);
  }

  /**
   * Static constructor call for direct use; it has the same side effect of starting the sweep.
   */
  public static OnlineSubModule newInstance(UserApi userApi, UserRepository userRepository,
      Prefs prefs) {
    return new OnlineSubModule(userApi, userRepository, prefs);
  }
}
