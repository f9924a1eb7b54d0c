/*
 * Fills the repository fields of a DataManager.Repositories object under Dagger's MembersInjector
 * contract. It keeps one javax.inject Provider for each of the eighteen repositories, received
 * through the constructor or create. On injectMembers it pulls one value from each provider and
 * hands it to a static setter that writes the matching field of the target directly. The static
 * setters can also be called on their own to set a single field without any provider. The
 * providers are fixed at construction and only read afterwards, so one injector can fill any
 * number of instances.
 */
package im.yzer.chat.data;

import dagger.MembersInjector;

import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.call.settings.CallSettingsRepository;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.country.CountryRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.group.member.GroupMemberRepository;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import javax.inject.Provider;

public final class DataManager_Repositories_MembersInjector implements MembersInjector<DataManager.Repositories> {
  /**
   * Each provider field is final and assigned once in the constructor. injectMembers calls get on
   * it every time it fills an instance, so whether filled instances share one repository or
   * receive separate ones depends on the binding behind the provider, not on this class.
   */
  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<GroupMemberRepository> groupMemberRepositoryProvider;

  private final Provider<AuthSessionRepository> authSessionRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  /**
   * The field and its setter are named audioCallRepository while the type is CallRepository; the
   * value lands in the audioCallRepository field of the target.
   */
  private final Provider<CallRepository> audioCallRepositoryProvider;

  private final Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider;

  private final Provider<MyPrivacySettingsRepository> myPrivacySettingsRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private final Provider<BannedPeerRepository> bannedPeerRepositoryProvider;

  /**
   * This provider is asked for its value last in injectMembers, after all seventeen others.
   */
  private final Provider<CallSettingsRepository> callSettingsRepositoryProvider;

  /**
   * Parameters are positional, and each has a distinct type, so a misordered call fails to compile
   * rather than mixing up repositories. Nothing is checked for null here; a null provider throws
   * NullPointerException only when injectMembers reaches it.
   */
  public DataManager_Repositories_MembersInjector(
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<GroupMemberRepository> groupMemberRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<CallRepository> audioCallRepositoryProvider,
      Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider,
      Provider<MyPrivacySettingsRepository> myPrivacySettingsRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider,
      Provider<CallSettingsRepository> callSettingsRepositoryProvider) {
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.channelSubscriberRepositoryProvider = channelSubscriberRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.groupMemberRepositoryProvider = groupMemberRepositoryProvider;
    this.authSessionRepositoryProvider = authSessionRepositoryProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.audioCallRepositoryProvider = audioCallRepositoryProvider;
    this.translateSettingsRepositoryProvider = translateSettingsRepositoryProvider;
    this.configParamRepositoryProvider = configParamRepositoryProvider;
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
    this.peerTypeNotificationSettingsRepositoryProvider = peerTypeNotificationSettingsRepositoryProvider;
    this.myPrivacySettingsRepositoryProvider = myPrivacySettingsRepositoryProvider;
    this.userPrivacySettingsRepositoryProvider = userPrivacySettingsRepositoryProvider;
    this.bannedPeerRepositoryProvider = bannedPeerRepositoryProvider;
    this.callSettingsRepositoryProvider = callSettingsRepositoryProvider;
  }

  /**
   * Static entry point that forwards all eighteen providers, in the same order, to the
   * constructor. It caches nothing, so each call yields a new injector.
   */
  public static MembersInjector<DataManager.Repositories> create(
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<GroupMemberRepository> groupMemberRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<CallRepository> audioCallRepositoryProvider,
      Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider,
      Provider<MyPrivacySettingsRepository> myPrivacySettingsRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider,
      Provider<CallSettingsRepository> callSettingsRepositoryProvider) {
    return new DataManager_Repositories_MembersInjector(countryRepositoryProvider, userRepositoryProvider, channelRepositoryProvider, channelSubscriberRepositoryProvider, groupRepositoryProvider, groupMemberRepositoryProvider, authSessionRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, audioCallRepositoryProvider, translateSettingsRepositoryProvider, configParamRepositoryProvider, notificationSettingsRepositoryProvider, peerTypeNotificationSettingsRepositoryProvider, myPrivacySettingsRepositoryProvider, userPrivacySettingsRepositoryProvider, bannedPeerRepositoryProvider, callSettingsRepositoryProvider);
  }

  /**
   * Writes all eighteen fields in the fixed order below, calling get on each provider right before
   * its setter. If a provider throws, the fields set before it keep their new values and the rest
   * keep whatever they held, because nothing is rolled back. Calling it again on the same instance
   * overwrites every field with fresh provider values.
   */
  @Override
  public void injectMembers(DataManager.Repositories instance) {
    injectCountryRepository(instance, countryRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectChannelRepository(instance, channelRepositoryProvider.get());
    injectChannelSubscriberRepository(instance, channelSubscriberRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectGroupMemberRepository(instance, groupMemberRepositoryProvider.get());
    injectAuthSessionRepository(instance, authSessionRepositoryProvider.get());
    injectDialogRepository(instance, dialogRepositoryProvider.get());
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectAudioCallRepository(instance, audioCallRepositoryProvider.get());
    injectTranslateSettingsRepository(instance, translateSettingsRepositoryProvider.get());
    injectConfigParamRepository(instance, configParamRepositoryProvider.get());
    injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
    injectPeerTypeNotificationSettingsRepository(instance, peerTypeNotificationSettingsRepositoryProvider.get());
    injectMyPrivacySettingsRepository(instance, myPrivacySettingsRepositoryProvider.get());
    injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    injectBannedPeerRepository(instance, bannedPeerRepositoryProvider.get());
    injectCallSettingsRepository(instance, callSettingsRepositoryProvider.get());
  }

  /**
   * Each static setter assigns one field of the target by plain field access, so the field must be
   * reachable from this package. No argument is checked: a null instance throws
   * NullPointerException, and a null repository is stored as it is.
   */
  public static void injectCountryRepository(DataManager.Repositories instance,
      CountryRepository countryRepository) {
    instance.countryRepository = countryRepository;
  }

  public static void injectUserRepository(DataManager.Repositories instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectChannelRepository(DataManager.Repositories instance,
      ChannelRepository channelRepository) {
    instance.channelRepository = channelRepository;
  }

  public static void injectChannelSubscriberRepository(DataManager.Repositories instance,
      ChannelSubscriberRepository channelSubscriberRepository) {
    instance.channelSubscriberRepository = channelSubscriberRepository;
  }

  public static void injectGroupRepository(DataManager.Repositories instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectGroupMemberRepository(DataManager.Repositories instance,
      GroupMemberRepository groupMemberRepository) {
    instance.groupMemberRepository = groupMemberRepository;
  }

  public static void injectAuthSessionRepository(DataManager.Repositories instance,
      AuthSessionRepository authSessionRepository) {
    instance.authSessionRepository = authSessionRepository;
  }

  public static void injectDialogRepository(DataManager.Repositories instance,
      DialogRepository dialogRepository) {
    instance.dialogRepository = dialogRepository;
  }

  public static void injectMessageRepository(DataManager.Repositories instance,
      MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }

  /**
   * Takes a CallRepository and stores it under the audioCallRepository name, matching the provider
   * field above.
   */
  public static void injectAudioCallRepository(DataManager.Repositories instance,
      CallRepository audioCallRepository) {
    instance.audioCallRepository = audioCallRepository;
  }

  public static void injectTranslateSettingsRepository(DataManager.Repositories instance,
      TranslateSettingsRepository translateSettingsRepository) {
    instance.translateSettingsRepository = translateSettingsRepository;
  }

  public static void injectConfigParamRepository(DataManager.Repositories instance,
      ConfigParamRepository configParamRepository) {
    instance.configParamRepository = configParamRepository;
  }

  public static void injectNotificationSettingsRepository(DataManager.Repositories instance,
      NotificationSettingsRepository notificationSettingsRepository) {
    instance.notificationSettingsRepository = notificationSettingsRepository;
  }

  public static void injectPeerTypeNotificationSettingsRepository(
      DataManager.Repositories instance,
      PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository) {
    instance.peerTypeNotificationSettingsRepository = peerTypeNotificationSettingsRepository;
  }

  public static void injectMyPrivacySettingsRepository(DataManager.Repositories instance,
      MyPrivacySettingsRepository myPrivacySettingsRepository) {
    instance.myPrivacySettingsRepository = myPrivacySettingsRepository;
  }

  public static void injectUserPrivacySettingsRepository(DataManager.Repositories instance,
      UserPrivacySettingsRepository userPrivacySettingsRepository) {
    instance.userPrivacySettingsRepository = userPrivacySettingsRepository;
  }

  public static void injectBannedPeerRepository(DataManager.Repositories instance,
      BannedPeerRepository bannedPeerRepository) {
    instance.bannedPeerRepository = bannedPeerRepository;
  }

  /**
   * Last of the setters; like the others it returns nothing and leaves every other field of the
   * target unchanged.
   */
  public static void injectCallSettingsRepository(DataManager.Repositories instance,
      CallSettingsRepository callSettingsRepository) {
    instance.callSettingsRepository = callSettingsRepository;
  }
}
