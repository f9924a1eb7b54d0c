/*
 * Dagger factory that resolves the GroupDao provider on each get() and passes the DAO to the
 * GroupRepository constructor.
 */
package im.yzer.chat.data.model.group;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupRepository_Factory implements Factory<GroupRepository> {
  private final Provider<GroupDao> daoProvider;

  public GroupRepository_Factory(Provider<GroupDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public GroupRepository get() {
    // The DAO is taken from the provider on each call. Singleton scoping of the repository is
    // applied by the caller's graph, not here.
    return newInstance(daoProvider.get());
  }

  public static GroupRepository_Factory create(Provider<GroupDao> daoProvider) {
    return new GroupRepository_Factory(daoProvider);
  }

  public static GroupRepository newInstance(GroupDao dao) {
    return new GroupRepository(dao);
  }
}
