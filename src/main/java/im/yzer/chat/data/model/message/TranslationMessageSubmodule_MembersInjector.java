/*
 * Sets the four injected fields of an existing TranslationMessageSubmodule. injectMembers pulls
 * one value from each provider and hands it to a static helper, and the factory calls those
 * helpers directly after constructing an instance. The helpers write package-private fields, which
 * works because this class sits in the same package as the one it fills.
 */
package im.yzer.chat.data.model.message;

import dagger.MembersInjector;

import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;

import javax.inject.Provider;

public final class TranslationMessageSubmodule_MembersInjector implements MembersInjector<TranslationMessageSubmodule> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<TranslateApi> translateApiProvider;

  private final Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider;

  private final Provider<UserModule> userModuleProvider;

  public TranslationMessageSubmodule_MembersInjector(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<TranslateApi> translateApiProvider,
      Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider,
      Provider<UserModule> userModuleProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.translateApiProvider = translateApiProvider;
    this.translateSettingsRepositoryProvider = translateSettingsRepositoryProvider;
    this.userModuleProvider = userModuleProvider;
  }

  public static MembersInjector<TranslationMessageSubmodule> create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<TranslateApi> translateApiProvider,
      Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider,
      Provider<UserModule> userModuleProvider) {
    return new TranslationMessageSubmodule_MembersInjector(messageRepositoryProvider, translateApiProvider, translateSettingsRepositoryProvider, userModuleProvider);
  }

  /**
   * Each call asks every provider again, so the values injected come from the providers at that
   * moment, not from construction time.
   */
  @Override
  public void injectMembers(TranslationMessageSubmodule instance) {
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectTranslateApi(instance, translateApiProvider.get());
    injectTranslateSettingsRepository(instance, translateSettingsRepositoryProvider.get());
    injectUserModule(instance, userModuleProvider.get());
  }

  /**
   * Static so the factory can reuse it without an injector instance; it simply overwrites the
   * field with the given value.
   */
  public static void injectMessageRepository(TranslationMessageSubmodule instance,
      MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }

  public static void injectTranslateApi(TranslationMessageSubmodule instance,
      TranslateApi translateApi) {
    instance.translateApi = translateApi;
  }

  public static void injectTranslateSettingsRepository(TranslationMessageSubmodule instance,
      TranslateSettingsRepository translateSettingsRepository) {
    instance.translateSettingsRepository = translateSettingsRepository;
  }

  /**
   * The submodule's own-message check reads this field, so it must be set before any translation
   * query runs.
   */
  public static void injectUserModule(TranslationMessageSubmodule instance, UserModule userModule) {
    instance.userModule = userModule;
  }
}
