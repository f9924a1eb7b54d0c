/*
 * Dagger factory that creates a new CallFSMStateRepository on every get call, each time asking the
 * provider for a DAO.
 */
package im.yzer.chat.data.model.call;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallFSMStateRepository_Factory implements Factory<CallFSMStateRepository> {
  private final Provider<CallFSMStateDao> daoProvider;

  public CallFSMStateRepository_Factory(Provider<CallFSMStateDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public CallFSMStateRepository get() {
    return newInstance(daoProvider.get());
  }

  public static CallFSMStateRepository_Factory create(Provider<CallFSMStateDao> daoProvider) {
    return new CallFSMStateRepository_Factory(daoProvider);
  }

  /**
   * Builds the repository directly from a DAO, without going through a provider.
   */
  public static CallFSMStateRepository newInstance(CallFSMStateDao dao) {
    return new CallFSMStateRepository(dao);
  }
}
