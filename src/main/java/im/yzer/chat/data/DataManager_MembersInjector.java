/*
 * Sets the fifteen dependency fields of an existing DataManager. injectMembers() takes one value
 * from each stored Provider and hands it to a static setter that writes the matching field
 * directly. DataManager_Factory uses the same static setters after constructing a new DataManager,
 * so both routes assign the fields identically and in the same order. Setters store exactly what
 * they receive, null included, and overwrite any earlier value. Calling injectMembers() twice on
 * one DataManager therefore replaces every reference with whatever the providers return the second
 * time.
 */
package im.yzer.chat.data;

import android.content.Context;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.google.android.exoplayer2.upstream.DataSource;

import dagger.MembersInjector;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.update.UpdateDataManager;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.local.RawByteFileStorage;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.service.auth.AuthServiceImpl;
import im.yzer.chat.notification.NotificationProvider;

import javax.inject.Provider;

public final class DataManager_MembersInjector implements MembersInjector<DataManager> {
  /**
   * Providers are kept rather than resolved values, so each injectMembers() call performs fifteen
   * fresh Provider lookups.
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

  private final Provider<DataManager.Apis> apisProvider;

  private final Provider<AuthKeyProvider> authKeyProvider;

  private final Provider<NotificationProvider> notificationProvider;

  private final Provider<YzerClientManager> yzerClientManagerProvider;

  private final Provider<SystemDataProvider> systemDataProvider;

  private final Provider<DataSource.Factory> exoPlayerDataSourceFactoryProvider;

  /**
   * All fifteen parameter types differ, so a mismatch in the positional order can only end in a
   * compile error.
   */
  public DataManager_MembersInjector(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider, Provider<AnalyticsManager> analyticsManagerProvider,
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

  /**
   * Returns the interface type, so callers see only injectMembers() and not the static setters.
   */
  public static MembersInjector<DataManager> create(Provider<Context> contextProvider,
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
    return new DataManager_MembersInjector(contextProvider, prefsProvider, analyticsManagerProvider, storageProvider, authServiceProvider, contactBookServiceProvider, updateDataManagerProvider, repositoriesProvider, modulesProvider, apisProvider, authKeyProvider, notificationProvider, yzerClientManagerProvider, systemDataProvider, exoPlayerDataSourceFactoryProvider);
  }

  @Override
  public void injectMembers(DataManager instance) {
    // If the tenth lookup (apis) throws, context through modules, nine fields in all, are already
    // written. apis and the five fields after it keep their previous values.
    injectContext(instance, contextProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectStorage(instance, storageProvider.get());
    injectAuthService(instance, authServiceProvider.get());
    injectContactBookService(instance, contactBookServiceProvider.get());
    injectUpdateDataManager(instance, updateDataManagerProvider.get());
    injectRepositories(instance, repositoriesProvider.get());
    injectModules(instance, modulesProvider.get());
    injectApis(instance, apisProvider.get());
    injectAuthKeyProvider(instance, authKeyProvider.get());
    injectNotificationProvider(instance, notificationProvider.get());
    injectYzerClientManager(instance, yzerClientManagerProvider.get());
    injectSystemDataProvider(instance, systemDataProvider.get());
    injectExoPlayerDataSourceFactory(instance, exoPlayerDataSourceFactoryProvider.get());
  }

  /**
   * Writes the field directly, so DataManager must keep it visible to this package; the same holds
   * for every setter below.
   */
  public static void injectContext(DataManager instance, Context context) {
    instance.context = context;
  }

  public static void injectPrefs(DataManager instance, Prefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectAnalyticsManager(DataManager instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectStorage(DataManager instance, RawByteFileStorage storage) {
    instance.storage = storage;
  }

  /**
   * Takes the concrete AuthServiceImpl rather than an interface, so whatever backs
   * authServiceProvider must supply that class or a subclass.
   */
  public static void injectAuthService(DataManager instance, AuthServiceImpl authService) {
    instance.authService = authService;
  }

  public static void injectContactBookService(DataManager instance,
      ContactBookService contactBookService) {
    instance.contactBookService = contactBookService;
  }

  public static void injectUpdateDataManager(DataManager instance,
      UpdateDataManager updateDataManager) {
    instance.updateDataManager = updateDataManager;
  }

  /**
   * Stores a reference to the holder, not a copy, so later changes to the holder's own fields are
   * visible through DataManager.repositories.
   */
  public static void injectRepositories(DataManager instance, DataManager.Repositories repositories) {
    instance.repositories = repositories;
  }

  public static void injectModules(DataManager instance, DataManager.Modules modules) {
    instance.modules = modules;
  }

  /**
   * Assigned by reference like the other holders. The API fields inside it are whatever the Apis
   * provider set, and this setter does not inspect them.
   */
  public static void injectApis(DataManager instance, DataManager.Apis apis) {
    instance.apis = apis;
  }

  /**
   * The field and parameter share the name authKeyProvider, but the value is the AuthKeyProvider
   * object itself, already taken out of the javax.inject Provider by injectMembers().
   */
  public static void injectAuthKeyProvider(DataManager instance, AuthKeyProvider authKeyProvider) {
    instance.authKeyProvider = authKeyProvider;
  }

  public static void injectNotificationProvider(DataManager instance,
      NotificationProvider notificationProvider) {
    instance.notificationProvider = notificationProvider;
  }

  public static void injectYzerClientManager(DataManager instance,
      YzerClientManager yzerClientManager) {
    instance.yzerClientManager = yzerClientManager;
  }

  public static void injectSystemDataProvider(DataManager instance,
      SystemDataProvider systemDataProvider) {
    instance.systemDataProvider = systemDataProvider;
  }

  /**
   * Last in the injection order, so this is the final field set on a DataManager. A new dependency
   * needs a setter here plus matching calls in injectMembers() and DataManager_Factory.get() to be
   * set on both paths.
   */
  public static void injectExoPlayerDataSourceFactory(DataManager instance,
      DataSource.Factory exoPlayerDataSourceFactory) {
    instance.exoPlayerDataSourceFactory = exoPlayerDataSourceFactory;
  }
}
