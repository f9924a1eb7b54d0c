/*
 * Supplies DialogUpdatesProcessor instances to Dagger from a DataManager Provider, from which the
 * processor pulls all its repositories and modules.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class DialogUpdatesProcessor_Factory implements Factory<DialogUpdatesProcessor> {
  private final Provider<DataManager> dataManagerProvider;

  public DialogUpdatesProcessor_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public DialogUpdatesProcessor get() {
    // Each call reads the provider and constructs a fresh processor.
    return newInstance(dataManagerProvider.get());
  }

  public static DialogUpdatesProcessor_Factory create(Provider<DataManager> dataManagerProvider) {
    return new DialogUpdatesProcessor_Factory(dataManagerProvider);
  }

  public static DialogUpdatesProcessor newInstance(DataManager dataManager) {
    return new DialogUpdatesProcessor(dataManager);
  }
}
