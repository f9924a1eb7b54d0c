/*
 * Dagger factory that builds a GroupMemberRepository from a GroupMemberDao provider and a Prefs
 * provider. create() stores both providers. Each get() resolves both of them and passes the two
 * values, DAO first, to newInstance(), which calls the constructor. Code that already has a DAO
 * and Prefs can call newInstance() directly.
 */
package im.yzer.chat.data.model.group.member;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class GroupMemberRepository_Factory implements Factory<GroupMemberRepository> {
  private final Provider<GroupMemberDao> daoProvider;

  private final Provider<Prefs> prefsProvider;

  /**
   * The providers are stored only; nothing is resolved until get() runs.
   */
  public GroupMemberRepository_Factory(Provider<GroupMemberDao> daoProvider,
      Provider<Prefs> prefsProvider) {
    this.daoProvider = daoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public GroupMemberRepository get() {
    // Both providers are asked on each call. Whether one shared repository is reused is left to
    // the graph's scoping.
    return newInstance(daoProvider.get(), prefsProvider.get());
  }

  public static GroupMemberRepository_Factory create(Provider<GroupMemberDao> daoProvider,
      Provider<Prefs> prefsProvider) {
    return new GroupMemberRepository_Factory(daoProvider, prefsProvider);
  }

  public static GroupMemberRepository newInstance(GroupMemberDao dao, Prefs prefs) {
    return new GroupMemberRepository(dao, prefs);
  }
}
