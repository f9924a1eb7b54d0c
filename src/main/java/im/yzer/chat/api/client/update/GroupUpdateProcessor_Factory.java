/*
 * Supplies GroupUpdateProcessor instances to Dagger from three Providers: the repositories, the
 * group module and the preferences. They are passed to the constructor in that order.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.group.GroupModule;

import javax.inject.Provider;

public final class GroupUpdateProcessor_Factory implements Factory<GroupUpdateProcessor> {
  private final Provider<DataManager.Repositories> repositoriesProvider;

  private final Provider<GroupModule> groupModuleProvider;

  private final Provider<Prefs> prefsProvider;

  public GroupUpdateProcessor_Factory(Provider<DataManager.Repositories> repositoriesProvider,
      Provider<GroupModule> groupModuleProvider, Provider<Prefs> prefsProvider) {
    this.repositoriesProvider = repositoriesProvider;
    this.groupModuleProvider = groupModuleProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public GroupUpdateProcessor get() {
    // Reads all three providers on every call, so each get() builds a new processor from whatever
    // the providers return at that moment.
    return newInstance(repositoriesProvider.get(), groupModuleProvider.get(), prefsProvider.get());
  }

  public static GroupUpdateProcessor_Factory create(
      Provider<DataManager.Repositories> repositoriesProvider,
      Provider<GroupModule> groupModuleProvider, Provider<Prefs> prefsProvider) {
    return new GroupUpdateProcessor_Factory(repositoriesProvider, groupModuleProvider, prefsProvider);
  }

  /**
   * Static constructor path for callers that hold the three dependencies directly, without
   * providers.
   */
  public static GroupUpdateProcessor newInstance(DataManager.Repositories repositories,
      GroupModule groupModule, Prefs prefs) {
    return new GroupUpdateProcessor(repositories, groupModule, prefs);
  }
}
