/*
 * Fills the field-injected dependencies of an existing MessageModule. The injector holds one
 * provider per field; injectMembers asks each provider once and hands the result to a matching
 * static method that assigns the field. MessageModule_Factory calls those same static methods
 * right after constructing a module, so both paths write the fields the same way. The
 * TranslationMessageSubmodule has no provider here because it reaches MessageModule through its
 * constructor instead.
 */
package im.yzer.chat.data.model.message;

import dagger.MembersInjector;

import im.yzer.chat.EventBus;
import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import javax.inject.Provider;

public final class MessageModule_MembersInjector implements MembersInjector<MessageModule> {
  /**
   * Nine providers, one per injected field of MessageModule; none is called until injectMembers
   * runs.
   */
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
   * Only stores the providers; no dependency is resolved when the injector is built.
   */
  public MessageModule_MembersInjector(
      Provider<MessageConstructor> messageConstructorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<MessageApi> messageApiProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Prefs> prefsProvider) {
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

  /**
   * Returns the injector typed as Dagger's MembersInjector interface, taking parameters in the
   * same order as the constructor.
   */
  public static MembersInjector<MessageModule> create(
      Provider<MessageConstructor> messageConstructorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<MessageApi> messageApiProvider,
      Provider<MessageFormatter> messageFormatterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Prefs> prefsProvider) {
    return new MessageModule_MembersInjector(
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
   * Every call fetches a new value from each provider, so injecting the same module twice replaces
   * all nine fields with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(MessageModule instance) {
    // Fields are set one at a time in this fixed order; if a provider throws, the fields before it
    // are already replaced while those after it keep their previous values.
    injectMessageConstructor(instance, messageConstructorProvider.get());
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    injectDialogRepository(instance, dialogRepositoryProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
    injectMessageApi(instance, messageApiProvider.get());
    injectMessageFormatter(instance, messageFormatterProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Each static setter writes straight to a field of MessageModule, which therefore cannot be
   * private; the value is stored as given, null included.
   */
  public static void injectMessageConstructor(MessageModule instance,
      MessageConstructor messageConstructor) {
    instance.messageConstructor = messageConstructor;
  }

  public static void injectMessageRepository(MessageModule instance,
      MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }

  public static void injectUserPrivacySettingsRepository(MessageModule instance,
      UserPrivacySettingsRepository userPrivacySettingsRepository) {
    instance.userPrivacySettingsRepository = userPrivacySettingsRepository;
  }

  public static void injectDialogRepository(MessageModule instance,
      DialogRepository dialogRepository) {
    instance.dialogRepository = dialogRepository;
  }

  public static void injectFileModule(MessageModule instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }

  public static void injectMessageApi(MessageModule instance, MessageApi messageApi) {
    instance.messageApi = messageApi;
  }

  public static void injectMessageFormatter(MessageModule instance,
      MessageFormatter messageFormatter) {
    instance.messageFormatter = messageFormatter;
  }

  public static void injectEventBus(MessageModule instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * Last of the setters; adding an injected field means a new provider and setter here, plus a new
   * line in both injectMembers and the factory's get().
   */
  public static void injectPrefs(MessageModule instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
