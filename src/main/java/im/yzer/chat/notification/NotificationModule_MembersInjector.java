/*
 * Writes ten dependencies, from the user module through the badge, into the fields of an existing
 * NotificationModule. injectMembers resolves each held provider once and hands the value to the
 * matching static inject method. NotificationModule_Factory.get() also calls those static methods
 * directly, right after construction, so both paths set the same fields in the same order. The six
 * constructor dependencies are not handled here. Because these static methods assign the fields
 * from another class, those NotificationModule fields cannot be private.
 */
package im.yzer.chat.notification;

import dagger.MembersInjector;

import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;

import javax.inject.Provider;

public final class NotificationModule_MembersInjector
    implements MembersInjector<NotificationModule> {
  /**
   * Providers are held, not values, so each injectMembers call fetches whatever the providers
   * return at that moment.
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
   * Stores the providers only; none of them is called until injectMembers runs.
   */
  public NotificationModule_MembersInjector(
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
   * Returns the injector under Dagger's MembersInjector interface. Parameters are matched by
   * position with the constructor.
   */
  public static MembersInjector<NotificationModule> create(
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
    return new NotificationModule_MembersInjector(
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
   * Can be applied to an instance built elsewhere, for example through
   * NotificationModule_Factory.newInstance. Calling it again fetches new values and overwrites all
   * ten fields.
   */
  @Override
  public void injectMembers(NotificationModule instance) {
    injectUserModule(instance, userModuleProvider.get());
    injectGroupModule(instance, groupModuleProvider.get());
    injectChannelModule(instance, channelModuleProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
    injectMessageModule(instance, messageModuleProvider.get());
    injectYzerClientManager(instance, yzerClientManagerProvider.get());
    injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
    injectPeerTypeNotificationSettingsRepository(
        instance, peerTypeNotificationSettingsRepositoryProvider.get());
    injectContactBookService(instance, contactBookServiceProvider.get());
    injectBadge(instance, badgeProvider.get());
  }

  /**
   * A plain field assignment with no check: a null value is stored as given and any earlier value
   * is replaced. The nine methods below work the same way.
   */
  public static void injectUserModule(NotificationModule instance, UserModule userModule) {
    instance.userModule = userModule;
  }

  public static void injectGroupModule(NotificationModule instance, GroupModule groupModule) {
    instance.groupModule = groupModule;
  }

  public static void injectChannelModule(
      NotificationModule instance, ChannelModule channelModule) {
    instance.channelModule = channelModule;
  }

  public static void injectFileModule(NotificationModule instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }

  public static void injectMessageModule(
      NotificationModule instance, MessageModule messageModule) {
    instance.messageModule = messageModule;
  }

  public static void injectYzerClientManager(
      NotificationModule instance, YzerClientManager yzerClientManager) {
    instance.yzerClientManager = yzerClientManager;
  }

  public static void injectNotificationSettingsRepository(
      NotificationModule instance,
      NotificationSettingsRepository notificationSettingsRepository) {
    instance.notificationSettingsRepository = notificationSettingsRepository;
  }

  /**
   * This repository is a separate field from the general notification settings repository set just
   * above; the distinct parameter types keep callers from mixing the two.
   */
  public static void injectPeerTypeNotificationSettingsRepository(
      NotificationModule instance,
      PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository) {
    instance.peerTypeNotificationSettingsRepository = peerTypeNotificationSettingsRepository;
  }

  public static void injectContactBookService(
      NotificationModule instance, ContactBookService contactBookService) {
    instance.contactBookService = contactBookService;
  }

  /**
   * Last of the ten writes in both injection paths. Like the others it does not synchronize with
   * code reading the field.
   */
  public static void injectBadge(NotificationModule instance, Badge badge) {
    instance.badge = badge;
  }
}
