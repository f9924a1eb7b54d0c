/*
 * Builds CallSettingsRepository instances for Dagger. get takes a DAO and a config parameter
 * repository from their providers on every call and passes them to the constructor. The static
 * create and newInstance let callers supply either providers or ready objects.
 */
package im.yzer.chat.data.model.call.settings;

import dagger.internal.Factory;

import im.yzer.chat.data.model.config.ConfigParamRepository;

import javax.inject.Provider;

public final class CallSettingsRepository_Factory implements Factory<CallSettingsRepository> {
  private final Provider<CallSettingsDao> daoProvider;

  private final Provider<ConfigParamRepository> repositoryProvider;

  public CallSettingsRepository_Factory(Provider<CallSettingsDao> daoProvider,
      Provider<ConfigParamRepository> repositoryProvider) {
    this.daoProvider = daoProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CallSettingsRepository get() {
    // The providers are asked again on each get, so whether the same instance comes back depends
    // on the providers, not on this factory.
    return newInstance(daoProvider.get(), repositoryProvider.get());
  }

  public static CallSettingsRepository_Factory create(Provider<CallSettingsDao> daoProvider,
      Provider<ConfigParamRepository> repositoryProvider) {
    return new CallSettingsRepository_Factory(daoProvider, repositoryProvider);
  }

  public static CallSettingsRepository newInstance(CallSettingsDao dao,
      ConfigParamRepository repository) {
    return new CallSettingsRepository(dao, repository);
  }
}
