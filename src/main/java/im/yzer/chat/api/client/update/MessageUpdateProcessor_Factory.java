/*
 * Builds MessageUpdateProcessor instances from one Provider per constructor parameter. get pulls a
 * value from each provider at call time and passes them in constructor order. create wraps
 * providers in a new factory, and newInstance calls the constructor with values that are already
 * resolved. All three pass arguments by position, so their order must match the constructor's
 * parameter list exactly.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.notification.NotificationModule;

import javax.inject.Provider;

public final class MessageUpdateProcessor_Factory implements Factory<MessageUpdateProcessor> {
  /**
   * Providers are stored rather than values, so dependencies are resolved on each get call and not
   * when the factory is built.
   */
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository>
      userPrivacySettingsRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<UserModule> userModuleProvider;

  private final Provider<GroupModule> groupModuleProvider;

  private final Provider<ChannelModule> channelModuleProvider;

  private final Provider<NotificationModule> notificationModuleProvider;

  private final Provider<PeerTypeNotificationSettingsRepository>
      peerTypeNotificationSettingsRepositoryProvider;

  public MessageUpdateProcessor_Factory(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider,
      Provider<ChannelModule> channelModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.userPrivacySettingsRepositoryProvider = userPrivacySettingsRepositoryProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.userModuleProvider = userModuleProvider;
    this.groupModuleProvider = groupModuleProvider;
    this.channelModuleProvider = channelModuleProvider;
    this.notificationModuleProvider = notificationModuleProvider;
    this.peerTypeNotificationSettingsRepositoryProvider = peerTypeNotificationSettingsRepositoryProvider;
  }

  @Override
  public MessageUpdateProcessor get() {
    return new MessageUpdateProcessor(
        messageRepositoryProvider.get(),
        userPrivacySettingsRepositoryProvider.get(),
        dialogRepositoryProvider.get(),
        userModuleProvider.get(),
        groupModuleProvider.get(),
        channelModuleProvider.get(),
        notificationModuleProvider.get(),
        peerTypeNotificationSettingsRepositoryProvider.get());
  }

  /**
   * A static equivalent of the constructor that takes the same providers in the same order.
   */
  public static MessageUpdateProcessor_Factory create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider,
      Provider<ChannelModule> channelModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider) {
    return new MessageUpdateProcessor_Factory(
        messageRepositoryProvider,
        userPrivacySettingsRepositoryProvider,
        dialogRepositoryProvider,
        userModuleProvider,
        groupModuleProvider,
        channelModuleProvider,
        notificationModuleProvider,
        peerTypeNotificationSettingsRepositoryProvider);
  }

  /**
   * Builds a processor directly from resolved dependencies without going through providers. The
   * argument order mirrors the constructor.
   */
  public static MessageUpdateProcessor newInstance(MessageRepository messageRepository,
      UserPrivacySettingsRepository userPrivacySettingsRepository,
      DialogRepository dialogRepository, UserModule userModule, GroupModule groupModule,
      ChannelModule channelModule, NotificationModule notificationModule,
      PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository) {
    return new MessageUpdateProcessor(
        messageRepository,
        userPrivacySettingsRepository,
        dialogRepository,
        userModule,
        groupModule,
        channelModule,
        notificationModule,
        peerTypeNotificationSettingsRepository);
  }
}
