/*
 * Collects the app's injected services in one singleton and groups the rest into three nested
 * holders, Modules, Repositories and Apis, each filled by field injection and read through plain
 * getters. It also coordinates lifecycle. Modules.onConnectedAndAuthorized starts every module's
 * sync. resetAll tears down modules, repositories, the contact book service and raw storage in
 * that order, then clears update state and preferences. resetOnNewSnapshot resets only
 * repositories and asks the call module to load history again. Individual resets go through
 * resetSafe, which logs a failure and completes instead, so one component cannot abort the chain.
 */
package im.yzer.chat.data;

import android.content.Context;

import androidx.annotation.NonNull;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.google.android.exoplayer2.upstream.DataSource;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.update.UpdateDataManager;
import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.group.GroupApi;
import im.yzer.chat.api.invite.InviteApi;
import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.notifications.NotificationApi;
import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.link.LinkGenerator;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.call.settings.CallSettingsRepository;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.country.CountryRepository;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.feature.FeatureModule;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.group.member.GroupMemberRepository;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.data.service.auth.AuthServiceImpl;
import im.yzer.chat.notification.NotificationModule;
import im.yzer.chat.notification.NotificationProvider;
import im.yzer.chat.system.audio.AudioModule;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DataManager {

    @Inject
    public UpdateDataManager updateDataManager;
    @Inject
    YzerClientManager yzerClientManager;
    @Inject
    SystemDataProvider systemDataProvider;
    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    Prefs prefs;
    @Inject
    NotificationProvider notificationProvider;
    @Inject
    ContactBookService contactBookService;
    @Inject
    Context context;
    @Inject
    Apis apis;
    @Inject
    Modules modules;
    @Inject
    Repositories repositories;
    @Inject
    RawByteFileStorage storage;
    @Inject
    AuthKeyProvider authKeyProvider;
    @Inject
    AuthServiceImpl authService;

    public AnalyticsManager analyticsManager() {
        return analyticsManager;
    }

    public SystemDataProvider getSystemDataProvider() {
        return systemDataProvider;
    }

    public YzerClientManager getYzerClientManager() {
        return yzerClientManager;
    }

    public NotificationProvider notificationProvider() {
        return notificationProvider;
    }

    public ContactBookService contactBookService() {
        return contactBookService;
    }

    public Context getContext() {
        return context;
    }

    public Prefs getPrefs() {
        return prefs;
    }

    public AuthServiceImpl getAuthService() {
        return authService;
    }

    /**
     * The injector fills fields after construction, so every injected field is still null inside
     * this empty constructor and must not be used there.
     */
    @Inject
    public DataManager() {

    }

    public Repositories repositories() {
        return repositories;
    }

    @Inject
    DataSource.Factory exoPlayerDataSourceFactory;

    public DataSource.Factory exoPlayerDataSourceFactory() {
        return exoPlayerDataSourceFactory;
    }

    public Modules modules() {
        return modules;
    }

    public Apis apis() {
        return apis;
    }

    /**
     * Holds the feature modules. allModules fixes the set and the order that
     * onConnectedAndAuthorized, reset and onUncaughtException walk through.
     */
    @Singleton
    public static class Modules extends Resettable.RxBase {

        @Inject
        DialogModule dialogModule;

        public DialogModule dialogModule() {
            return dialogModule;
        }

        @Inject
        MessageModule messageModule;

        public MessageModule messageModule() {
            return messageModule;
        }

        @Inject
        UserModule userModule;

        public UserModule userModule() {
            return userModule;
        }

        @Inject
        FileModule fileModule;

        public FileModule fileModule() {
            return fileModule;
        }

        @Inject
        GroupModule groupModule;

        public GroupModule groupModule() {
            return groupModule;
        }

        @Inject
        ChannelModule channelModule;

        public ChannelModule channelModule() {
            return channelModule;
        }

        @Inject
        CallModule callModule;

        public CallModule callsModule() {
            return callModule;
        }

        @Inject
        AudioModule audioModule;

        public AudioModule audioModule() {
            return audioModule;
        }

        @Inject
        NotificationModule notificationModule;

        public NotificationModule notificationModule() {
            return notificationModule;
        }

        @Inject
        AnalyticsModule analyticsModule;

        public AnalyticsModule analyticsModule() {
            return analyticsModule;
        }

        @Inject
        FeatureModule featureModule;

        public FeatureModule featureModule() {
            return featureModule;
        }

        @Inject
        PasscodeModule passcodeModule;

        public PasscodeModule passcodeModule() {
            return passcodeModule;
        }

        @Inject
        public Modules() {

        }

        /**
         * Subscribes to each module's onConnectedAndAuthorized on the computation scheduler and
         * keeps the subscriptions in the inherited disposables container. Errors are logged per
         * module, so one failing module does not stop the others. Each call subscribes again, so
         * calling this twice runs every module's sync twice.
         */
        public void onConnectedAndAuthorized() {
           for (YzerModule.Base module : allModules()) {
                disposables.add(module.onConnectedAndAuthorized()
                        .subscribeOn(Schedulers.computation())
                        .subscribe(() -> Timber.d("Synchronization performed for module %s ", module),
                                throwable -> Timber.e(throwable, "onConnectedAndAuthorized for module %s error", module.getClass())));

           }
        }

        @NonNull
        private List<YzerModule.Base> allModules() {
            // The list is built anew from the injected fields on each call. A module field not
            // added here is neither synced, reset nor told about uncaught exceptions.
            return Arrays.asList(dialogModule, messageModule, userModule, fileModule, groupModule, channelModule,
                    callModule, audioModule, notificationModule, analyticsModule, featureModule, passcodeModule);
        }

        /**
         * flatMapCompletable subscribes to all module resets together rather than one by one.
         * resetSafe turns each failure into completion, so the base-class reset runs after every
         * module reset has ended, whether or not any failed.
         */
        public Completable reset() {
            Timber.d("Reset modules");
            return Observable.fromIterable(allModules())
                    .flatMapCompletable(DataManager::resetSafe)
                    .andThen(super.reset());
        }

        /**
         * Unlike reset, errors are not swallowed here: if one module's Completable fails, the
         * merged Completable fails with that error.
         */
        public Completable onUncaughtException(Throwable t) {
            return Observable.fromIterable(allModules())
                    .flatMapCompletable(module -> module.onUncaughtException(t));
        }
    }

    /**
     * Holds the data repositories; only those listed in allResettable take part in reset.
     */
    @Singleton
    public static class Repositories {

        @Inject
        CountryRepository countryRepository;
        @Inject
        UserRepository userRepository;
        @Inject
        DialogRepository dialogRepository;
        @Inject
        MessageRepository messageRepository;
        @Inject
        CallRepository audioCallRepository;
        @Inject
        ChannelRepository channelRepository;
        @Inject
        ChannelSubscriberRepository channelSubscriberRepository;
        @Inject
        GroupMemberRepository groupMemberRepository;
        @Inject
        GroupRepository groupRepository;
        @Inject
        AuthSessionRepository authSessionRepository;
        @Inject
        NotificationSettingsRepository notificationSettingsRepository;
        @Inject
        PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository;
        @Inject
        MyPrivacySettingsRepository myPrivacySettingsRepository;
        @Inject
        BannedPeerRepository bannedPeerRepository;
        @Inject
        UserPrivacySettingsRepository userPrivacySettingsRepository;
        @Inject
        ConfigParamRepository configParamRepository;
        @Inject
        TranslateSettingsRepository translateSettingsRepository;
        @Inject
        CallSettingsRepository callSettingsRepository;

        @Inject
        Repositories() {

        }

        public CountryRepository countryRepository() {
            return countryRepository;
        }

        public UserRepository userRepository() {
            return userRepository;
        }

        public ChannelRepository channelRepository() {
            return channelRepository;
        }

        public NotificationSettingsRepository notificationSettingsRepository() {
            return notificationSettingsRepository;
        }

        public AuthSessionRepository authSessionRepository() {
            return authSessionRepository;
        }

        public DialogRepository dialogRepository() {
            return dialogRepository;
        }

        public MessageRepository messageRepository() {
            return messageRepository;
        }

        public CallRepository audioCallRepository() {
            return audioCallRepository;
        }

        public ChannelSubscriberRepository channelSubscriberRepository() {
            return channelSubscriberRepository;
        }

        public GroupRepository groupRepository() {
            return groupRepository;
        }

        public GroupMemberRepository groupMemberRepository() {
            return groupMemberRepository;
        }

        public TranslateSettingsRepository translateSettingsRepository() {
            return translateSettingsRepository;
        }

        public PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository() {
            return peerTypeNotificationSettingsRepository;
        }

        public MyPrivacySettingsRepository myPrivacySettingsRepository() {
            return myPrivacySettingsRepository;
        }

        public UserPrivacySettingsRepository userPrivacySettingsRepository() {
            return userPrivacySettingsRepository;
        }

        public ConfigParamRepository configParamRepository() {
            return configParamRepository;
        }

        public CallSettingsRepository callSettingsRepository() {
            return callSettingsRepository;
        }

        /**
         * All listed repository resets are subscribed together. Each failure is logged and turned
         * into completion, so the result completes once every reset has ended.
         */
        public Completable reset() {
            Timber.d("Reset repositories");
            return Observable.fromIterable(allResettable())
                    .flatMapCompletable(DataManager::resetSafe);
        }

        /**
         * Lists fifteen repositories. notificationSettingsRepository,
         * peerTypeNotificationSettingsRepository and userPrivacySettingsRepository are injected
         * but not listed, so reset leaves them as they are.
         */
        public List<? extends Resettable> allResettable() {
            return Arrays.asList(countryRepository, userRepository, channelRepository, channelSubscriberRepository,
                    groupRepository, groupMemberRepository, dialogRepository, messageRepository, authSessionRepository,
                    translateSettingsRepository, configParamRepository, audioCallRepository, myPrivacySettingsRepository, bannedPeerRepository, callSettingsRepository);
        }
    }

    /**
     * Holds the network API clients, exposed only through getters; it takes no part in resets or
     * module callbacks.
     */
    @Singleton
    public static class Apis {
        @Inject
        AuthApi authApi;
        @Inject
        UserApi userApi;
        @Inject
        GroupApi groupApi;
        @Inject
        ChannelApi channelApi;
        @Inject
        TranslateApi translateApi;
        @Inject
        NotificationApi notificationApi;
        @Inject
        ConfigApi configApi;
        @Inject
        DialogApi dialogApi;
        @Inject
        PrivacyApi privacyApi;
        @Inject
        ContactApi contactApi;
        @Inject
        InviteApi inviteApi;

        public InviteApi inviteApi() {
            return inviteApi;
        }

        public AuthApi authApi() {
            return authApi;
        }

        public UserApi userApi() {
            return userApi;
        }

        public GroupApi groupApi() {
            return groupApi;
        }

        public ChannelApi channelApi() {
            return channelApi;
        }

        public TranslateApi translateApi() {
            return translateApi;
        }

        public NotificationApi notificationApi() {
            return notificationApi;
        }

        public ConfigApi configApi() {
            return configApi;
        }

        public DialogApi dialogApi() {
            return dialogApi;
        }

        public PrivacyApi privacyApi() {
            return privacyApi;
        }

        public ContactApi contactApi() {
            return contactApi;
        }

        @Inject
        public Apis() {

        }
    }

    /**
     * Builds a new LinkGenerator on every call from the auth preferences access object, so callers
     * get no shared instance.
     */
    public LinkGenerator getLinkGenerator () {
        return new LinkGenerator(prefs.getAuthPrefsAccess());
    }

    /**
     * Completable that never throws errors
     */
    private static Completable resetSafe(Resettable resettable) {
        // Wraps the reset that the given Resettable returns, so a failing reset of any repository,
        // module or the contact book service ends as plain completion.
        return safeCompletable(resettable.reset());
    }

    private static Completable safeCompletable(Completable completable) {
        // doOnError logs the failure before onErrorComplete turns it into normal completion. Later
        // andThen steps therefore still run, but the caller never sees the error.
        return completable.doOnError(throwable -> Timber.e(throwable, "Error while completing"))
                .onErrorComplete();
    }

    public Completable resetAll() {
        // Nothing runs until the returned Completable is subscribed. Steps run strictly in
        // sequence: modules, repositories, contact book service, then raw file storage. Every step
        // except the base-class reset inside Modules.reset swallows its errors, so the chain
        // normally reaches doOnComplete even when a component fails.
        Timber.d("Reset all");
        return modules().reset()
                .andThen(repositories().reset())
                .andThen(resetSafe(contactBookService))
                .andThen(safeCompletable(storage.clearAll()))
                .doOnComplete(() -> {
                    // These run only after all earlier steps complete, and on the thread that
                    // delivered completion. The update data manager is reset before preferences
                    // are cleared.
                    this.updateDataManager.reset();
                    prefs.clearPreferences();
                });
    }

    public Completable resetOnNewSnapshot() {
        // Lighter than resetAll: modules, contact book, storage and preferences stay untouched.
        // fromAction defers the call module's loadHistoryAsync until every repository reset has
        // ended, and the return value of that call is ignored.
        Timber.d("Reset repositories on new snapshot");
        return repositories().reset()
                .andThen(Completable.fromAction(() -> modules.callModule.loadHistoryAsync()));
    }
}
