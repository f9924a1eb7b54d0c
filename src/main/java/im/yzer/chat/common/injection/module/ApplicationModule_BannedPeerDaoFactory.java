/*
 * Factory for BannedPeerDao. It holds the module given to create() or the constructor and asks
 * that module's bannedPeerDao() provider each time get() runs.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.privacy.BannedPeerDao;

public final class ApplicationModule_BannedPeerDaoFactory implements Factory<BannedPeerDao> {
  private final ApplicationModule module;

  public ApplicationModule_BannedPeerDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BannedPeerDao get() {
    return bannedPeerDao(module);
  }

  public static ApplicationModule_BannedPeerDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_BannedPeerDaoFactory(module);
  }

  /**
   * Can be called without a factory instance. A null DAO is rejected with NullPointerException
   * carrying the fixed message.
   */
  public static BannedPeerDao bannedPeerDao(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.bannedPeerDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
