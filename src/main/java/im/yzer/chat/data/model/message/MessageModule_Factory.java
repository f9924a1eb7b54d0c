/*
 * Builds MessageModule objects for Dagger. The constructor receives the
 * TranslationMessageSubmodule, and the nine other dependencies are then written into the new
 * object's fields through the static setters of MessageModule_MembersInjector. Each provider is
 * stored when the factory is built but queried only inside get(), so dependencies are looked up
 * when an instance is requested, not earlier. Every get() goes through newInstance, which uses
 * new, so the factory keeps no instance between calls; any sharing comes from the providers passed
 * in.
 */
package im.yzer.chat.data.model.message;

import dagger.internal.Factory;

import im.yzer.chat.EventBus;
import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import javax.inject.Provider;

public final class MessageModule_Factory implements Factory<MessageModule> {
  /**
   * Supplies the only constructor argument of MessageModule; the remaining providers feed field
   * injection after construction.
   */
  private final Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider;

  private final Provider<MessageConstructor> messageConstructorProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<MessageApi> messageApiProvider;

  private final Provider<MessageFormatter> messageFormatterProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Prefs> prefsProvider;

  /**
   * Stores the ten providers without calling any of them, so building this factory creates no
   * dependencies; the parameter order is the same as in create.
   */
  public MessageModule_Factory(
      Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider,
      Provider<MessageConstructor> messageConstructorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<MessageApi> messageApiProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Prefs> prefsProvider) {
    this.translationMessageSubmoduleProvider = translationMessageSubmoduleProvider;
    this.messageConstructorProvider = messageConstructorProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.userPrivacySettingsRepositoryProvider = userPrivacySettingsRepositoryProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.messageApiProvider = messageApiProvider;
    this.messageFormatterProvider = messageFormatterProvider;
    this.eventBusProvider = eventBusProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public MessageModule get() {
    // The object must be constructed first so the inject calls below have a target; until they
    // run, its injected fields are still unset.
    MessageModule instance =
        newInstance(translationMessageSubmoduleProvider.get());
    // Each line calls its provider once per get(), in the same order as injectMembers, and assigns
    // the result straight to a package-visible field with no null check.
    MessageModule_MembersInjector.injectMessageConstructor(instance, messageConstructorProvider.get());
    MessageModule_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    MessageModule_MembersInjector.injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    MessageModule_MembersInjector.injectDialogRepository(instance, dialogRepositoryProvider.get());
    MessageModule_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    MessageModule_MembersInjector.injectMessageApi(instance, messageApiProvider.get());
    MessageModule_MembersInjector.injectMessageFormatter(instance, messageFormatterProvider.get());
    MessageModule_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    MessageModule_MembersInjector.injectPrefs(instance, prefsProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order.
   */
  public static MessageModule_Factory create(
      Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider,
      Provider<MessageConstructor> messageConstructorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<MessageApi> messageApiProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Prefs> prefsProvider) {
    return new MessageModule_Factory(
        translationMessageSubmoduleProvider,
        messageConstructorProvider,
        messageRepositoryProvider,
        userPrivacySettingsRepositoryProvider,
        dialogRepositoryProvider,
        fileModuleProvider,
        messageApiProvider,
        messageFormatterProvider,
        eventBusProvider,
        prefsProvider);
  }

  /**
   * Only runs the MessageModule constructor, so a caller that uses it alone gets an object whose
   * injected fields stay unset unless the MembersInjector runs afterwards.
   */
  public static MessageModule newInstance(TranslationMessageSubmodule translationMessage) {
    return new MessageModule(translationMessage);
  }
}
