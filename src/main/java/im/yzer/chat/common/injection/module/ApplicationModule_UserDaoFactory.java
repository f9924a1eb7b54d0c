/*
 * Provides UserDao from the module's userDao method. get() delegates to the static helper, which
 * rejects a null result.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.user.UserDao;

public final class ApplicationModule_UserDaoFactory implements Factory<UserDao> {
  private final ApplicationModule module;

  public ApplicationModule_UserDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UserDao get() {
    return userDao(module);
  }

  public static ApplicationModule_UserDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_UserDaoFactory(module);
  }

  public static UserDao userDao(ApplicationModule instance) {
    // Fails with NullPointerException and this message if the module yields no DAO.
    return Preconditions.checkNotNull(
        instance.userDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
