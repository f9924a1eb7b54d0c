/*
 * Writes ChannelModule's seven injected fields into an instance that already exists. injectMembers
 * takes one value from each provider and hands it to the matching static setter. Each setter
 * assigns a single field directly, which is possible only because the fields are package-private
 * and this class shares their package. ChannelModule_Factory calls the same setters after
 * constructing a module, so the field assignment lives in exactly one place for both paths.
 */
package im.yzer.chat.data.model.channel;

import dagger.MembersInjector;

import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;

import javax.inject.Provider;

/**
 * Holds providers instead of values, so each injection asks the providers anew rather than reusing
 * objects from an earlier call.
 */
public final class ChannelModule_MembersInjector implements MembersInjector<ChannelModule> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<ChannelApi> channelApiProvider;

  /**
   * Only stores the providers, and no dependency is resolved until injectMembers runs.
   */
  public ChannelModule_MembersInjector(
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
   * Static counterpart of the constructor, used by the dependency graph to obtain an injector for
   * this type.
   */
  public static MembersInjector<ChannelModule> create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<ChannelApi> channelApiProvider) {
    return new ChannelModule_MembersInjector(channelRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, notificationSettingsRepositoryProvider, channelSubscriberRepositoryProvider, fileModuleProvider, channelApiProvider);
  }

  /**
   * Fields are assigned one at a time in declaration order. If a provider throws, the fields
   * before it are already set and the rest stay null, leaving the module partly injected.
   */
  @Override
  public void injectMembers(ChannelModule instance) {
    injectChannelRepository(instance, channelRepositoryProvider.get());
    injectDialogRepository(instance, dialogRepositoryProvider.get());
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
    injectChannelSubscriberRepository(instance, channelSubscriberRepositoryProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
    injectChannelApi(instance, channelApiProvider.get());
  }

  /**
   * Each static setter overwrites its field unconditionally, including with null, so a second call
   * replaces the first value.
   */
  public static void injectChannelRepository(ChannelModule instance,
      ChannelRepository channelRepository) {
    instance.channelRepository = channelRepository;
  }

  public static void injectDialogRepository(ChannelModule instance,
      DialogRepository dialogRepository) {
    instance.dialogRepository = dialogRepository;
  }

  public static void injectMessageRepository(ChannelModule instance,
      MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }

  public static void injectNotificationSettingsRepository(ChannelModule instance,
      NotificationSettingsRepository notificationSettingsRepository) {
    instance.notificationSettingsRepository = notificationSettingsRepository;
  }

  public static void injectChannelSubscriberRepository(ChannelModule instance,
      ChannelSubscriberRepository channelSubscriberRepository) {
    instance.channelSubscriberRepository = channelSubscriberRepository;
  }

  /**
   * Sets the file module that create and changeAvatar use to upload avatars.
   */
  public static void injectFileModule(ChannelModule instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }

  /**
   * Sets the API client that create, changeAvatar and deleteChannel send their requests through.
   */
  public static void injectChannelApi(ChannelModule instance, ChannelApi channelApi) {
    instance.channelApi = channelApi;
  }
}
