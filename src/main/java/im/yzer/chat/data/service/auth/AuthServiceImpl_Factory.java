/*
 * Dagger factory that builds AuthServiceImpl from eight providers. The instance form resolves each
 * provider inside get, while the static helpers either wrap providers in a new factory or call the
 * constructor directly with ready values. Arguments follow the AuthServiceImpl constructor order,
 * which differs from the order of the injected fields there.
 */
package im.yzer.chat.data.service.auth;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import dagger.internal.Factory;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.notifications.NotificationApi;
import im.yzer.chat.data.SystemDataProvider;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

/**
 * Holds providers, not values, so no dependency is resolved until get runs.
 */
public final class AuthServiceImpl_Factory implements Factory<AuthServiceImpl> {
    private final Provider<AuthApi> authApiProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<NotificationApi> notificationApiProvider;

    private final Provider<Prefs> prefsProvider;

    private final Provider<AnalyticsManager> analyticsManagerProvider;

    private final Provider<PushTokenProvider> pushTokenProvider;

    private final Provider<SystemDataProvider> systemDataProvider;

    private final Provider<AuthKeyProvider> authKeyProvider;

    /**
     * Only stores the providers; none is called here, so a dependency that cannot be provided
     * shows up on the first get.
     */
    public AuthServiceImpl_Factory(
            Provider<AuthApi> authApiProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<NotificationApi> notificationApiProvider,
            Provider<Prefs> prefsProvider,
            Provider<AnalyticsManager> analyticsManagerProvider,
            Provider<PushTokenProvider> pushTokenProvider,
            Provider<SystemDataProvider> systemDataProvider,
            Provider<AuthKeyProvider> authKeyProvider) {
        this.authApiProvider = authApiProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.notificationApiProvider = notificationApiProvider;
        this.prefsProvider = prefsProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.pushTokenProvider = pushTokenProvider;
        this.systemDataProvider = systemDataProvider;
        this.authKeyProvider = authKeyProvider;
    }

    @Override
    public AuthServiceImpl get() {
        // Every call resolves all eight providers and constructs a fresh AuthServiceImpl, whose
        // constructor reads prefs and may create and save a device hash; get keeps no cache, so
        // single-instance behavior has to come from the scope that calls it.
        AuthServiceImpl instance =
                new AuthServiceImpl(
                        authApiProvider.get(),
                        userRepositoryProvider.get(),
                        notificationApiProvider.get(),
                        prefsProvider.get(),
                        analyticsManagerProvider.get(),
                        pushTokenProvider.get(),
                        systemDataProvider.get(),
                        authKeyProvider.get());
        return instance;
    }

    /**
     * Static entry point equivalent to the constructor, taking providers in the same order.
     */
    public static AuthServiceImpl_Factory create(
            Provider<AuthApi> authApiProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<NotificationApi> notificationApiProvider,
            Provider<Prefs> prefsProvider,
            Provider<AnalyticsManager> analyticsManagerProvider,
            Provider<PushTokenProvider> pushTokenProvider,
            Provider<SystemDataProvider> systemDataProvider,
            Provider<AuthKeyProvider> authKeyProvider) {
        return new AuthServiceImpl_Factory(
            authApiProvider,
                userRepositoryProvider,
                notificationApiProvider,
                prefsProvider,
                analyticsManagerProvider,
                pushTokenProvider,
                systemDataProvider,
                authKeyProvider);
    }

    /**
     * Bypasses providers and builds one instance straight from the supplied dependencies, for
     * callers that already hold them.
     */
    public static AuthServiceImpl newInstance(
            AuthApi authApi,
            UserRepository userRepository,
            NotificationApi notificationApi,
            Prefs prefs,
            AnalyticsManager analyticsManager,
            PushTokenProvider pushTokenProvider,
            SystemDataProvider systemDataProvider,
            AuthKeyProvider authKeyProvider) {
        return new AuthServiceImpl(
                authApi, userRepository, notificationApi, prefs, analyticsManager, pushTokenProvider, systemDataProvider, authKeyProvider);
    }
}
