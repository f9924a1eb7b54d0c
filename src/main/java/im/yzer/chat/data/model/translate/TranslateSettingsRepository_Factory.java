/*
 * Builds TranslateSettingsRepository instances for Dagger from three providers, one per
 * constructor argument. create wraps the providers, and get asks each provider for its current
 * value before passing all three to newInstance, which calls the constructor directly.
 */
package im.yzer.chat.data.model.translate;

import dagger.internal.Factory;

import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.user.UserModule;

import javax.inject.Provider;

public final class TranslateSettingsRepository_Factory implements Factory<TranslateSettingsRepository> {
  private final Provider<TranslateSettingsDao> daoProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<UserModule> userModuleProvider;

  public TranslateSettingsRepository_Factory(Provider<TranslateSettingsDao> daoProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<UserModule> userModuleProvider) {
    this.daoProvider = daoProvider;
    this.configParamRepositoryProvider = configParamRepositoryProvider;
    this.userModuleProvider = userModuleProvider;
  }

  @Override
  public TranslateSettingsRepository get() {
    // Nothing is cached here, so each get call constructs a new repository from whatever the
    // providers return at that moment.
    return newInstance(daoProvider.get(), configParamRepositoryProvider.get(), userModuleProvider.get());
  }

  public static TranslateSettingsRepository_Factory create(Provider<TranslateSettingsDao> daoProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<UserModule> userModuleProvider) {
    return new TranslateSettingsRepository_Factory(daoProvider, configParamRepositoryProvider, userModuleProvider);
  }

  /**
   * Lets code that already holds the three dependencies build the repository without going through
   * providers.
   */
  public static TranslateSettingsRepository newInstance(TranslateSettingsDao dao,
      ConfigParamRepository configParamRepository, UserModule userModule) {
    return new TranslateSettingsRepository(dao, configParamRepository, userModule);
  }
}
