/*
 * Builds a DataManager.Repositories holder by creating an empty instance and filling its eighteen
 * repository fields from injected providers. The constructor and the static create shortcut just
 * store the providers. get() is where each provider is asked for its repository, and the result is
 * handed to the matching static setter of DataManager_Repositories_MembersInjector. newInstance
 * offers the bare object without any of those assignments. The flow mirrors the Modules factory in
 * this package, but for the repository layer.
 */
package im.yzer.chat.data;

import dagger.internal.Factory;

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

public final class DataManager_Repositories_Factory implements Factory<DataManager.Repositories> {
  /**
   * Provider fields are final and assigned once. No repository is created or looked up when the
   * factory is constructed, only when get() runs.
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
   * Typed for CallRepository, yet get() feeds it to injectAudioCallRepository. This is the one
   * pairing where the provider, field and setter names do not share the type's name, so keep them
   * matched by hand when renaming.
   */
  private final Provider<CallRepository> audioCallRepositoryProvider;

  private final Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  /**
   * Kept apart from the NotificationSettingsRepository provider above. The two are distinct types,
   * each with its own setter, so one cannot be supplied in place of the other.
   */
  private final Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider;

  private final Provider<MyPrivacySettingsRepository> myPrivacySettingsRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private final Provider<BannedPeerRepository> bannedPeerRepositoryProvider;

  private final Provider<CallSettingsRepository> callSettingsRepositoryProvider;

  /**
   * Eighteen parameters in field order. Every type argument is distinct, so a swapped argument is
   * a compile error, not a silent mix-up. Providers are stored as given with no null check, and a
   * null one causes a NullPointerException only once get() reaches it.
   */
  public DataManager_Repositories_Factory(Provider<CountryRepository> countryRepositoryProvider,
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
    // Plain assignments only. No provider is dereferenced yet, so building the factory cannot fail
    // because some repository cannot be built.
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
   * Each call creates a separate Repositories object and calls get() on all eighteen providers
   * again. Whether repositories are shared between holders therefore depends only on how each
   * provider was built.
   */
  @Override
  public DataManager.Repositories get() {
    DataManager.Repositories instance = new DataManager.Repositories();
    // Setters run in this fixed order, and the object is returned only after the last one. If any
    // provider throws, the exception escapes and the half-filled instance is discarded instead of
    // reaching the caller.
    DataManager_Repositories_MembersInjector.injectCountryRepository(instance, countryRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectChannelRepository(instance, channelRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectChannelSubscriberRepository(instance, channelSubscriberRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectGroupMemberRepository(instance, groupMemberRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectAuthSessionRepository(instance, authSessionRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectDialogRepository(instance, dialogRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    // This is where the CallRepository value lands in the field that injectAudioCallRepository
    // writes. Nothing but this line links that provider to that setter.
    DataManager_Repositories_MembersInjector.injectAudioCallRepository(instance, audioCallRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectTranslateSettingsRepository(instance, translateSettingsRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectConfigParamRepository(instance, configParamRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectNotificationSettingsRepository(instance, notificationSettingsRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectPeerTypeNotificationSettingsRepository(instance, peerTypeNotificationSettingsRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectMyPrivacySettingsRepository(instance, myPrivacySettingsRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    DataManager_Repositories_MembersInjector.injectBannedPeerRepository(instance, bannedPeerRepositoryProvider.get());
    // Adding a repository to DataManager.Repositories requires a provider field, matching
    // constructor and create parameters, and a setter call here. A field without a line here is
    // never assigned by this factory.
    DataManager_Repositories_MembersInjector.injectCallSettingsRepository(instance, callSettingsRepositoryProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the same eighteen providers in the same order.
   * Each call returns a new factory holding them, with no caching of factories or repositories.
   */
  public static DataManager_Repositories_Factory create(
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
    return new DataManager_Repositories_Factory(countryRepositoryProvider, userRepositoryProvider, channelRepositoryProvider, channelSubscriberRepositoryProvider, groupRepositoryProvider, groupMemberRepositoryProvider, authSessionRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, audioCallRepositoryProvider, translateSettingsRepositoryProvider, configParamRepositoryProvider, notificationSettingsRepositoryProvider, peerTypeNotificationSettingsRepositoryProvider, myPrivacySettingsRepositoryProvider, userPrivacySettingsRepositoryProvider, bannedPeerRepositoryProvider, callSettingsRepositoryProvider);
  }

  /**
   * Returns a Repositories instance from its no-argument constructor only. None of the eighteen
   * fields is assigned here, so the caller must inject them before use.
   */
  public static DataManager.Repositories newInstance() {
    return new DataManager.Repositories();
  }
}
