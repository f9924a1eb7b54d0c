/*
 * Supplies FeatureModule instances for dependency injection: the five providers given to the
 * constructor or to create are stored, and each get() call pulls one value from every provider in
 * a fixed order (api, prefs, system data, analytics, client manager) and passes them to
 * newInstance.
 */
package im.yzer.chat.data.model.feature;

import dagger.internal.Factory;

import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.feature.FeatureApi;
import im.yzer.chat.data.SystemDataProvider;
import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class FeatureModule_Factory implements Factory<FeatureModule> {
    private final Provider<FeatureApi> apiProvider;

    private final Provider<Prefs> prefsProvider;

    private final Provider<SystemDataProvider> systemDataProviderProvider;

    private final Provider<AnalyticsModule> analyticsModuleProvider;

    private final Provider<YzerClientManager> clientManagerProvider;

    public FeatureModule_Factory(
            Provider<FeatureApi> apiProvider,
            Provider<Prefs> prefsProvider,
            Provider<SystemDataProvider> systemDataProviderProvider,
            Provider<AnalyticsModule> analyticsModuleProvider,
            Provider<YzerClientManager> clientManagerProvider) {
        this.apiProvider = apiProvider;
        this.prefsProvider = prefsProvider;
        this.systemDataProviderProvider = systemDataProviderProvider;
        this.analyticsModuleProvider = analyticsModuleProvider;
        this.clientManagerProvider = clientManagerProvider;
    }

    /**
     * Builds a new FeatureModule on every call; whether its dependencies are shared between calls
     * depends on what each provider hands back.
     */
    @Override
    public FeatureModule get() {
        return newInstance(
                apiProvider.get(),
                prefsProvider.get(),
                systemDataProviderProvider.get(),
                analyticsModuleProvider.get(),
                clientManagerProvider.get());
    }

    /**
     * Only wraps the providers and calls none of them, so no dependency is resolved until get()
     * runs.
     */
    public static FeatureModule_Factory create(
            Provider<FeatureApi> apiProvider,
            Provider<Prefs> prefsProvider,
            Provider<SystemDataProvider> systemDataProviderProvider,
            Provider<AnalyticsModule> analyticsModuleProvider,
            Provider<YzerClientManager> clientManagerProvider) {
        return new FeatureModule_Factory(
                apiProvider,
                prefsProvider,
                systemDataProviderProvider,
                analyticsModuleProvider,
                clientManagerProvider);
    }

    /**
     * Builds a FeatureModule from dependencies that are already resolved, skipping the providers;
     * get() delegates here so both paths construct it the same way.
     */
    public static FeatureModule newInstance(
            FeatureApi api,
            Prefs prefs,
            SystemDataProvider systemDataProvider,
            AnalyticsModule analyticsModule,
            YzerClientManager clientManager) {
        return new FeatureModule(
                api, prefs, systemDataProvider, analyticsModule, clientManager);
    }
}
