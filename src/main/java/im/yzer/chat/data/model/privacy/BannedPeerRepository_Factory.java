/*
 * Supplies BannedPeerRepository instances for dependency injection: get asks the provider for a
 * DAO on every call and builds a new repository from it, while newInstance builds one from a DAO
 * passed in directly.
 */
package im.yzer.chat.data.model.privacy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BannedPeerRepository_Factory implements Factory<BannedPeerRepository> {
  private final Provider<BannedPeerDao> daoProvider;

  public BannedPeerRepository_Factory(Provider<BannedPeerDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public BannedPeerRepository get() {
    return newInstance(daoProvider.get());
  }

  public static BannedPeerRepository_Factory create(Provider<BannedPeerDao> daoProvider) {
    return new BannedPeerRepository_Factory(daoProvider);
  }

  public static BannedPeerRepository newInstance(BannedPeerDao dao) {
    return new BannedPeerRepository(dao);
  }
}
