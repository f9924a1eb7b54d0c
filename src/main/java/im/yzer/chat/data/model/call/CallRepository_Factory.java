/*
 * Dagger factory for CallRepository. get() resolves the CallDao and Prefs providers and passes
 * them to newInstance, which calls the constructor. Nothing is cached here, so each get() builds a
 * new repository.
 */
package im.yzer.chat.data.model.call;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class CallRepository_Factory implements Factory<CallRepository> {
  private final Provider<CallDao> daoProvider;

  private final Provider<Prefs> prefsProvider;

  public CallRepository_Factory(Provider<CallDao> daoProvider, Provider<Prefs> prefsProvider) {
    this.daoProvider = daoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public CallRepository get() {
    return newInstance(daoProvider.get(), prefsProvider.get());
  }

  public static CallRepository_Factory create(Provider<CallDao> daoProvider,
      Provider<Prefs> prefsProvider) {
    return new CallRepository_Factory(daoProvider, prefsProvider);
  }

  /**
   * Lets a caller that already holds both values build the repository without Dagger.
   */
  public static CallRepository newInstance(CallDao dao, Prefs prefs) {
    return new CallRepository(dao, prefs);
  }
}
