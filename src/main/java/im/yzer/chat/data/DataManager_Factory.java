/*
 * Builds a DataManager on demand. get() creates it with the no-argument constructor via
 * newInstance(), then sets fifteen dependencies, from the Android Context and Prefs through the
 * Apis holder to the ExoPlayer DataSource.Factory, using the static setters of
 * DataManager_MembersInjector. Each dependency comes from its own Provider, fixed at construction
 * and asked again on every get(). Because the DataManager constructor runs before any of these
 * fields are set, code reached from that constructor cannot rely on them.
 */
package im.yzer.chat.data;

import android.content.Context;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.google.android.exoplayer2.upstream.DataSource;

import dagger.internal.Factory;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.update.UpdateDataManager;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.service.auth.AuthServiceImpl;
import im.yzer.chat.notification.NotificationProvider;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
  /**
   * Fifteen providers, one per DataManager field set in get(). They are stored as given and never
   * replaced.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RawByteFileStorage> storageProvider;

  private final Provider<AuthServiceImpl> authServiceProvider;

  private final Provider<ContactBookService> contactBookServiceProvider;

  private final Provider<UpdateDataManager> updateDataManagerProvider;

  private final Provider<DataManager.Repositories> repositoriesProvider;

  private final Provider<DataManager.Modules> modulesProvider;

  /**
   * May be backed by DataManager_Apis_Factory, which is itself a Provider. In that case each
   * DataManager built here gets a newly built Apis holder, costing eleven further Provider calls
   * on top of the fifteen in get().
   */
  private final Provider<DataManager.Apis> apisProvider;

  /**
   * Holds a Provider of AuthKeyProvider. Its get() yields the AuthKeyProvider object that ends up
   * in the DataManager, not this Provider itself.
   */
  private final Provider<AuthKeyProvider> authKeyProvider;

  private final Provider<NotificationProvider> notificationProvider;

  private final Provider<YzerClientManager> yzerClientManagerProvider;

  private final Provider<SystemDataProvider> systemDataProvider;

  private final Provider<DataSource.Factory> exoPlayerDataSourceFactoryProvider;

  /**
   * Arguments are positional and all fifteen types differ, so a swapped pair is rejected at
   * compile time.
   */
  public DataManager_Factory(Provider<Context> contextProvider, Provider<Prefs> prefsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RawByteFileStorage> storageProvider, Provider<AuthServiceImpl> authServiceProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<UpdateDataManager> updateDataManagerProvider,
      Provider<DataManager.Repositories> repositoriesProvider,
      Provider<DataManager.Modules> modulesProvider, Provider<DataManager.Apis> apisProvider,
      Provider<AuthKeyProvider> authKeyProvider,
      Provider<NotificationProvider> notificationProvider,
      Provider<YzerClientManager> yzerClientManagerProvider,
      Provider<SystemDataProvider> systemDataProvider,
      Provider<DataSource.Factory> exoPlayerDataSourceFactoryProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.storageProvider = storageProvider;
    this.authServiceProvider = authServiceProvider;
    this.contactBookServiceProvider = contactBookServiceProvider;
    this.updateDataManagerProvider = updateDataManagerProvider;
    this.repositoriesProvider = repositoriesProvider;
    this.modulesProvider = modulesProvider;
    this.apisProvider = apisProvider;
    this.authKeyProvider = authKeyProvider;
    this.notificationProvider = notificationProvider;
    this.yzerClientManagerProvider = yzerClientManagerProvider;
    this.systemDataProvider = systemDataProvider;
    this.exoPlayerDataSourceFactoryProvider = exoPlayerDataSourceFactoryProvider;
  }

  @Override
  public DataManager get() {
    // Dependencies are assigned in the listed order, Context first and DataSource.Factory last. A
    // Provider that throws aborts get(), and the half-filled DataManager is discarded.
    DataManager instance = newInstance();
    DataManager_MembersInjector.injectContext(instance, contextProvider.get());
    DataManager_MembersInjector.injectPrefs(instance, prefsProvider.get());
    DataManager_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    DataManager_MembersInjector.injectStorage(instance, storageProvider.get());
    DataManager_MembersInjector.injectAuthService(instance, authServiceProvider.get());
    DataManager_MembersInjector.injectContactBookService(instance, contactBookServiceProvider.get());
    DataManager_MembersInjector.injectUpdateDataManager(instance, updateDataManagerProvider.get());
    DataManager_MembersInjector.injectRepositories(instance, repositoriesProvider.get());
    DataManager_MembersInjector.injectModules(instance, modulesProvider.get());
    // The Apis holder is fetched like any other dependency. Nothing here reuses one holder across
    // DataManager instances; that depends on how apisProvider is bound.
    DataManager_MembersInjector.injectApis(instance, apisProvider.get());
    DataManager_MembersInjector.injectAuthKeyProvider(instance, authKeyProvider.get());
    DataManager_MembersInjector.injectNotificationProvider(instance, notificationProvider.get());
    DataManager_MembersInjector.injectYzerClientManager(instance, yzerClientManagerProvider.get());
    DataManager_MembersInjector.injectSystemDataProvider(instance, systemDataProvider.get());
    DataManager_MembersInjector.injectExoPlayerDataSourceFactory(instance, exoPlayerDataSourceFactoryProvider.get());
    return instance;
  }

  /**
   * Static form of the constructor with the same parameter order.
   */
  public static DataManager_Factory create(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider, Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RawByteFileStorage> storageProvider,
      Provider<AuthServiceImpl> authServiceProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<UpdateDataManager> updateDataManagerProvider,
      Provider<DataManager.Repositories> repositoriesProvider,
      Provider<DataManager.Modules> modulesProvider, Provider<DataManager.Apis> apisProvider,
      Provider<AuthKeyProvider> authKeyProvider,
      Provider<NotificationProvider> notificationProvider,
      Provider<YzerClientManager> yzerClientManagerProvider,
      Provider<SystemDataProvider> systemDataProvider,
      Provider<DataSource.Factory> exoPlayerDataSourceFactoryProvider) {
    return new DataManager_Factory(contextProvider, prefsProvider, analyticsManagerProvider, storageProvider, authServiceProvider, contactBookServiceProvider, updateDataManagerProvider, repositoriesProvider, modulesProvider, apisProvider, authKeyProvider, notificationProvider, yzerClientManagerProvider, systemDataProvider, exoPlayerDataSourceFactoryProvider);
  }

  /**
   * Bare construction only. The fields stay unset until the caller injects them, for example via
   * DataManager_MembersInjector.injectMembers.
   */
  public static DataManager newInstance() {
    return new DataManager();
  }
}
