/*
 * Dagger factory that builds `UserTypingProcessor` from two providers, one for the dialog module
 * and one for the repositories bundle. `get` builds from the providers given at construction;
 * `create` wraps providers, and `newInstance` takes ready values.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.dialog.DialogModule;

import javax.inject.Provider;

public final class UserTypingProcessor_Factory implements Factory<UserTypingProcessor> {
  private final Provider<DialogModule> dialogModuleProvider;

  private final Provider<DataManager.Repositories> repositoriesProvider;

  public UserTypingProcessor_Factory(
      Provider<DialogModule> dialogModuleProvider,
      Provider<DataManager.Repositories> repositoriesProvider) {
    this.dialogModuleProvider = dialogModuleProvider;
    this.repositoriesProvider = repositoriesProvider;
  }

  @Override
  public UserTypingProcessor get() {
    // Each call builds a new processor from whatever the providers return at that moment; the
    // factory itself caches nothing.
    return new UserTypingProcessor(dialogModuleProvider.get(), repositoriesProvider.get());
  }

  public static UserTypingProcessor_Factory create(
      Provider<DialogModule> dialogModuleProvider,
      Provider<DataManager.Repositories> repositoriesProvider) {
    return new UserTypingProcessor_Factory(dialogModuleProvider, repositoriesProvider);
  }

  /**
   * Skips the providers entirely and passes already resolved dependencies straight to the
   * constructor.
   */
  public static UserTypingProcessor newInstance(
        DialogModule dialogModule, DataManager.Repositories repositories) {
    return new UserTypingProcessor(dialogModule, repositories);
  }
}
