/*
 * Supplies AuthSessionDao as a Factory. get() defers to the static authSessionDao(), which calls
 * the module's provider on every call, so this class does not cache the result itself.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.session.AuthSessionDao;

public final class ApplicationModule_AuthSessionDaoFactory implements Factory<AuthSessionDao> {
  private final ApplicationModule module;

  public ApplicationModule_AuthSessionDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AuthSessionDao get() {
    return authSessionDao(module);
  }

  public static ApplicationModule_AuthSessionDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_AuthSessionDaoFactory(module);
  }

  /**
   * A null returned by the module throws NullPointerException here.
   */
  public static AuthSessionDao authSessionDao(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.authSessionDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
