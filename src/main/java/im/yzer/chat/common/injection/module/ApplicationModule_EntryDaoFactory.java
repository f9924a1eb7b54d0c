/*
 * Provides the FileCacheEntryDao through ApplicationModule.entryDao(), with one module call per
 * get(); as a Provider<FileCacheEntryDao> it can be passed to
 * ApplicationModule_FileCacheRegistryFactory.create().
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.cache.FileCacheEntryDao;

public final class ApplicationModule_EntryDaoFactory implements Factory<FileCacheEntryDao> {
  private final ApplicationModule module;

  public ApplicationModule_EntryDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public FileCacheEntryDao get() {
    return entryDao(module);
  }

  public static ApplicationModule_EntryDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_EntryDaoFactory(module);
  }

  /**
   * A null from entryDao() stops here with NullPointerException instead of reaching dependents.
   */
  public static FileCacheEntryDao entryDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.entryDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
