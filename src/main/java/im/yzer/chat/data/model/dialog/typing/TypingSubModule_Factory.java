/*
 * Builds TypingSubModule for Dagger dependency injection. It holds a provider for each constructor
 * argument, and get() asks every provider for a value and passes them to newInstance, so each
 * get() call constructs a new TypingSubModule rather than reusing one. create wraps the three
 * providers in a factory, and newInstance calls the constructor directly without providers.
 */
package im.yzer.chat.data.model.dialog.typing;

import dagger.internal.Factory;

import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

public final class TypingSubModule_Factory implements Factory<TypingSubModule> {
  private final Provider<DialogApi> dialogApiProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public TypingSubModule_Factory(Provider<DialogApi> dialogApiProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.dialogApiProvider = dialogApiProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public TypingSubModule get() {
    return newInstance(dialogApiProvider.get(), dialogRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static TypingSubModule_Factory create(Provider<DialogApi> dialogApiProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new TypingSubModule_Factory(dialogApiProvider, dialogRepositoryProvider, userRepositoryProvider);
  }

  public static TypingSubModule newInstance(DialogApi dialogApi, DialogRepository dialogRepository,
      UserRepository userRepository) {
    return new TypingSubModule(dialogApi, dialogRepository, userRepository);
  }
}
