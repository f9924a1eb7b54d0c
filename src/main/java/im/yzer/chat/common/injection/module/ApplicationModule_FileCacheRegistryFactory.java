/*
 * Assembles a FileCacheRegistry from a FileCacheEntryDao: get() first obtains the DAO from its
 * provider, then asks ApplicationModule.fileCacheRegistry to build the registry around it. The
 * static fileCacheRegistry method performs that call and the null check, so it can also be used by
 * code that already has a DAO.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.cache.FileCacheEntryDao;
import im.yzer.chat.data.local.cache.FileCacheRegistry;

import javax.inject.Provider;

public final class ApplicationModule_FileCacheRegistryFactory implements Factory<FileCacheRegistry> {
  private final ApplicationModule module;

  private final Provider<FileCacheEntryDao> fileCacheEntryDaoProvider;

  public ApplicationModule_FileCacheRegistryFactory(
      ApplicationModule module, Provider<FileCacheEntryDao> fileCacheEntryDaoProvider) {
    this.module = module;
    this.fileCacheEntryDaoProvider = fileCacheEntryDaoProvider;
  }

  @Override
  public FileCacheRegistry get() {
    // The DAO is fetched on every call and before the module method runs, so an exception from the
    // DAO provider prevents the registry from being built at all.
    return fileCacheRegistry(module, fileCacheEntryDaoProvider.get());
  }

  public static ApplicationModule_FileCacheRegistryFactory create(ApplicationModule module,
      Provider<FileCacheEntryDao> fileCacheEntryDaoProvider) {
    return new ApplicationModule_FileCacheRegistryFactory(module, fileCacheEntryDaoProvider);
  }

  /**
   * A null registry from the module throws NullPointerException with the quoted message.
   */
  public static FileCacheRegistry fileCacheRegistry(ApplicationModule module,
      FileCacheEntryDao fileCacheEntryDao) {
    return Preconditions.checkNotNull(
        module.fileCacheRegistry(fileCacheEntryDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
