/*
 * Dagger factory for AuthUpdateProcessor: get builds a processor from the session repository the
 * provider supplies at that moment, while newInstance builds one from a repository passed in
 * directly.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.model.session.AuthSessionRepository;

import javax.inject.Provider;

public final class AuthUpdateProcessor_Factory implements Factory<AuthUpdateProcessor> {
  private final Provider<AuthSessionRepository> authSessionRepositoryProvider;

  public AuthUpdateProcessor_Factory(
      Provider<AuthSessionRepository> authSessionRepositoryProvider) {
    this.authSessionRepositoryProvider = authSessionRepositoryProvider;
  }

  @Override
  public AuthUpdateProcessor get() {
    // Each call constructs a new processor and asks the provider again for the repository.
    return new AuthUpdateProcessor(authSessionRepositoryProvider.get());
  }

  public static AuthUpdateProcessor_Factory create(
      Provider<AuthSessionRepository> authSessionRepositoryProvider) {
    // Only wraps the provider; nothing is resolved until get.
    return new AuthUpdateProcessor_Factory(authSessionRepositoryProvider);
  }

  public static AuthUpdateProcessor newInstance(AuthSessionRepository authSessionRepository) {
    return new AuthUpdateProcessor(authSessionRepository);
  }
}
