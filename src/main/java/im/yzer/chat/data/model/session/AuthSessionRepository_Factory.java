/*
 * Supplies AuthSessionRepository to Dagger: get() takes an AuthSessionDao from the provider and
 * passes it to the constructor through newInstance. Each call to get() here builds a new
 * repository.
 */
package im.yzer.chat.data.model.session;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthSessionRepository_Factory implements Factory<AuthSessionRepository> {
  private final Provider<AuthSessionDao> daoProvider;

  public AuthSessionRepository_Factory(Provider<AuthSessionDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public AuthSessionRepository get() {
    return newInstance(daoProvider.get());
  }

  public static AuthSessionRepository_Factory create(Provider<AuthSessionDao> daoProvider) {
    return new AuthSessionRepository_Factory(daoProvider);
  }

  public static AuthSessionRepository newInstance(AuthSessionDao dao) {
    return new AuthSessionRepository(dao);
  }
}
