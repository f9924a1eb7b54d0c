/*
 * Dagger factory that creates a ConfigParamRepository from a provider of its dao. Each get() asks
 * the provider for a dao and builds a new repository, while create and newInstance offer the same
 * construction as static calls.
 */
package im.yzer.chat.data.model.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigParamRepository_Factory implements Factory<ConfigParamRepository> {
  private final Provider<ConfigParamDao> daoProvider;

  public ConfigParamRepository_Factory(Provider<ConfigParamDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ConfigParamRepository get() {
    return newInstance(daoProvider.get());
  }

  public static ConfigParamRepository_Factory create(Provider<ConfigParamDao> daoProvider) {
    return new ConfigParamRepository_Factory(daoProvider);
  }

  public static ConfigParamRepository newInstance(ConfigParamDao dao) {
    return new ConfigParamRepository(dao);
  }
}
