/*
 * Builds ChannelModule instances for Dagger from seven providers, one for each injected field.
 * get() calls the no-argument constructor, then fills each field through the members injector's
 * static setters, taking a value from each provider on every call. Whether repeated calls share
 * the same dependency objects depends on how each provider is scoped. newInstance returns a module
 * whose fields stay null until something injects them, while create only wraps the providers and
 * builds nothing yet.
 */
package im.yzer.chat.data.model.channel;

import dagger.internal.Factory;

import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;

import javax.inject.Provider;

public final class ChannelModule_Factory implements Factory<ChannelModule> {
  /**
   * Every provider is held so that get() can ask it again each time a module is built.
   */
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<ChannelApi> channelApiProvider;

  public ChannelModule_Factory(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<ChannelApi> channelApiProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
    this.channelSubscriberRepositoryProvider = channelSubscriberRepositoryProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.channelApiProvider = channelApiProvider;
  }

  /**
   * Construction and field filling both happen here, so the module returned is complete. The seven
   * fields are set in the same order as in injectMembers, from channelRepository to channelApi.
   */
  @Override
  public ChannelModule get() {
    ChannelModule instance = new ChannelModule();
    ChannelModule_MembersInjector.injectChannelRepository(instance, channelRepositoryProvider.get());
    ChannelModule_MembersInjector.injectDialogRepository(instance, dialogRepositoryProvider.get());
    ChannelModule_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    ChannelModule_MembersInjector.injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
    ChannelModule_MembersInjector.injectChannelSubscriberRepository(instance, channelSubscriberRepositoryProvider.get());
    ChannelModule_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    ChannelModule_MembersInjector.injectChannelApi(instance, channelApiProvider.get());
    return instance;
  }

  /**
   * Static entry point that only stores the providers and resolves none of them until get() runs.
   */
  public static ChannelModule_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<ChannelApi> channelApiProvider) {
    return new ChannelModule_Factory(channelRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, notificationSettingsRepositoryProvider, channelSubscriberRepositoryProvider, fileModuleProvider, channelApiProvider);
  }

  /**
   * Skips all seven field assignments, so every dependency of the returned module is still null.
   */
  public static ChannelModule newInstance() {
    return new ChannelModule();
  }
}
