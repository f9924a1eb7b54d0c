/*
 * Supplies UserOnlineProcessor through Dagger's Factory contract by holding a UserRepository
 * provider. On each get, it builds a new processor from that provider's current value.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

public final class UserOnlineProcessor_Factory implements Factory<UserOnlineProcessor> {
  private final Provider<UserRepository> userRepositoryProvider;

  public UserOnlineProcessor_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UserOnlineProcessor get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static UserOnlineProcessor_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new UserOnlineProcessor_Factory(userRepositoryProvider);
  }

  /**
   * Calls the constructor directly with a ready repository, without a provider.
   */
  public static UserOnlineProcessor newInstance(UserRepository userRepository) {
    return new UserOnlineProcessor(userRepository);
  }
}
