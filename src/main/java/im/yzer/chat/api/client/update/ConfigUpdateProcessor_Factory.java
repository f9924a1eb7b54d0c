/*
 * Supplies ConfigUpdateProcessor instances to Dagger, taking the repositories object from an
 * injected Provider.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class ConfigUpdateProcessor_Factory implements Factory<ConfigUpdateProcessor> {
  private final Provider<DataManager.Repositories> repositoriesProvider;

  public ConfigUpdateProcessor_Factory(Provider<DataManager.Repositories> repositoriesProvider) {
    this.repositoriesProvider = repositoriesProvider;
  }

  @Override
  public ConfigUpdateProcessor get() {
    // Reads the provider on every call and builds a new processor each time; the factory itself
    // keeps no instance.
    return newInstance(repositoriesProvider.get());
  }

  public static ConfigUpdateProcessor_Factory create(
      Provider<DataManager.Repositories> repositoriesProvider) {
    return new ConfigUpdateProcessor_Factory(repositoriesProvider);
  }

  /**
   * Static path for callers that already hold the repositories, without going through the
   * provider.
   */
  public static ConfigUpdateProcessor newInstance(DataManager.Repositories repositories) {
    return new ConfigUpdateProcessor(repositories);
  }
}
