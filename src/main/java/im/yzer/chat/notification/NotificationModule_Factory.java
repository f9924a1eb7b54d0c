/*
 * Builds a fully wired NotificationModule for Dagger from sixteen providers. The first six feed
 * the NotificationModule constructor through newInstance. The other ten are written into its
 * fields by the static methods of NotificationModule_MembersInjector. get() runs these two steps
 * in that order, so a module it returns has every dependency set, while newInstance alone leaves
 * the ten fields to the caller. create only captures the providers, and no provider is asked for a
 * value until get() is called.
 */
package im.yzer.chat.notification;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.EventBus;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;

import javax.inject.Provider;

public final class NotificationModule_Factory implements Factory<NotificationModule> {
  /**
   * The six providers from here through channelRepositoryProvider supply the constructor
   * arguments, in the order newInstance takes them.
   */
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<NotificationSoundProvider> soundProvider;

  private final Provider<NotificationProvider> notificationProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  /**
   * From here through badgeProvider, each value is written into a NotificationModule field after
   * construction instead of being passed to the constructor.
   */
  private final Provider<UserModule> userModuleProvider;

  private final Provider<GroupModule> groupModuleProvider;

  private final Provider<ChannelModule> channelModuleProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<MessageModule> messageModuleProvider;

  private final Provider<YzerClientManager> yzerClientManagerProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<PeerTypeNotificationSettingsRepository>
      peerTypeNotificationSettingsRepositoryProvider;

  private final Provider<ContactBookService> contactBookServiceProvider;

  private final Provider<Badge> badgeProvider;

  /**
   * Only stores the providers, so a provider that fails shows that failure on the first get()
   * call, not here.
   */
  public NotificationModule_Factory(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<NotificationSoundProvider> soundProvider,
      Provider<NotificationProvider> notificationProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider,
      Provider<ChannelModule> channelModuleProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<MessageModule> messageModuleProvider,
      Provider<YzerClientManager> yzerClientManagerProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<PeerTypeNotificationSettingsRepository>
          peerTypeNotificationSettingsRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<Badge> badgeProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.soundProvider = soundProvider;
    this.notificationProvider = notificationProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.userModuleProvider = userModuleProvider;
    this.groupModuleProvider = groupModuleProvider;
    this.channelModuleProvider = channelModuleProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.messageModuleProvider = messageModuleProvider;
    this.yzerClientManagerProvider = yzerClientManagerProvider;
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
    this.peerTypeNotificationSettingsRepositoryProvider =
        peerTypeNotificationSettingsRepositoryProvider;
    this.contactBookServiceProvider = contactBookServiceProvider;
    this.badgeProvider = badgeProvider;
  }

  /**
   * Each call builds a new NotificationModule and calls get() once on every one of the sixteen
   * providers. Whether those calls return shared or fresh objects is decided by the providers, not
   * by this factory.
   */
  @Override
  public NotificationModule get() {
    NotificationModule instance =
        newInstance(
            contextProvider.get(),
            eventBusProvider.get(),
            soundProvider.get(),
            notificationProvider.get(),
            dialogRepositoryProvider.get(),
            channelRepositoryProvider.get());
    // Field injection has to come after construction because the instance must exist first. As a
    // result, code running inside the NotificationModule constructor cannot yet see these ten
    // fields set. The ten writes run in the same order as
    // NotificationModule_MembersInjector.injectMembers.
    NotificationModule_MembersInjector.injectUserModule(instance, userModuleProvider.get());
    NotificationModule_MembersInjector.injectGroupModule(instance, groupModuleProvider.get());
    NotificationModule_MembersInjector.injectChannelModule(instance, channelModuleProvider.get());
    NotificationModule_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    NotificationModule_MembersInjector.injectMessageModule(instance, messageModuleProvider.get());
    NotificationModule_MembersInjector.injectYzerClientManager(
        instance, yzerClientManagerProvider.get());
    NotificationModule_MembersInjector.injectNotificationSettingsRepository(
        instance, notificationSettingsRepositoryProvider.get());
    NotificationModule_MembersInjector.injectPeerTypeNotificationSettingsRepository(
        instance, peerTypeNotificationSettingsRepositoryProvider.get());
    NotificationModule_MembersInjector.injectContactBookService(
        instance, contactBookServiceProvider.get());
    NotificationModule_MembersInjector.injectBadge(instance, badgeProvider.get());
    return instance;
  }

  /**
   * Arguments are matched by position, so this parameter list must stay in the same order as the
   * constructor's; all sixteen have distinct types, so a mismatch fails to compile instead of
   * silently swapping values.
   */
  public static NotificationModule_Factory create(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<NotificationSoundProvider> soundProvider,
      Provider<NotificationProvider> notificationProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider,
      Provider<ChannelModule> channelModuleProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<MessageModule> messageModuleProvider,
      Provider<YzerClientManager> yzerClientManagerProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<PeerTypeNotificationSettingsRepository>
          peerTypeNotificationSettingsRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<Badge> badgeProvider) {
    return new NotificationModule_Factory(
        contextProvider,
        eventBusProvider,
        soundProvider,
        notificationProvider,
        dialogRepositoryProvider,
        channelRepositoryProvider,
        userModuleProvider,
        groupModuleProvider,
        channelModuleProvider,
        fileModuleProvider,
        messageModuleProvider,
        yzerClientManagerProvider,
        notificationSettingsRepositoryProvider,
        peerTypeNotificationSettingsRepositoryProvider,
        contactBookServiceProvider,
        badgeProvider);
  }

  /**
   * Runs only the constructor step. None of the ten dependencies set by
   * NotificationModule_MembersInjector are assigned here, so a module from this method needs them
   * injected before use. Its notificationSoundProvider argument is the value that soundProvider
   * supplies in get().
   */
  public static NotificationModule newInstance(
      Context context,
      EventBus eventBus,
      NotificationSoundProvider notificationSoundProvider,
      NotificationProvider notificationProvider,
      DialogRepository dialogRepository,
      ChannelRepository channelRepository) {
    return new NotificationModule(
        context,
        eventBus,
        notificationSoundProvider,
        notificationProvider,
        dialogRepository,
        channelRepository);
  }
}
