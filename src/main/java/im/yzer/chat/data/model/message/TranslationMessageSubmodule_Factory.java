/*
 * Builds TranslationMessageSubmodule instances for the dependency injector. get() calls the
 * no-argument constructor and then sets the four injected fields through the members injector's
 * static helpers, asking each provider for a value on every call.
 */
package im.yzer.chat.data.model.message;

import dagger.internal.Factory;

import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;

import javax.inject.Provider;

public final class TranslationMessageSubmodule_Factory implements Factory<TranslationMessageSubmodule> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<TranslateApi> translateApiProvider;

  private final Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider;

  private final Provider<UserModule> userModuleProvider;

  public TranslationMessageSubmodule_Factory(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<TranslateApi> translateApiProvider,
      Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider,
      Provider<UserModule> userModuleProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.translateApiProvider = translateApiProvider;
    this.translateSettingsRepositoryProvider = translateSettingsRepositoryProvider;
    this.userModuleProvider = userModuleProvider;
  }

  @Override
  public TranslationMessageSubmodule get() {
    // The constructor takes no dependencies, so every injected field stays null until the four
    // inject calls below have run.
    TranslationMessageSubmodule instance = newInstance();
    TranslationMessageSubmodule_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    TranslationMessageSubmodule_MembersInjector.injectTranslateApi(instance, translateApiProvider.get());
    TranslationMessageSubmodule_MembersInjector.injectTranslateSettingsRepository(instance, translateSettingsRepositoryProvider.get());
    TranslationMessageSubmodule_MembersInjector.injectUserModule(instance, userModuleProvider.get());
    return instance;
  }

  /**
   * Static entry point that only wraps the given providers; nothing is resolved until get() is
   * called.
   */
  public static TranslationMessageSubmodule_Factory create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<TranslateApi> translateApiProvider,
      Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider,
      Provider<UserModule> userModuleProvider) {
    return new TranslationMessageSubmodule_Factory(messageRepositoryProvider, translateApiProvider, translateSettingsRepositoryProvider, userModuleProvider);
  }

  /**
   * Builds a bare instance with no fields injected; callers must inject the fields before using
   * it.
   */
  public static TranslationMessageSubmodule newInstance() {
    return new TranslationMessageSubmodule();
  }
}
