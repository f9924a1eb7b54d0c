/*
 * Declares the Dagger bindings for the app-wide object graph. Every provider is @Singleton, so the
 * component builds each type at most once and then reuses it. The network APIs sit on
 * ProtocolClientInternalFacade, which wraps the client of YzerClientManager. That manager in turn
 * needs the AuthKeyProvider built from Crypto and Prefs, so asking for any API first builds this
 * whole chain. DAOs are pulled from PersistentDatabase or InMemoryDatabase through their static
 * accessors, using the held application. One Prefs object is shared through the lazily filled
 * prefs field, and media playback gets a disk-cached ExoPlayer data source factory.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;
import android.os.PowerManager;

import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.moshi.KotlinJsonAdapterFactory;
import com.squareup.moshi.Moshi;

import dagger.Module;
import dagger.Provides;

import im.yzer.chat.LogManager;
import im.yzer.chat.YzerApp;
import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.auth.AuthApiImpl;
import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.api.channel.ChannelApiImpl;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.client.ProtocolClientInternalFacadeImpl;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.keystore.AndroidAuthKeyProvider;
import im.yzer.chat.api.client.update.PrefsUpdateDataManager;
import im.yzer.chat.api.client.update.UpdateDataManager;
import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.config.ConfigApiImpl;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.contact.ContactApiImpl;
import im.yzer.chat.api.feature.FeatureApi;
import im.yzer.chat.api.feature.FeatureApiImpl;
import im.yzer.chat.api.files.FileApi;
import im.yzer.chat.api.group.GroupApi;
import im.yzer.chat.api.group.GroupApiImpl;
import im.yzer.chat.api.invite.InviteApi;
import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.message.DialogApiImpl;
import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.api.message.MessageApiImpl;
import im.yzer.chat.api.notifications.NotificationApi;
import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.api.privacy.PrivacyApiImpl;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.api.signaling.CallApiImpl;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.api.translate.TranslateApiImpl;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.api.user.UserApiImpl;
import im.yzer.chat.common.AppSystemDataProvider;
import im.yzer.chat.data.SystemDataProvider;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.data.local.RawByteFileStorageImpl;
import im.yzer.chat.data.local.cache.FileCacheEntryDao;
import im.yzer.chat.data.local.cache.FileCacheRegistry;
import im.yzer.chat.data.model.InMemoryDatabase;
import im.yzer.chat.data.model.PersistentDatabase;
import im.yzer.chat.data.model.call.CallDao;
import im.yzer.chat.data.model.call.CallFSMStateDao;
import im.yzer.chat.data.model.call.CallRingSubmodule;
import im.yzer.chat.data.model.call.settings.CallSettingsDao;
import im.yzer.chat.data.model.channel.ChannelDao;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberDao;
import im.yzer.chat.data.model.config.ConfigParamDao;
import im.yzer.chat.data.model.country.CountryDao;
import im.yzer.chat.data.model.dialog.DialogDao;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupDao;
import im.yzer.chat.data.model.group.member.GroupMemberDao;
import im.yzer.chat.data.model.message.MessageDao;
import im.yzer.chat.data.model.notification.NotificationSettingsDao;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsDao;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.data.model.privacy.BannedPeerDao;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsDao;
import im.yzer.chat.data.model.session.AuthSessionDao;
import im.yzer.chat.data.model.translate.TranslateSettingsDao;
import im.yzer.chat.data.model.user.UserDao;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsDao;
import im.yzer.chat.data.service.auth.PushTokenProvider;
import im.yzer.chat.log.LogManagerImpl;
import im.yzer.chat.log.RemoteLoggingManager;
import im.yzer.chat.notification.Badge;
import im.yzer.chat.notification.BadgeWrapper;
import im.yzer.chat.notification.NotificationProvider;
import im.yzer.chat.notification.NotificationSoundProvider;
import im.yzer.chat.push.AudioNotificationProvider;
import im.yzer.chat.push.FirebasePushTokenProvider;
import im.yzer.chat.push.SystemNotificationProvider;
import im.yzer.chat.system.phonebook.PhoneBookProvider;
import im.yzer.chat.system.phonebook.RxPhoneBookProviderImpl;
import im.yzer.chat.ui.call.CallRingSubmoduleImpl;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@Module
public class ApplicationModule {

    /**
     * Held for the module's lifetime. It serves as the Context and YzerApp bindings, and it is the
     * context passed to the static database accessors and the cache directory lookup.
     */
    protected final YzerApp application;
    /**
     * Stays null until the first getPrefs() call and is reused afterwards. This is what lets
     * providePrefs and provideRawByteFileStorage hand out the same Prefs object.
     */
    private Prefs prefs;

    /**
     * The application is stored without any check, and almost every provider dereferences it, so
     * it must not be null.
     */
    public ApplicationModule(YzerApp application) {
        this.application = application;
    }

    /**
     * No binding in this module supplies RemoteLoggingManager, so the rest of the graph has to be
     * able to build it before a LogManager can exist.
     */
    @Provides
    @Singleton
    LogManager logManager(RemoteLoggingManager remoteLoggingManager) {
        return new LogManagerImpl(remoteLoggingManager);
    }

    /**
     * Delegates to the static accessor. The DAO providers below call that same accessor directly
     * with the application instead of taking this binding as a parameter.
     */
    @Provides
    @Singleton
    PersistentDatabase persistentDatabase(Context context) {
        return PersistentDatabase.getPersistentDatabase(context);
    }

    /**
     * Only countryDao reads from this database in this module, and it also goes through the static
     * accessor rather than this binding.
     */
    @Provides
    @Singleton
    InMemoryDatabase inMemoryDatabase(Context context) {
        return InMemoryDatabase.getInMemoryDatabase(context);
    }

    /**
     * Retrofit's builder refuses to build without a base URL. The RxJava2 call adapter lets
     * service interfaces return RxJava 2 types such as Observable or Single instead of Call.
     */
    @Provides
    @Singleton
    Retrofit provideRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("http://messenger.example/UNUSED/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * KotlinJsonAdapterFactory lets Moshi build JSON adapters for Kotlin classes by reflection
     * over their properties.
     */
    @Provides
    @Singleton
    Moshi provideMoshi() {
        return new Moshi.Builder()
                .add(new KotlinJsonAdapterFactory())
                .build();
    }

    /**
     * Taken from the persistent database and handed to FileCacheRegistry below, which pairs it
     * with the cache directory.
     */
    @Provides
    @Singleton
    FileCacheEntryDao entryDao() {
        return PersistentDatabase.getPersistentDatabase(application).fileCacheEntryDao();
    }

    /**
     * The registry is rooted in the application's cache directory, which Android may clear when
     * storage runs low, and it tracks its entries through the DAO.
     */
    @Provides
    @Singleton
    FileCacheRegistry fileCacheRegistry(FileCacheEntryDao dao) {
        return new FileCacheRegistry.Default(application.getCacheDir(), dao);
    }

    /**
     * Returns the application itself, so every Context injected from this graph is the application
     * context and never an Activity.
     */
    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    SystemDataProvider systemDataProvider() {
        return new AppSystemDataProvider();
    }

    /**
     * One partial wake lock is shared by everything that injects it. It keeps the CPU running
     * while the screen may turn off, and has no effect until a caller acquires it.
     */
    @Provides
    @Singleton
    PowerManager.WakeLock provideWakeLock(Context context) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "yzer_partial_lock");
        // With reference counting off, acquire() calls do not stack. For example, acquire,
        // acquire, release leaves the lock released, where a counted lock would still be held.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    /**
     * Conceal crypto keyed by a 256-bit key that SharedPrefsBackedKeyChain keeps in the app's
     * shared preferences. The same key is read back on later runs, so losing those preferences
     * means losing the ability to decrypt data written earlier.
     */
    @Provides
    @Singleton
    Crypto provideCrypto() {
        SharedPrefsBackedKeyChain keyChain = new SharedPrefsBackedKeyChain(application.getApplicationContext(), CryptoConfig.KEY_256);
        return AndroidConceal.get().createDefaultCrypto(keyChain);
    }

    /**
     * Built from the Crypto and Prefs singletons. YzerClientManager takes this provider, so it
     * sits at the base of the client chain.
     */
    @Provides
    @Singleton
    AuthKeyProvider provideAuthKeyProvider(Crypto crypto, Prefs prefs) {
        return new AndroidAuthKeyProvider(crypto, prefs);
    }

    /**
     * provideCrypto() is called directly here rather than taken as a parameter. That builds a
     * Crypto object separate from the Crypto singleton, though with the same context and key chain
     * settings.
     */
    @Provides
    @Singleton
    RawByteFileStorage provideRawByteFileStorage() {
        // This goes through getPrefs(), the same as the Prefs binding.
        return new RawByteFileStorageImpl(application, provideCrypto(), getPrefs());
    }

    /**
     * Same object as the Context binding, typed as YzerApp for callers that need its own members.
     */
    @Provides
    @Singleton
    YzerApp provideApplication() {
        return application;
    }

    /**
     * Delegates to getPrefs() instead of constructing a new Prefs, so whichever of this and
     * provideRawByteFileStorage runs first creates the one shared instance.
     */
    @Provides
    @Singleton
    Prefs providePrefs() {
        return getPrefs();
    }

    @Provides
    @Singleton
    UpdateDataManager provideUpdateDataManager(Prefs prefs) {
        return new PrefsUpdateDataManager(prefs);
    }

    /**
     * This is the only DAO here taken from InMemoryDatabase; every other DAO provider in this
     * module uses PersistentDatabase.
     */
    @Provides
    @Singleton
    CountryDao countryDao() {
        return InMemoryDatabase.getInMemoryDatabase(application).countryDao();
    }

    /**
     * Like the other API providers, this depends on the facade, so requesting it first forces
     * YzerClientManager and its key provider to be built.
     */
    @Provides
    @Singleton
    FileApi fileApi(ProtocolClientInternalFacade client) {
        return new FileApi.Impl(client);
    }

    @Provides
    @Singleton
    FeatureApi featureApi(ProtocolClientInternalFacade client) {
        return new FeatureApiImpl(client);
    }

    @Provides
    @Singleton
    NotificationApi notificationApi(ProtocolClientInternalFacade client) {
        return new NotificationApi.Impl(client);
    }

    @Provides
    @Singleton
    UserDao userDao() {
        return PersistentDatabase.getPersistentDatabase(application).userDao();
    }

    @Provides
    @Singleton
    UserPrivacySettingsDao userPrivacySettingsDao() {
        return PersistentDatabase.getPersistentDatabase(application).userPrivacySettingsDao();
    }

    @Provides
    @Singleton
    MyPrivacySettingsDao myPrivacySettingsDao() {
        return PersistentDatabase.getPersistentDatabase(application).myPrivacySettingsDao();
    }

    @Provides
    @Singleton
    BannedPeerDao bannedPeerDao() {
        return PersistentDatabase.getPersistentDatabase(application).bannedPeerDao();
    }

    @Provides
    @Singleton
    ConfigParamDao configParamDao() {
        return PersistentDatabase.getPersistentDatabase(application).configParamDao();
    }

    @Provides
    @Singleton
    ChannelDao channelDao() {
        return PersistentDatabase.getPersistentDatabase(application).channelDao();
    }

    @Provides
    @Singleton
    ChannelSubscriberDao channelSubscriberDao() {
        return PersistentDatabase.getPersistentDatabase(application).channelSubscriberDao();
    }

    @Provides
    @Singleton
    GroupDao groupDao() {
        return PersistentDatabase.getPersistentDatabase(application).groupDao();
    }

    @Provides
    @Singleton
    GroupMemberDao groupMemberDao() {
        return PersistentDatabase.getPersistentDatabase(application).groupMemberDao();
    }

    @Provides
    @Singleton
    DialogDao dialogDao() {
        return PersistentDatabase.getPersistentDatabase(application).dialogDao();
    }

    @Provides
    @Singleton
    CallDao callDao() {
        return PersistentDatabase.getPersistentDatabase(application).callDao();
    }

    @Provides
    @Singleton
    CallFSMStateDao callFSMStateDao() {
        return PersistentDatabase.getPersistentDatabase(application).callFSMStateDao();
    }

    @Provides
    @Singleton
    MessageDao messageDao() {
        return PersistentDatabase.getPersistentDatabase(application).messageDao();
    }

    @Provides
    @Singleton
    TranslateSettingsDao translateSettingsDao() {
        return PersistentDatabase.getPersistentDatabase(application).translateSettingsDao();
    }

    @Provides
    @Singleton
    NotificationSettingsDao notificationSettingsDao() {
        return PersistentDatabase.getPersistentDatabase(application).notificationSettingsDao();
    }

    @Provides
    @Singleton
    PeerTypeNotificationSettingsDao peerTypeNotificationSettingsDao() {
        return PersistentDatabase.getPersistentDatabase(application).peerTypeNotificationSettingsDao();
    }

    @Provides
    @Singleton
    CallSettingsDao callSettingsDao() {
        return PersistentDatabase.getPersistentDatabase(application).callSettingsDao();
    }

    @Provides
    @Singleton
    AuthSessionDao authSessionDao() {
        return PersistentDatabase.getPersistentDatabase(application).authSessionDao();
    }

    @Provides
    @Singleton
    AuthApi provideAuthApi(ProtocolClientInternalFacade client, AuthKeyProvider authKeyProvider) {
        return new AuthApiImpl(client);
    }

    @Provides
    @Singleton
    DialogApi provideDialogApi(ProtocolClientInternalFacade client) {
        return new DialogApiImpl(client);
    }

    @Provides
    @Singleton
    UserApi provideUserApi(ProtocolClientInternalFacade client) {
        return new UserApiImpl(client);
    }

    @Provides
    @Singleton
    PrivacyApi providePrivacyApi(ProtocolClientInternalFacade client) {
        return new PrivacyApiImpl(client);
    }

    @Provides
    @Singleton
    ConfigApi provideConfigApi(ProtocolClientInternalFacade client) {
        return new ConfigApiImpl(client);
    }

    @Provides
    @Singleton
    InviteApi provideInviteApi(ProtocolClientInternalFacade client) {
        return new InviteApi.InviteApiImpl(client);
    }

    @Provides
    @Singleton
    ChannelApi provideChannelApi(ProtocolClientInternalFacade client) {
        return new ChannelApiImpl(client);
    }

    /**
     * CallApiImpl also receives the shared Gson from provideGson.
     */
    @Provides
    @Singleton
    CallApi provideSignalingApi(ProtocolClientInternalFacade client, Gson gson) {
        return new CallApiImpl(client, gson);
    }

    @Provides
    @Singleton
    GroupApi provideGroupApi(ProtocolClientInternalFacade client) {
        return new GroupApiImpl(client);
    }

    @Provides
    @Singleton
    TranslateApi provideTranslateApi(ProtocolClientInternalFacade client) {
        return new TranslateApiImpl(client);
    }

    @Provides
    @Singleton
    MessageApi provideMessageApi(ProtocolClientInternalFacade client) {
        return new MessageApiImpl(client);
    }

    @Provides
    @Singleton
    ContactApi provideContactApi(ProtocolClientInternalFacade client) {
        return new ContactApiImpl(client);
    }

    /**
     * TimeProvider and AnalyticsModule have no binding in this module, so the graph must get them
     * elsewhere. The messages subject passed in is the single PublishSubject below, shared with
     * anyone else who injects it.
     */
    @Provides
    @Singleton
    YzerClientManager provideYzerClientManager(Context context,
                                                      AuthKeyProvider authKeyProvider,
                                                      Prefs prefs,
                                                      Subject<YzerMessage> messagesSubject, TimeProvider tp, AnalyticsModule am) {
        return new YzerClientManager(context, authKeyProvider, prefs, messagesSubject, tp, am);
    }

    /**
     * One PublishSubject for the whole graph. Subscribers receive only messages emitted after they
     * subscribe, with no replay of earlier ones.
     */
    @Provides
    @Singleton
    Subject<YzerMessage> provideYzerMessageSubject() {
        return PublishSubject.create();
    }

    /**
     * client() is read once, when the facade is created. Since the facade is a singleton, every
     * API provider that wraps it shares that one client reference.
     */
    @Provides
    @Singleton
    ProtocolClientInternalFacade provideProtocolClientInternalFacade(YzerClientManager clientManager) {
        return new ProtocolClientInternalFacadeImpl(clientManager.client());
    }

    /**
     * provideContext() is called directly; it returns the same application object as the Context
     * binding.
     */
    @Provides
    @Singleton
    PhoneBookProvider providePhoneBookProvider() {
        return new RxPhoneBookProviderImpl(provideContext());
    }

    /**
     * Gson with default settings and no custom adapters.
     */
    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder().create();
    }

    @Provides
    @Singleton
    PushTokenProvider providePushTokenProvider() {
        return new FirebasePushTokenProvider();
    }

    @Provides
    @Singleton
    NotificationSoundProvider provideSoundProvider(Context context) {
        return new AudioNotificationProvider(context);
    }

    /**
     * PasscodeModule has no binding in this module and must come from elsewhere in the graph.
     */
    @Provides
    @Singleton
    NotificationProvider provideNotificationProvider(Context context, Prefs prefs, PasscodeModule messageBuffer) {
        return new SystemNotificationProvider(context, prefs, messageBuffer);
    }

    @Provides
    @Singleton
    CallRingSubmodule provideCallRingSubmodule(Context context, Prefs prefs) {
        return new CallRingSubmoduleImpl(context, prefs);
    }

    @Provides
    @Singleton
    Badge provideBadge(Context context) {
        return new BadgeWrapper(context);
    }

    /**
     * Builds a read-through disk cache for ExoPlayer. A read first checks the cache; on a miss it
     * goes to the upstream factory, which serves local URIs itself and http(s) through
     * DefaultHttpDataSourceFactory. Fetched bytes are written back into the cache through the
     * sink.
     */
    @Provides
    @Singleton
    DataSource.Factory provideExoPlayerDataSourceFactory(FileModule fileModule, Context context) {
        // One meter is shared by both factories, so its estimate reflects all transfers made
        // through them.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // The user agent passed to the HTTP factory is built by Util.getUserAgent from the package
        // name plus device and library version details.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                        context,
                        bandwidthMeter,
                        new DefaultHttpDataSourceFactory(
                                Util.getUserAgent(context, context.getPackageName()),
                                bandwidthMeter));

        // The evictor caps the cache at 150 * 1000 * 1000 = 150,000,000 bytes. Once a write pushes
        // the total past that, it drops the least recently used spans first.
        SimpleCache cache = new SimpleCache(
                fileModule.getCacheDirFile("exo_player_cache"),
                new LeastRecentlyUsedCacheEvictor(150 * 1000L * 1000L));

        // flags 3: block on cache and ignore cache on error
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(
                cache,
                dataSourceFactory,
                new FileDataSourceFactory(),
                new CacheDataSinkFactory(cache, 30 * 1000L * 1000L),
                3,
                null);
        // The sink splits cached data into files of at most 30 * 1000 * 1000 = 30,000,000 bytes,
        // so a 70,000,000-byte video is stored as files of 30, 30 and 10 million bytes. Flags 3 is
        // FLAG_BLOCK_ON_CACHE (1) OR FLAG_IGNORE_CACHE_ON_ERROR (2), and the trailing null means
        // no cache event listener.
        return cacheDataSourceFactory;
    }

    /**
     * Creates Prefs on the first call and returns the same object afterwards. The order in which
     * providePrefs and provideRawByteFileStorage first run does not matter, since both end up with
     * the one instance.
     */
    private Prefs getPrefs() {
        if (this.prefs == null) {
            this.prefs = new Prefs(application);
        }
        return this.prefs;
    }
}
