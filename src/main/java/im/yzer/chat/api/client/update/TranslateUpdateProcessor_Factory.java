/*
 * Supplies TranslateUpdateProcessor instances through Dagger's Factory contract. The constructor
 * and create only store three providers and look nothing up. Each get call pulls a dialog module,
 * a message module and the repositories from those providers, then hands them to newInstance,
 * which calls the processor's constructor.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.message.MessageModule;

import javax.inject.Provider;

public final class TranslateUpdateProcessor_Factory implements Factory<TranslateUpdateProcessor> {
  private final Provider<DialogModule> dialogModuleProvider;

  private final Provider<MessageModule> messageModuleProvider;

  private final Provider<DataManager.Repositories> repositoriesProvider;

  public TranslateUpdateProcessor_Factory(Provider<DialogModule> dialogModuleProvider,
      Provider<MessageModule> messageModuleProvider,
      Provider<DataManager.Repositories> repositoriesProvider) {
    this.dialogModuleProvider = dialogModuleProvider;
    this.messageModuleProvider = messageModuleProvider;
    this.repositoriesProvider = repositoriesProvider;
  }

  @Override
  public TranslateUpdateProcessor get() {
    // Each call reads all three providers again and builds a new processor, because this factory
    // keeps no instance between calls.
    return newInstance(dialogModuleProvider.get(), messageModuleProvider.get(), repositoriesProvider.get());
  }

  public static TranslateUpdateProcessor_Factory create(
      Provider<DialogModule> dialogModuleProvider, Provider<MessageModule> messageModuleProvider,
      Provider<DataManager.Repositories> repositoriesProvider) {
    return new TranslateUpdateProcessor_Factory(dialogModuleProvider, messageModuleProvider, repositoriesProvider);
  }

  /**
   * Lets ready values bypass the providers; the arguments go straight to the constructor in its
   * order: dialog module, message module, repositories.
   */
  public static TranslateUpdateProcessor newInstance(DialogModule dialogModule,
      MessageModule messageModule, DataManager.Repositories repositories) {
    return new TranslateUpdateProcessor(dialogModule, messageModule, repositories);
  }
}
