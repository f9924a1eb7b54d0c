/*
 * Builds the application's object graph from one ApplicationModule and hands out its top-level
 * objects. The Builder checks that the module was supplied, and the private constructor then runs
 * initialize and initialize2. Those two methods assign one Provider field per dependency, each
 * built from providers assigned before it. Most are wrapped in DoubleCheck, so nothing is created
 * at construction time: the first get() builds the object, and every later get() returns that same
 * instance. Data flows upward through the graph: module-supplied basics (Prefs, Context, Crypto,
 * the message Subject) feed YzerClientManager and its ProtocolClientInternalFacade. The facade
 * backs the *Api objects, which join the DAOs in repositories, then modules, then DataManager,
 * then the update processors, then ServerRequestProcessor and ApplicationManager.
 */
package im.yzer.chat.common.injection.component;

import android.content.Context;
import android.os.PowerManager;

import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.facebook.crypto.Crypto;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import im.yzer.chat.ApplicationManager;
import im.yzer.chat.ApplicationManager_Factory;
import im.yzer.chat.EventBus;
import im.yzer.chat.EventBus_Factory;
import im.yzer.chat.LogManager;
import im.yzer.chat.YzerApp;
import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.analytics.AnalyticsManager_Factory;
import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.analytics.AnalyticsModule_Factory;
import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.update.AuthUpdateProcessor;
import im.yzer.chat.api.client.update.AuthUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.CallUpdateProcessor;
import im.yzer.chat.api.client.update.CallUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.ChannelUpdateProcessor;
import im.yzer.chat.api.client.update.ChannelUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.ConfigUpdateProcessor;
import im.yzer.chat.api.client.update.ConfigUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.DialogUpdatesProcessor;
import im.yzer.chat.api.client.update.DialogUpdatesProcessor_Factory;
import im.yzer.chat.api.client.update.GroupUpdateProcessor;
import im.yzer.chat.api.client.update.GroupUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.MessageUpdateProcessor;
import im.yzer.chat.api.client.update.MessageUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.PrivacyUpdateProcessor;
import im.yzer.chat.api.client.update.PrivacyUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.ServerRequestProcessor;
import im.yzer.chat.api.client.update.ServerRequestProcessor_Factory;
import im.yzer.chat.api.client.update.TranslateUpdateProcessor;
import im.yzer.chat.api.client.update.TranslateUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.UpdateDataManager;
import im.yzer.chat.api.client.update.UpdateRequestProcessor;
import im.yzer.chat.api.client.update.UpdateRequestProcessor_Factory;
import im.yzer.chat.api.client.update.UserOnlineProcessor;
import im.yzer.chat.api.client.update.UserOnlineProcessor_Factory;
import im.yzer.chat.api.client.update.UserTypingProcessor;
import im.yzer.chat.api.client.update.UserTypingProcessor_Factory;
import im.yzer.chat.api.client.update.UserUpdateProcessor;
import im.yzer.chat.api.client.update.UserUpdateProcessor_Factory;
import im.yzer.chat.api.client.update.WebRtcEventProcessor;
import im.yzer.chat.api.client.update.WebRtcEventProcessor_Factory;
import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.feature.FeatureApi;
import im.yzer.chat.api.files.FileApi;
import im.yzer.chat.api.group.GroupApi;
import im.yzer.chat.api.invite.InviteApi;
import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.api.notifications.NotificationApi;
import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.common.injection.module.ApplicationModule;
import im.yzer.chat.common.injection.module.ApplicationModule_AuthSessionDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_BannedPeerDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_CallDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_CallFSMStateDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_CallSettingsDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ChannelDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ChannelSubscriberDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ConfigParamDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_CountryDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_DialogDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_EntryDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_FeatureApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_FileApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_FileCacheRegistryFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_GroupDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_GroupMemberDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_InMemoryDatabaseFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_LogManagerFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_MessageDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_MyPrivacySettingsDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_NotificationApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_NotificationSettingsDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_PeerTypeNotificationSettingsDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideApplicationFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideAuthApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideAuthKeyProviderFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideBadgeFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideCallRingSubmoduleFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideChannelApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideConfigApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideContactApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideContextFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideCryptoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideDialogApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideExoPlayerDataSourceFactoryFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideGroupApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideGsonFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideInviteApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideMessageApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideMoshiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideNotificationProviderFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvidePhoneBookProviderFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvidePrefsFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvidePrivacyApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideProtocolClientInternalFacadeFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvidePushTokenProviderFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideRawByteFileStorageFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideRetrofitFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideSignalingApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideSoundProviderFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideTranslateApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideUpdateDataManagerFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideUserApiFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideWakeLockFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideYzerClientManagerFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_ProvideYzerMessageSubjectFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_SystemDataProviderFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_TranslateSettingsDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_UserDaoFactory;
import im.yzer.chat.common.injection.module.ApplicationModule_UserPrivacySettingsDaoFactory;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.DataManager_Apis_Factory;
import im.yzer.chat.data.DataManager_Factory;
import im.yzer.chat.data.DataManager_Modules_Factory;
import im.yzer.chat.data.DataManager_Repositories_Factory;
import im.yzer.chat.data.SystemDataProvider;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.TimeProvider_Factory;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.data.local.cache.FileCacheEntryDao;
import im.yzer.chat.data.local.cache.FileCacheRegistry;
import im.yzer.chat.data.model.InMemoryDatabase;
import im.yzer.chat.data.model.call.CallDao;
import im.yzer.chat.data.model.call.CallExternalEventsSubmodule;
import im.yzer.chat.data.model.call.CallExternalEventsSubmodule_Factory;
import im.yzer.chat.data.model.call.CallFSMStateDao;
import im.yzer.chat.data.model.call.CallFSMStateRepository;
import im.yzer.chat.data.model.call.CallFSMStateRepository_Factory;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallModule_Factory;
import im.yzer.chat.data.model.call.CallPaymentSubModule;
import im.yzer.chat.data.model.call.CallPaymentSubModule_Factory;
import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.call.CallRepository_Factory;
import im.yzer.chat.data.model.call.CallRingSubmodule;
import im.yzer.chat.data.model.call.PeerConnectionSubModule;
import im.yzer.chat.data.model.call.PeerConnectionSubModule_Factory;
import im.yzer.chat.data.model.call.settings.CallSettingsDao;
import im.yzer.chat.data.model.call.settings.CallSettingsRepository;
import im.yzer.chat.data.model.call.settings.CallSettingsRepository_Factory;
import im.yzer.chat.data.model.channel.ChannelDao;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.ChannelModule_Factory;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.channel.ChannelRepository_Factory;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberDao;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository_Factory;
import im.yzer.chat.data.model.config.ConfigParamDao;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository_Factory;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.contact.ContactBookService_Factory;
import im.yzer.chat.data.model.country.CountryDao;
import im.yzer.chat.data.model.country.CountryRepository;
import im.yzer.chat.data.model.country.CountryRepository_Factory;
import im.yzer.chat.data.model.dialog.DialogDao;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.dialog.DialogModule_Factory;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.dialog.DialogRepository_Factory;
import im.yzer.chat.data.model.dialog.typing.TypingSubModule;
import im.yzer.chat.data.model.dialog.typing.TypingSubModule_Factory;
import im.yzer.chat.data.model.feature.FeatureModule;
import im.yzer.chat.data.model.feature.FeatureModule_Factory;
import im.yzer.chat.data.model.files.FileDownloader;
import im.yzer.chat.data.model.files.FileDownloader_Factory;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.files.FileModule_Factory;
import im.yzer.chat.data.model.files.FileUploader;
import im.yzer.chat.data.model.files.FileUploader_Factory;
import im.yzer.chat.data.model.group.GroupDao;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.group.GroupModule_Factory;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.group.GroupRepository_Factory;
import im.yzer.chat.data.model.group.member.GroupMemberDao;
import im.yzer.chat.data.model.group.member.GroupMemberRepository;
import im.yzer.chat.data.model.group.member.GroupMemberRepository_Factory;
import im.yzer.chat.data.model.message.MessageConstructor;
import im.yzer.chat.data.model.message.MessageConstructor_Factory;
import im.yzer.chat.data.model.message.MessageDao;
import im.yzer.chat.data.model.message.MessageFormatter;
import im.yzer.chat.data.model.message.MessageFormatter_Factory;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.message.MessageModule_Factory;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.message.MessageRepository_Factory;
import im.yzer.chat.data.model.message.TranslationMessageSubmodule;
import im.yzer.chat.data.model.message.TranslationMessageSubmodule_Factory;
import im.yzer.chat.data.model.notification.NotificationSettingsDao;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository_Factory;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsDao;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository_Factory;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.data.model.passcode.PasscodeModule_Factory;
import im.yzer.chat.data.model.privacy.BannedPeerDao;
import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.privacy.BannedPeerRepository_Factory;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsDao;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository_Factory;
import im.yzer.chat.data.model.session.AuthSessionDao;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository_Factory;
import im.yzer.chat.data.model.translate.TranslateSettingsDao;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository_Factory;
import im.yzer.chat.data.model.user.MyProfileSubModule;
import im.yzer.chat.data.model.user.MyProfileSubModule_Factory;
import im.yzer.chat.data.model.user.OnlineSubModule;
import im.yzer.chat.data.model.user.OnlineSubModule_Factory;
import im.yzer.chat.data.model.user.UserDao;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserModule_Factory;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.UserRepository_Factory;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsDao;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository_Factory;
import im.yzer.chat.data.service.auth.AuthServiceImpl;
import im.yzer.chat.data.service.auth.AuthServiceImpl_Factory;
import im.yzer.chat.data.service.auth.PushTokenProvider;
import im.yzer.chat.log.RemoteLoggingManager;
import im.yzer.chat.log.RemoteLoggingManager_Factory;
import im.yzer.chat.notification.Badge;
import im.yzer.chat.notification.NotificationModule;
import im.yzer.chat.notification.NotificationModule_Factory;
import im.yzer.chat.notification.NotificationProvider;
import im.yzer.chat.notification.NotificationSoundProvider;
import im.yzer.chat.system.LocaleProvider;
import im.yzer.chat.system.LocaleProvider_Factory;
import im.yzer.chat.system.audio.AudioModule;
import im.yzer.chat.system.audio.AudioModule_Factory;
import im.yzer.chat.system.audio.AudioPlayer;
import im.yzer.chat.system.audio.AudioPlayer_Factory;
import im.yzer.chat.system.audio.AudioRecordingManager;
import im.yzer.chat.system.audio.AudioRecordingManager_Factory;
import im.yzer.chat.system.phonebook.PhoneBookProvider;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.UiSingletonAccess_Factory;
import im.yzer.chat.ui.view.smiles.SmileProcessor;
import im.yzer.chat.ui.view.smiles.SmileProcessor_Factory;

import io.reactivex.subjects.Subject;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements ApplicationComponent entirely through the Provider fields below. Apart from the
 * static builder(), the public accessors near the end are the only way callers reach objects in
 * the graph, and each one is a single get() on a field set during construction.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Supplies the YzerApp object from the module. No factory in this class takes it as an input;
   * application() is its only reader.
   */
  private Provider<YzerApp> provideApplicationProvider;

  /**
   * Prefs feeds a long list of factories below, from TimeProvider and AuthKeyProvider up to
   * CallModule and DataManager. Because the provider is cached, all of them share one Prefs
   * object, and prefs() returns that same object.
   */
  private Provider<Prefs> providePrefsProvider;

  /**
   * Context is an input to file, audio, notification, call, locale and database factories. Like
   * Prefs, it is cached, so every consumer receives the one instance the module produced on the
   * first get().
   */
  private Provider<Context> provideContextProvider;

  /**
   * Separate from analyticsModuleProvider below. AnalyticsManager is built from Context and Prefs
   * and goes to ContactBookService, AuthServiceImpl, CallModule and DataManager. AnalyticsModule
   * is built from Prefs alone and goes to the client manager, GroupModule, FeatureModule and the
   * modules bundle.
   */
  private Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Raw byte storage from the module. It is read by ContactBookService and DataManager, so both
   * work against the same storage object.
   */
  private Provider<RawByteFileStorage> provideRawByteFileStorageProvider;

  /**
   * The Crypto instance is shared by AuthKeyProvider and PasscodeModule through this cached
   * provider.
   */
  private Provider<Crypto> provideCryptoProvider;

  /**
   * Built by the module from Crypto and Prefs. It is then passed to the client manager, AuthApi,
   * AuthServiceImpl and DataManager, so all four hold the same key provider.
   */
  private Provider<AuthKeyProvider> provideAuthKeyProvider;

  /**
   * The one Subject<YzerMessage> in the graph. It goes to YzerClientManager and to
   * ServerRequestProcessor, and since both draw from this cached provider, they get the same
   * subject object.
   */
  private Provider<Subject<YzerMessage>> provideYzerMessageSubjectProvider;

  /**
   * TimeProvider depends only on Prefs. Its sole consumer here is the YzerClientManager factory.
   */
  private Provider<TimeProvider> timeProvider;

  private Provider<AnalyticsModule> analyticsModuleProvider;

  /**
   * The client manager built from six providers. It is also exposed by yzerClientManager() and
   * passed to NotificationModule, FeatureModule, DataManager and ApplicationManager, all of which
   * see the one cached instance.
   */
  private Provider<YzerClientManager> provideYzerClientManagerProvider;

  /**
   * Every *Api provider in this class is created from this facade, so all API objects share the
   * single ProtocolClientInternalFacade the module wraps around the client manager.
   */
  private Provider<ProtocolClientInternalFacade> provideProtocolClientInternalFacadeProvider;

  private Provider<AuthApi> provideAuthApiProvider;

  private Provider<UserDao> userDaoProvider;

  private Provider<UserApi> provideUserApiProvider;

  private Provider<PhoneBookProvider> providePhoneBookProvider;

  private Provider<ContactApi> provideContactApiProvider;

  /**
   * ContactBookService combines raw storage, the phone book, ContactApi, Context and
   * AnalyticsManager. UserRepository, UserModule, NotificationModule, UserUpdateProcessor and
   * DataManager all receive this one cached instance.
   */
  private Provider<ContactBookService> contactBookServiceProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<NotificationApi> notificationApiProvider;

  private Provider<PushTokenProvider> providePushTokenProvider;

  private Provider<SystemDataProvider> systemDataProvider;

  /**
   * AuthServiceImpl has DataManager as its only consumer in this class; nothing else asks for it.
   */
  private Provider<AuthServiceImpl> authServiceImplProvider;

  /**
   * UpdateDataManager, built from Prefs, is shared between DataManager and UpdateRequestProcessor
   * through this cached provider.
   */
  private Provider<UpdateDataManager> provideUpdateDataManagerProvider;

  private Provider<CountryDao> countryDaoProvider;

  /**
   * Built from Context by the module. Its only consumer is CountryRepository.
   */
  private Provider<InMemoryDatabase> inMemoryDatabaseProvider;

  private Provider<CountryRepository> countryRepositoryProvider;

  private Provider<ChannelDao> channelDaoProvider;

  private Provider<ChannelApi> provideChannelApiProvider;

  private Provider<ChannelRepository> channelRepositoryProvider;

  private Provider<ChannelSubscriberDao> channelSubscriberDaoProvider;

  private Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider;

  private Provider<GroupDao> groupDaoProvider;

  private Provider<GroupRepository> groupRepositoryProvider;

  private Provider<GroupMemberDao> groupMemberDaoProvider;

  private Provider<GroupMemberRepository> groupMemberRepositoryProvider;

  private Provider<AuthSessionDao> authSessionDaoProvider;

  private Provider<AuthSessionRepository> authSessionRepositoryProvider;

  /**
   * The same provider backs remoteLoggingManager() and the LogManager factory, so both reach one
   * shared RemoteLoggingManager.
   */
  private Provider<RemoteLoggingManager> remoteLoggingManagerProvider;

  /**
   * LogManager is exposed by logManager() and is also an input to DialogRepository.
   */
  private Provider<LogManager> logManagerProvider;

  private Provider<MessageDao> messageDaoProvider;

  private Provider<DialogDao> dialogDaoProvider;

  private Provider<DialogApi> provideDialogApiProvider;

  private Provider<DialogRepository> dialogRepositoryProvider;

  private Provider<MessageApi> provideMessageApiProvider;

  private Provider<MessageRepository> messageRepositoryProvider;

  private Provider<CallDao> callDaoProvider;

  private Provider<CallRepository> callRepositoryProvider;

  private Provider<TranslateSettingsDao> translateSettingsDaoProvider;

  private Provider<ConfigParamDao> configParamDaoProvider;

  private Provider<ConfigParamRepository> configParamRepositoryProvider;

  private Provider<BannedPeerDao> bannedPeerDaoProvider;

  private Provider<BannedPeerRepository> bannedPeerRepositoryProvider;

  private Provider<UserPrivacySettingsDao> userPrivacySettingsDaoProvider;

  private Provider<PrivacyApi> providePrivacyApiProvider;

  private Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private Provider<OnlineSubModule> onlineSubModuleProvider;

  private Provider<FileApi> fileApiProvider;

  /**
   * Retrofit from the module. FileUploader and FileDownloader both read this cached provider, so
   * they share one Retrofit object.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<FileUploader> fileUploaderProvider;

  private Provider<FileDownloader> fileDownloaderProvider;

  /**
   * Holds a FileCacheEntryDao despite the field name. FileCacheRegistry is its only consumer.
   */
  private Provider<FileCacheEntryDao> entryDaoProvider;

  private Provider<FileCacheRegistry> fileCacheRegistryProvider;

  /**
   * FileModule has more consumers than almost any other provider here. They include
   * MyProfileSubModule, UserModule, MessageModule, GroupModule, ChannelModule, AudioModule,
   * NotificationModule, CallModule, CallPaymentSubModule and the ExoPlayer data source factory.
   */
  private Provider<FileModule> fileModuleProvider;

  private Provider<ConfigApi> provideConfigApiProvider;

  private Provider<MyProfileSubModule> myProfileSubModuleProvider;

  /**
   * UserModule sits between repositories and modules. TranslateSettingsRepository, DialogModule,
   * TranslationMessageSubmodule, NotificationModule, CallModule, the modules bundle and two update
   * processors all depend on it.
   */
  private Provider<UserModule> userModuleProvider;

  private Provider<TranslateSettingsRepository> translateSettingsRepositoryProvider;

  private Provider<NotificationSettingsDao> notificationSettingsDaoProvider;

  private Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private Provider<PeerTypeNotificationSettingsDao> peerTypeNotificationSettingsDaoProvider;

  private Provider<PeerTypeNotificationSettingsRepository> peerTypeNotificationSettingsRepositoryProvider;

  private Provider<MyPrivacySettingsDao> myPrivacySettingsDaoProvider;

  private Provider<MyPrivacySettingsRepository> myPrivacySettingsRepositoryProvider;

  private Provider<CallSettingsDao> callSettingsDaoProvider;

  /**
   * This field is not wrapped in DoubleCheck, unlike most fields. Each get() on it runs the
   * factory again instead of returning a cached object. It is passed both to the repositories
   * bundle and to CallModule.
   */
  private Provider<CallSettingsRepository> callSettingsRepositoryProvider;

  /**
   * Holds the DataManager.Repositories bundle of eighteen repositories. Besides DataManager, five
   * update processors take the whole bundle rather than single repositories.
   */
  private Provider<DataManager.Repositories> repositoriesProvider;

  /**
   * This provider is not cached; each get() runs TypingSubModule_Factory again. DialogModule is
   * the only factory given this provider.
   */
  private Provider<TypingSubModule> typingSubModuleProvider;

  private Provider<DialogModule> dialogModuleProvider;

  private Provider<TranslateApi> provideTranslateApiProvider;

  private Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider;

  private Provider<MessageConstructor> messageConstructorProvider;

  /**
   * This provider is not cached; each get() yields a new MessageFormatter. MessageModule is its
   * only consumer in this class.
   */
  private Provider<MessageFormatter> messageFormatterProvider;

  /**
   * EventBus needs no inputs. It is cached so that MessageModule and NotificationModule receive
   * the same bus.
   */
  private Provider<EventBus> eventBusProvider;

  private Provider<MessageModule> messageModuleProvider;

  private Provider<GroupApi> provideGroupApiProvider;

  private Provider<GroupModule> groupModuleProvider;

  private Provider<ChannelModule> channelModuleProvider;

  /**
   * This provider is not cached; AudioModule is the only factory given it, while the recording
   * manager beside it is cached.
   */
  private Provider<AudioPlayer> audioPlayerProvider;

  private Provider<AudioRecordingManager> audioRecordingManagerProvider;

  private Provider<AudioModule> audioModuleProvider;

  private Provider<NotificationSoundProvider> provideSoundProvider;

  /**
   * PasscodeModule uses Context, Prefs and Crypto. NotificationProvider depends on it, and it is
   * also placed in the modules bundle.
   */
  private Provider<PasscodeModule> passcodeModuleProvider;

  /**
   * The NotificationProvider is shared by NotificationModule, CallModule and DataManager.
   */
  private Provider<NotificationProvider> provideNotificationProvider;

  private Provider<Badge> provideBadgeProvider;

  private Provider<NotificationModule> notificationModuleProvider;

  private Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<CallApi> provideSignalingApiProvider;

  /**
   * This DAO is the last field assigned in initialize. initialize2 opens by reading it for
   * CallFSMStateRepository.
   */
  private Provider<CallFSMStateDao> callFSMStateDaoProvider;

  private Provider<CallFSMStateRepository> callFSMStateRepositoryProvider;

  private Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider;

  private Provider<CallRingSubmodule> provideCallRingSubmoduleProvider;

  private Provider<FeatureApi> featureApiProvider;

  private Provider<FeatureModule> featureModuleProvider;

  private Provider<LocaleProvider> localeProvider;

  private Provider<Moshi> provideMoshiProvider;

  /**
   * This provider is not cached; each get() runs CallPaymentSubModule_Factory afresh. CallModule
   * is its only consumer.
   */
  private Provider<CallPaymentSubModule> callPaymentSubModuleProvider;

  private Provider<CallModule> callModuleProvider;

  /**
   * Holds the DataManager.Modules bundle of twelve modules: dialog, message, user, group, channel,
   * file, audio, notification, call, analytics, feature and passcode.
   */
  private Provider<DataManager.Modules> modulesProvider;

  private Provider<InviteApi> provideInviteApiProvider;

  /**
   * Holds the DataManager.Apis bundle of eleven APIs. MessageApi, FileApi, CallApi and FeatureApi
   * are not in it; they reach callers only through the modules built from them.
   */
  private Provider<DataManager.Apis> apisProvider;

  private Provider<DataSource.Factory> provideExoPlayerDataSourceFactoryProvider;

  /**
   * DataManager is the widest node, with fifteen inputs including the three bundles.
   * DialogUpdatesProcessor, UpdateRequestProcessor, ApplicationManager and UiSingletonAccess hold
   * it, and dataManager() returns it.
   */
  private Provider<DataManager> dataManagerProvider;

  /**
   * The ten processors from here to callUpdateProcessorProvider are all inputs to
   * UpdateRequestProcessor. None of them is exposed directly by an accessor.
   */
  private Provider<DialogUpdatesProcessor> dialogUpdatesProcessorProvider;

  private Provider<MessageUpdateProcessor> messageUpdateProcessorProvider;

  private Provider<ChannelUpdateProcessor> channelUpdateProcessorProvider;

  private Provider<UserUpdateProcessor> userUpdateProcessorProvider;

  private Provider<PrivacyUpdateProcessor> privacyUpdateProcessorProvider;

  private Provider<AuthUpdateProcessor> authUpdateProcessorProvider;

  private Provider<GroupUpdateProcessor> groupUpdateProcessorProvider;

  private Provider<ConfigUpdateProcessor> configUpdateProcessorProvider;

  private Provider<TranslateUpdateProcessor> translateUpdateProcessorProvider;

  private Provider<CallUpdateProcessor> callUpdateProcessorProvider;

  private Provider<UpdateRequestProcessor> updateRequestProcessorProvider;

  private Provider<UserTypingProcessor> userTypingProcessorProvider;

  private Provider<UserOnlineProcessor> userOnlineProcessorProvider;

  private Provider<WebRtcEventProcessor> webRtcEventProcessorProvider;

  /**
   * The top of the update path. It takes the message Subject plus the request, typing, online and
   * WebRTC processors, and it is read by ApplicationManager and serverRequestProcessor().
   */
  private Provider<ServerRequestProcessor> serverRequestProcessorProvider;

  /**
   * One cached provider serves both applicationManager() and logout(), so the two calls return the
   * identical ApplicationManager.
   */
  private Provider<ApplicationManager> applicationManagerProvider;

  /**
   * The WakeLock comes from the module using Context. It goes to UiSingletonAccess and wakeLock(),
   * which therefore share one lock object.
   */
  private Provider<PowerManager.WakeLock> provideWakeLockProvider;

  private Provider<UiSingletonAccess> uiSingletonAccessProvider;

  private Provider<SmileProcessor> smileProcessorProvider;

  /**
   * Private, so components are only made through Builder.build(). The two init methods must run in
   * this order: initialize2 reads fields that only initialize assigns, such as
   * callFSMStateDaoProvider and fileModuleProvider. If a field is still unassigned when it is
   * read, it is null, and that null would be passed into the factory instead of a provider.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    initialize(applicationModuleParam);
    initialize2(applicationModuleParam);

  }

  /**
   * Entry point for callers. It returns a fresh Builder on which applicationModule must be set
   * before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers strictly in dependency order, and nothing is instantiated here.
   * DoubleCheck.provider only wraps each factory, and the wrapped factory runs on its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam) {
    // The module backs the application, Prefs and Context providers directly. They take no other
    // providers, so they can come first.
    this.provideApplicationProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationFactory.create(applicationModuleParam));
    this.providePrefsProvider = DoubleCheck.provider(ApplicationModule_ProvidePrefsFactory.create(applicationModuleParam));
    this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(applicationModuleParam));
    // Reads the Context and Prefs providers assigned on the two lines above. Swapping this line
    // above them would hand nulls to the factory.
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsManager_Factory.create(provideContextProvider, providePrefsProvider));
    this.provideRawByteFileStorageProvider = DoubleCheck.provider(ApplicationModule_ProvideRawByteFileStorageFactory.create(applicationModuleParam));
    this.provideCryptoProvider = DoubleCheck.provider(ApplicationModule_ProvideCryptoFactory.create(applicationModuleParam));
    this.provideAuthKeyProvider = DoubleCheck.provider(ApplicationModule_ProvideAuthKeyProviderFactory.create(applicationModuleParam, provideCryptoProvider, providePrefsProvider));
    this.provideYzerMessageSubjectProvider = DoubleCheck.provider(ApplicationModule_ProvideYzerMessageSubjectFactory.create(applicationModuleParam));
    this.timeProvider = DoubleCheck.provider(TimeProvider_Factory.create(providePrefsProvider));
    this.analyticsModuleProvider = DoubleCheck.provider(AnalyticsModule_Factory.create(providePrefsProvider));
    // This line is the reason for the order of the lines above. It reads Context, AuthKeyProvider,
    // Prefs, the message Subject, TimeProvider and AnalyticsModule, and all six are assigned
    // earlier in this method.
    this.provideYzerClientManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideYzerClientManagerFactory.create(applicationModuleParam, provideContextProvider, provideAuthKeyProvider, providePrefsProvider, provideYzerMessageSubjectProvider, timeProvider, analyticsModuleProvider));
    // Wraps the client manager once. The facade provider is then the only channel through which
    // the API factories below reach the client.
    this.provideProtocolClientInternalFacadeProvider = DoubleCheck.provider(ApplicationModule_ProvideProtocolClientInternalFacadeFactory.create(applicationModuleParam, provideYzerClientManagerProvider));
    this.provideAuthApiProvider = DoubleCheck.provider(ApplicationModule_ProvideAuthApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider, provideAuthKeyProvider));
    this.userDaoProvider = DoubleCheck.provider(ApplicationModule_UserDaoFactory.create(applicationModuleParam));
    this.provideUserApiProvider = DoubleCheck.provider(ApplicationModule_ProvideUserApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.providePhoneBookProvider = DoubleCheck.provider(ApplicationModule_ProvidePhoneBookProviderFactory.create(applicationModuleParam));
    this.provideContactApiProvider = DoubleCheck.provider(ApplicationModule_ProvideContactApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.contactBookServiceProvider = DoubleCheck.provider(ContactBookService_Factory.create(provideRawByteFileStorageProvider, providePhoneBookProvider, provideContactApiProvider, provideContextProvider, analyticsManagerProvider));
    // UserRepository takes ContactBookService as well as its DAO, API and Prefs. That pulls the
    // contact book into everything that uses users.
    this.userRepositoryProvider = DoubleCheck.provider(UserRepository_Factory.create(userDaoProvider, provideUserApiProvider, providePrefsProvider, contactBookServiceProvider));
    this.notificationApiProvider = DoubleCheck.provider(ApplicationModule_NotificationApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.providePushTokenProvider = DoubleCheck.provider(ApplicationModule_ProvidePushTokenProviderFactory.create(applicationModuleParam));
    this.systemDataProvider = DoubleCheck.provider(ApplicationModule_SystemDataProviderFactory.create(applicationModuleParam));
    // AuthServiceImpl has eight inputs. Its first get() also triggers creation of UserRepository
    // and, through it, ContactBookService, if they do not exist yet.
    this.authServiceImplProvider = DoubleCheck.provider(AuthServiceImpl_Factory.create(provideAuthApiProvider, userRepositoryProvider, notificationApiProvider, providePrefsProvider, analyticsManagerProvider, providePushTokenProvider, systemDataProvider, provideAuthKeyProvider));
    this.provideUpdateDataManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideUpdateDataManagerFactory.create(applicationModuleParam, providePrefsProvider));
    this.countryDaoProvider = DoubleCheck.provider(ApplicationModule_CountryDaoFactory.create(applicationModuleParam));
    this.inMemoryDatabaseProvider = DoubleCheck.provider(ApplicationModule_InMemoryDatabaseFactory.create(applicationModuleParam, provideContextProvider));
    // CountryRepository combines the country DAO with the in-memory database built from Context on
    // the previous line.
    this.countryRepositoryProvider = DoubleCheck.provider(CountryRepository_Factory.create(countryDaoProvider, inMemoryDatabaseProvider));
    this.channelDaoProvider = DoubleCheck.provider(ApplicationModule_ChannelDaoFactory.create(applicationModuleParam));
    this.provideChannelApiProvider = DoubleCheck.provider(ApplicationModule_ProvideChannelApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.channelRepositoryProvider = DoubleCheck.provider(ChannelRepository_Factory.create(channelDaoProvider, provideChannelApiProvider, providePrefsProvider));
    this.channelSubscriberDaoProvider = DoubleCheck.provider(ApplicationModule_ChannelSubscriberDaoFactory.create(applicationModuleParam));
    this.channelSubscriberRepositoryProvider = DoubleCheck.provider(ChannelSubscriberRepository_Factory.create(channelSubscriberDaoProvider, providePrefsProvider));
    this.groupDaoProvider = DoubleCheck.provider(ApplicationModule_GroupDaoFactory.create(applicationModuleParam));
    this.groupRepositoryProvider = DoubleCheck.provider(GroupRepository_Factory.create(groupDaoProvider));
    this.groupMemberDaoProvider = DoubleCheck.provider(ApplicationModule_GroupMemberDaoFactory.create(applicationModuleParam));
    this.groupMemberRepositoryProvider = DoubleCheck.provider(GroupMemberRepository_Factory.create(groupMemberDaoProvider, providePrefsProvider));
    this.authSessionDaoProvider = DoubleCheck.provider(ApplicationModule_AuthSessionDaoFactory.create(applicationModuleParam));
    this.authSessionRepositoryProvider = DoubleCheck.provider(AuthSessionRepository_Factory.create(authSessionDaoProvider));
    this.remoteLoggingManagerProvider = DoubleCheck.provider(RemoteLoggingManager_Factory.create(provideContextProvider, providePrefsProvider));
    this.logManagerProvider = DoubleCheck.provider(ApplicationModule_LogManagerFactory.create(applicationModuleParam, remoteLoggingManagerProvider));
    this.messageDaoProvider = DoubleCheck.provider(ApplicationModule_MessageDaoFactory.create(applicationModuleParam));
    this.dialogDaoProvider = DoubleCheck.provider(ApplicationModule_DialogDaoFactory.create(applicationModuleParam));
    this.provideDialogApiProvider = DoubleCheck.provider(ApplicationModule_ProvideDialogApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.dialogRepositoryProvider = DoubleCheck.provider(DialogRepository_Factory.create(logManagerProvider, messageDaoProvider, dialogDaoProvider, provideDialogApiProvider, providePrefsProvider));
    this.provideMessageApiProvider = DoubleCheck.provider(ApplicationModule_ProvideMessageApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    // MessageRepository reuses the same cached MessageDao that DialogRepository received, so both
    // repositories work on one DAO object.
    this.messageRepositoryProvider = DoubleCheck.provider(MessageRepository_Factory.create(messageDaoProvider, provideMessageApiProvider, providePrefsProvider));
    this.callDaoProvider = DoubleCheck.provider(ApplicationModule_CallDaoFactory.create(applicationModuleParam));
    this.callRepositoryProvider = DoubleCheck.provider(CallRepository_Factory.create(callDaoProvider, providePrefsProvider));
    this.translateSettingsDaoProvider = DoubleCheck.provider(ApplicationModule_TranslateSettingsDaoFactory.create(applicationModuleParam));
    this.configParamDaoProvider = DoubleCheck.provider(ApplicationModule_ConfigParamDaoFactory.create(applicationModuleParam));
    this.configParamRepositoryProvider = DoubleCheck.provider(ConfigParamRepository_Factory.create(configParamDaoProvider));
    this.bannedPeerDaoProvider = DoubleCheck.provider(ApplicationModule_BannedPeerDaoFactory.create(applicationModuleParam));
    this.bannedPeerRepositoryProvider = DoubleCheck.provider(BannedPeerRepository_Factory.create(bannedPeerDaoProvider));
    this.userPrivacySettingsDaoProvider = DoubleCheck.provider(ApplicationModule_UserPrivacySettingsDaoFactory.create(applicationModuleParam));
    this.providePrivacyApiProvider = DoubleCheck.provider(ApplicationModule_ProvidePrivacyApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.userPrivacySettingsRepositoryProvider = DoubleCheck.provider(UserPrivacySettingsRepository_Factory.create(userPrivacySettingsDaoProvider, providePrivacyApiProvider));
    // OnlineSubModule takes UserApi, UserRepository and Prefs. It is consumed only by UserModule.
    this.onlineSubModuleProvider = DoubleCheck.provider(OnlineSubModule_Factory.create(provideUserApiProvider, userRepositoryProvider, providePrefsProvider));
    this.fileApiProvider = DoubleCheck.provider(ApplicationModule_FileApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(ApplicationModule_ProvideRetrofitFactory.create(applicationModuleParam));
    this.fileUploaderProvider = DoubleCheck.provider(FileUploader_Factory.create(provideRetrofitProvider));
    this.fileDownloaderProvider = DoubleCheck.provider(FileDownloader_Factory.create(provideRetrofitProvider));
    this.entryDaoProvider = DoubleCheck.provider(ApplicationModule_EntryDaoFactory.create(applicationModuleParam));
    // The registry is built by the module around the FileCacheEntryDao from the previous line.
    this.fileCacheRegistryProvider = DoubleCheck.provider(ApplicationModule_FileCacheRegistryFactory.create(applicationModuleParam, entryDaoProvider));
    // FileModule joins the FileApi, uploader, downloader and cache registry. All four and Context
    // must already be assigned here.
    this.fileModuleProvider = DoubleCheck.provider(FileModule_Factory.create(provideContextProvider, fileApiProvider, fileUploaderProvider, fileDownloaderProvider, fileCacheRegistryProvider));
    this.provideConfigApiProvider = DoubleCheck.provider(ApplicationModule_ProvideConfigApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    // MyProfileSubModule depends on FileModule and ConfigApi, which is why ConfigApi is created
    // just above it.
    this.myProfileSubModuleProvider = DoubleCheck.provider(MyProfileSubModule_Factory.create(provideUserApiProvider, fileModuleProvider, provideConfigApiProvider, provideContextProvider));
    // UserModule takes fourteen providers. Every repository, API and submodule it needs is
    // assigned above, so it cannot move higher in this method.
    this.userModuleProvider = DoubleCheck.provider(UserModule_Factory.create(provideContextProvider, providePrefsProvider, userRepositoryProvider, bannedPeerRepositoryProvider, userPrivacySettingsRepositoryProvider, authSessionRepositoryProvider, contactBookServiceProvider, provideAuthApiProvider, provideUserApiProvider, provideContactApiProvider, providePrivacyApiProvider, onlineSubModuleProvider, myProfileSubModuleProvider, fileModuleProvider));
    this.translateSettingsRepositoryProvider = DoubleCheck.provider(TranslateSettingsRepository_Factory.create(translateSettingsDaoProvider, configParamRepositoryProvider, userModuleProvider));
    this.notificationSettingsDaoProvider = DoubleCheck.provider(ApplicationModule_NotificationSettingsDaoFactory.create(applicationModuleParam));
    this.notificationSettingsRepositoryProvider = DoubleCheck.provider(NotificationSettingsRepository_Factory.create(notificationSettingsDaoProvider));
    this.peerTypeNotificationSettingsDaoProvider = DoubleCheck.provider(ApplicationModule_PeerTypeNotificationSettingsDaoFactory.create(applicationModuleParam));
    this.peerTypeNotificationSettingsRepositoryProvider = DoubleCheck.provider(PeerTypeNotificationSettingsRepository_Factory.create(provideContextProvider, peerTypeNotificationSettingsDaoProvider));
    this.myPrivacySettingsDaoProvider = DoubleCheck.provider(ApplicationModule_MyPrivacySettingsDaoFactory.create(applicationModuleParam));
    this.myPrivacySettingsRepositoryProvider = DoubleCheck.provider(MyPrivacySettingsRepository_Factory.create(myPrivacySettingsDaoProvider));
    this.callSettingsDaoProvider = DoubleCheck.provider(ApplicationModule_CallSettingsDaoFactory.create(applicationModuleParam));
    // Deliberately left without DoubleCheck in the assignment, so this provider has no cache.
    // Calling get() twice gives two CallSettingsRepository objects, each built from the cached DAO
    // and the config repository.
    this.callSettingsRepositoryProvider = CallSettingsRepository_Factory.create(callSettingsDaoProvider, configParamRepositoryProvider);
    // Assembles the eighteen repository providers in a fixed argument order that the factory's
    // create signature requires. Adding a repository means changing both that signature and this
    // call.
    this.repositoriesProvider = DoubleCheck.provider(DataManager_Repositories_Factory.create(countryRepositoryProvider, userRepositoryProvider, channelRepositoryProvider, channelSubscriberRepositoryProvider, groupRepositoryProvider, groupMemberRepositoryProvider, authSessionRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, callRepositoryProvider, translateSettingsRepositoryProvider, configParamRepositoryProvider, notificationSettingsRepositoryProvider, peerTypeNotificationSettingsRepositoryProvider, myPrivacySettingsRepositoryProvider, userPrivacySettingsRepositoryProvider, bannedPeerRepositoryProvider, callSettingsRepositoryProvider));
    // Uncached, as with call settings; the dialog API, dialog repository and user repository it
    // reads are cached, though.
    this.typingSubModuleProvider = TypingSubModule_Factory.create(provideDialogApiProvider, dialogRepositoryProvider, userRepositoryProvider);
    this.dialogModuleProvider = DoubleCheck.provider(DialogModule_Factory.create(dialogRepositoryProvider, userRepositoryProvider, groupRepositoryProvider, channelRepositoryProvider, provideDialogApiProvider, provideContextProvider, typingSubModuleProvider, userModuleProvider));
    this.provideTranslateApiProvider = DoubleCheck.provider(ApplicationModule_ProvideTranslateApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.translationMessageSubmoduleProvider = DoubleCheck.provider(TranslationMessageSubmodule_Factory.create(messageRepositoryProvider, provideTranslateApiProvider, translateSettingsRepositoryProvider, userModuleProvider));
    this.messageConstructorProvider = DoubleCheck.provider(MessageConstructor_Factory.create(providePrefsProvider));
    // Uncached, so its get() produces a formatter each time. Its inputs, Context, UserRepository
    // and TranslationMessageSubmodule, are all cached.
    this.messageFormatterProvider = MessageFormatter_Factory.create(provideContextProvider, userRepositoryProvider, translationMessageSubmoduleProvider);
    this.eventBusProvider = DoubleCheck.provider(EventBus_Factory.create());
    this.messageModuleProvider = DoubleCheck.provider(MessageModule_Factory.create(translationMessageSubmoduleProvider, messageConstructorProvider, messageRepositoryProvider, userPrivacySettingsRepositoryProvider, dialogRepositoryProvider, fileModuleProvider, provideMessageApiProvider, messageFormatterProvider, eventBusProvider, providePrefsProvider));
    this.provideGroupApiProvider = DoubleCheck.provider(ApplicationModule_ProvideGroupApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    this.groupModuleProvider = DoubleCheck.provider(GroupModule_Factory.create(groupRepositoryProvider, userRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, groupMemberRepositoryProvider, notificationSettingsRepositoryProvider, provideGroupApiProvider, fileModuleProvider, analyticsModuleProvider));
    this.channelModuleProvider = DoubleCheck.provider(ChannelModule_Factory.create(channelRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, notificationSettingsRepositoryProvider, channelSubscriberRepositoryProvider, fileModuleProvider, provideChannelApiProvider));
    // Uncached; AudioModule two lines down holds the provider together with the cached recording
    // manager.
    this.audioPlayerProvider = AudioPlayer_Factory.create(provideContextProvider);
    this.audioRecordingManagerProvider = DoubleCheck.provider(AudioRecordingManager_Factory.create(provideContextProvider));
    this.audioModuleProvider = DoubleCheck.provider(AudioModule_Factory.create(fileModuleProvider, audioPlayerProvider, audioRecordingManagerProvider));
    this.provideSoundProvider = DoubleCheck.provider(ApplicationModule_ProvideSoundProviderFactory.create(applicationModuleParam, provideContextProvider));
    this.passcodeModuleProvider = DoubleCheck.provider(PasscodeModule_Factory.create(provideContextProvider, providePrefsProvider, provideCryptoProvider));
    this.provideNotificationProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationProviderFactory.create(applicationModuleParam, provideContextProvider, providePrefsProvider, passcodeModuleProvider));
    this.provideBadgeProvider = DoubleCheck.provider(ApplicationModule_ProvideBadgeFactory.create(applicationModuleParam, provideContextProvider));
    // NotificationModule has sixteen inputs, including the group, channel, message and file
    // modules and the client manager. It is therefore among the last things created in initialize.
    this.notificationModuleProvider = DoubleCheck.provider(NotificationModule_Factory.create(provideContextProvider, eventBusProvider, provideSoundProvider, provideNotificationProvider, dialogRepositoryProvider, channelRepositoryProvider, userModuleProvider, groupModuleProvider, channelModuleProvider, fileModuleProvider, messageModuleProvider, provideYzerClientManagerProvider, notificationSettingsRepositoryProvider, peerTypeNotificationSettingsRepositoryProvider, contactBookServiceProvider, provideBadgeProvider));
    this.callExternalEventsSubmoduleProvider = DoubleCheck.provider(CallExternalEventsSubmodule_Factory.create(provideContextProvider));
    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(applicationModuleParam));
    // The signaling API is the only API factory that also takes Gson. The result is typed as
    // CallApi even though the factory is named for signaling.
    this.provideSignalingApiProvider = DoubleCheck.provider(ApplicationModule_ProvideSignalingApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider, provideGsonProvider));
    // The last assignment of initialize. CallFSMStateRepository on the first line of initialize2
    // consumes it.
    this.callFSMStateDaoProvider = DoubleCheck.provider(ApplicationModule_CallFSMStateDaoFactory.create(applicationModuleParam));
  }

  /**
   * Continues the same dependency chain as initialize. Every field it reads is either assigned
   * earlier in this method or was assigned by initialize, which the constructor has already run.
   */
  @SuppressWarnings("unchecked")
  private void initialize2(final ApplicationModule applicationModuleParam) {
    // Reads callFSMStateDaoProvider from the end of initialize.
    this.callFSMStateRepositoryProvider = DoubleCheck.provider(CallFSMStateRepository_Factory.create(callFSMStateDaoProvider));
    this.peerConnectionSubModuleProvider = DoubleCheck.provider(PeerConnectionSubModule_Factory.create(provideContextProvider));
    this.provideCallRingSubmoduleProvider = DoubleCheck.provider(ApplicationModule_ProvideCallRingSubmoduleFactory.create(applicationModuleParam, provideContextProvider, providePrefsProvider));
    this.featureApiProvider = DoubleCheck.provider(ApplicationModule_FeatureApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    // FeatureModule reuses systemDataProvider, analyticsModuleProvider and the client manager from
    // initialize alongside the new FeatureApi.
    this.featureModuleProvider = DoubleCheck.provider(FeatureModule_Factory.create(featureApiProvider, providePrefsProvider, systemDataProvider, analyticsModuleProvider, provideYzerClientManagerProvider));
    this.localeProvider = DoubleCheck.provider(LocaleProvider_Factory.create(provideContextProvider));
    this.provideMoshiProvider = DoubleCheck.provider(ApplicationModule_ProvideMoshiFactory.create(applicationModuleParam));
    // Uncached. It needs LocaleProvider, FeatureModule and Moshi from the three lines above plus
    // FileModule, FileDownloader and Prefs from initialize.
    this.callPaymentSubModuleProvider = CallPaymentSubModule_Factory.create(fileModuleProvider, localeProvider, featureModuleProvider, fileDownloaderProvider, providePrefsProvider, provideMoshiProvider);
    // CallModule has eighteen inputs. It is the last module built, because it needs the
    // call-payment, feature, ring and peer-connection pieces created just above.
    this.callModuleProvider = DoubleCheck.provider(CallModule_Factory.create(provideContextProvider, callExternalEventsSubmoduleProvider, provideSignalingApiProvider, callRepositoryProvider, userPrivacySettingsRepositoryProvider, callFSMStateRepositoryProvider, configParamRepositoryProvider, callSettingsRepositoryProvider, peerConnectionSubModuleProvider, provideCallRingSubmoduleProvider, userModuleProvider, fileModuleProvider, featureModuleProvider, userRepositoryProvider, provideNotificationProvider, providePrefsProvider, analyticsManagerProvider, callPaymentSubModuleProvider));
    // The modules bundle can only be assembled now, because callModuleProvider and
    // featureModuleProvider appear only in initialize2.
    this.modulesProvider = DoubleCheck.provider(DataManager_Modules_Factory.create(dialogModuleProvider, messageModuleProvider, userModuleProvider, groupModuleProvider, channelModuleProvider, fileModuleProvider, audioModuleProvider, notificationModuleProvider, callModuleProvider, analyticsModuleProvider, featureModuleProvider, passcodeModuleProvider));
    this.provideInviteApiProvider = DoubleCheck.provider(ApplicationModule_ProvideInviteApiFactory.create(applicationModuleParam, provideProtocolClientInternalFacadeProvider));
    // The InviteApi assigned on the previous line joins ten API providers from initialize in the
    // Apis bundle.
    this.apisProvider = DoubleCheck.provider(DataManager_Apis_Factory.create(provideAuthApiProvider, provideUserApiProvider, provideGroupApiProvider, provideChannelApiProvider, provideTranslateApiProvider, notificationApiProvider, provideDialogApiProvider, provideConfigApiProvider, provideInviteApiProvider, providePrivacyApiProvider, provideContactApiProvider));
    this.provideExoPlayerDataSourceFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideExoPlayerDataSourceFactoryFactory.create(applicationModuleParam, fileModuleProvider, provideContextProvider));
    // DataManager needs the three bundles and the ExoPlayer data source factory, all assigned just
    // above. Every update processor that takes DataManager must follow this line.
    this.dataManagerProvider = DoubleCheck.provider(DataManager_Factory.create(provideContextProvider, providePrefsProvider, analyticsManagerProvider, provideRawByteFileStorageProvider, authServiceImplProvider, contactBookServiceProvider, provideUpdateDataManagerProvider, repositoriesProvider, modulesProvider, apisProvider, provideAuthKeyProvider, provideNotificationProvider, provideYzerClientManagerProvider, systemDataProvider, provideExoPlayerDataSourceFactoryProvider));
    // Unlike the other processors, DialogUpdatesProcessor receives the whole DataManager instead
    // of individual repositories or modules.
    this.dialogUpdatesProcessorProvider = DoubleCheck.provider(DialogUpdatesProcessor_Factory.create(dataManagerProvider));
    this.messageUpdateProcessorProvider = DoubleCheck.provider(MessageUpdateProcessor_Factory.create(messageRepositoryProvider, userPrivacySettingsRepositoryProvider, dialogRepositoryProvider, userModuleProvider, groupModuleProvider, channelModuleProvider, notificationModuleProvider, peerTypeNotificationSettingsRepositoryProvider));
    this.channelUpdateProcessorProvider = DoubleCheck.provider(ChannelUpdateProcessor_Factory.create(channelModuleProvider, repositoriesProvider));
    this.userUpdateProcessorProvider = DoubleCheck.provider(UserUpdateProcessor_Factory.create(provideContextProvider, userRepositoryProvider, userModuleProvider, notificationModuleProvider, contactBookServiceProvider, providePrefsProvider));
    this.privacyUpdateProcessorProvider = DoubleCheck.provider(PrivacyUpdateProcessor_Factory.create(myPrivacySettingsRepositoryProvider, bannedPeerRepositoryProvider));
    this.authUpdateProcessorProvider = DoubleCheck.provider(AuthUpdateProcessor_Factory.create(authSessionRepositoryProvider));
    this.groupUpdateProcessorProvider = DoubleCheck.provider(GroupUpdateProcessor_Factory.create(repositoriesProvider, groupModuleProvider, providePrefsProvider));
    this.configUpdateProcessorProvider = DoubleCheck.provider(ConfigUpdateProcessor_Factory.create(repositoriesProvider));
    this.translateUpdateProcessorProvider = DoubleCheck.provider(TranslateUpdateProcessor_Factory.create(dialogModuleProvider, messageModuleProvider, repositoriesProvider));
    this.callUpdateProcessorProvider = DoubleCheck.provider(CallUpdateProcessor_Factory.create(callModuleProvider, callRepositoryProvider));
    // UpdateRequestProcessor aggregates the ten processors assigned on the lines above, plus
    // DataManager, UpdateDataManager and the protocol facade.
    this.updateRequestProcessorProvider = DoubleCheck.provider(UpdateRequestProcessor_Factory.create(dataManagerProvider, provideUpdateDataManagerProvider, provideProtocolClientInternalFacadeProvider, dialogUpdatesProcessorProvider, messageUpdateProcessorProvider, channelUpdateProcessorProvider, userUpdateProcessorProvider, privacyUpdateProcessorProvider, authUpdateProcessorProvider, groupUpdateProcessorProvider, configUpdateProcessorProvider, translateUpdateProcessorProvider, callUpdateProcessorProvider));
    this.userTypingProcessorProvider = DoubleCheck.provider(UserTypingProcessor_Factory.create(dialogModuleProvider, repositoriesProvider));
    this.userOnlineProcessorProvider = DoubleCheck.provider(UserOnlineProcessor_Factory.create(userRepositoryProvider));
    this.webRtcEventProcessorProvider = DoubleCheck.provider(WebRtcEventProcessor_Factory.create(callModuleProvider));
    this.serverRequestProcessorProvider = DoubleCheck.provider(ServerRequestProcessor_Factory.create(provideYzerMessageSubjectProvider, updateRequestProcessorProvider, userTypingProcessorProvider, userOnlineProcessorProvider, webRtcEventProcessorProvider));
    // ApplicationManager sits on top of DataManager, ServerRequestProcessor and the client
    // manager. Nothing else in the graph consumes it.
    this.applicationManagerProvider = DoubleCheck.provider(ApplicationManager_Factory.create(dataManagerProvider, serverRequestProcessorProvider, provideYzerClientManagerProvider));
    this.provideWakeLockProvider = DoubleCheck.provider(ApplicationModule_ProvideWakeLockFactory.create(applicationModuleParam, provideContextProvider));
    // UiSingletonAccess pairs DataManager with the module's WakeLock from the line above.
    this.uiSingletonAccessProvider = DoubleCheck.provider(UiSingletonAccess_Factory.create(dataManagerProvider, provideWakeLockProvider));
    this.smileProcessorProvider = DoubleCheck.provider(SmileProcessor_Factory.create(provideContextProvider));
  }

  /**
   * Like every accessor below, this calls get() on one cached provider. Repeated calls return the
   * same YzerApp.
   */
  @Override
  public YzerApp application() {
    return provideApplicationProvider.get();
  }

  @Override
  public Prefs prefs() {
    return providePrefsProvider.get();
  }

  /**
   * The first call builds DataManager and, transitively, every provider it depends on that has not
   * been created yet. For example, calling this before prefs() still creates Prefs once, and a
   * later prefs() returns that same object.
   */
  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  /**
   * Shares applicationManagerProvider with logout(), so both methods return the same object.
   */
  @Override
  public ApplicationManager applicationManager() {
    return applicationManagerProvider.get();
  }

  @Override
  public PowerManager.WakeLock wakeLock() {
    return provideWakeLockProvider.get();
  }

  @Override
  public YzerClientManager yzerClientManager() {
    return provideYzerClientManagerProvider.get();
  }

  /**
   * The first call builds the whole update path: the Subject, UpdateRequestProcessor with its ten
   * processors, and DataManager beneath them.
   */
  @Override
  public ServerRequestProcessor serverRequestProcessor() {
    return serverRequestProcessorProvider.get();
  }

  @Override
  public UiSingletonAccess uiSingletonAccess() {
    return uiSingletonAccessProvider.get();
  }

  /**
   * Returns an ApplicationManager, not a separate logout object. It is the identical instance
   * applicationManager() yields, because both read the same cached provider.
   */
  @Override
  public ApplicationManager logout() {
    return applicationManagerProvider.get();
  }

  @Override
  public SmileProcessor smileProcessor() {
    return smileProcessorProvider.get();
  }

  @Override
  public LogManager logManager() {
    return logManagerProvider.get();
  }

  @Override
  public RemoteLoggingManager remoteLoggingManager() {
    return remoteLoggingManagerProvider.get();
  }

  /**
   * Collects the single ApplicationModule the component needs. Its constructor is private, so the
   * only route in is DaggerApplicationComponent.builder().
   */
  public static final class Builder {
    /**
     * Stays null until applicationModule(...) is called, and build() rejects that null state.
     */
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Passing null throws a NullPointerException right here via checkNotNull. Calling it twice
     * keeps only the last module, and it returns this so calls can be chained.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Each call creates a new component with its own cached providers. Two components built from
     * one Builder share the module object, but none of their lazily created instances.
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException if applicationModule was never set, before any provider is
      // created.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
