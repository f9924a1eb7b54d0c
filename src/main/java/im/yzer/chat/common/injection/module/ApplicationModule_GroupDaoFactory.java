/*
 * Makes ApplicationModule.groupDao() available to Dagger as a Factory<GroupDao>, with no
 * dependency beyond the module itself.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.group.GroupDao;

public final class ApplicationModule_GroupDaoFactory implements Factory<GroupDao> {
  private final ApplicationModule module;

  public ApplicationModule_GroupDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public GroupDao get() {
    return groupDao(module);
  }

  public static ApplicationModule_GroupDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_GroupDaoFactory(module);
  }

  /**
   * Static, so a caller holding the module can get the DAO directly; a null result throws
   * NullPointerException.
   */
  public static GroupDao groupDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.groupDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
