/*
 * Hands ConfigParamDao instances to Dagger: get() forwards to the static configParamDao, which
 * calls the module's provider method and rejects a null result.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.config.ConfigParamDao;

public final class ApplicationModule_ConfigParamDaoFactory implements Factory<ConfigParamDao> {
  private final ApplicationModule module;

  public ApplicationModule_ConfigParamDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConfigParamDao get() {
    return configParamDao(module);
  }

  public static ApplicationModule_ConfigParamDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_ConfigParamDaoFactory(module);
  }

  /**
   * Throws NullPointerException with the given message if module.configParamDao() returns null;
   * the factory stores nothing, so every call reaches the module again.
   */
  public static ConfigParamDao configParamDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.configParamDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
