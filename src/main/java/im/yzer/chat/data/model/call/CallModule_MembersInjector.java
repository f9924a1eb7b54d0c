/*
 * Dagger members injector that fills the dependency fields of a CallModule that has already been
 * built. It holds one javax.inject Provider for each dependency, and these are set once by the
 * constructor or by create. injectMembers takes a value from each provider and passes it to the
 * matching static inject method, which writes it straight into a field of the instance. The static
 * inject methods can also be called on their own to set a single field. Whether a get() call
 * returns a shared object or a new one is up to each provider, not to this class.
 */
package im.yzer.chat.data.model.call;

import dagger.MembersInjector;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.signaling.CallApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.call.settings.CallSettingsRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.feature.FeatureModule;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.notification.NotificationProvider;

import javax.inject.Provider;

/**
 * The only state is the seventeen final providers, so one injector can serve several CallModule
 * instances. Each call to injectMembers asks every provider again.
 */
public final class CallModule_MembersInjector implements MembersInjector<CallModule> {
  /**
   * Providers are stored instead of resolved values, so no dependency is fetched until
   * injectMembers runs. Each provider field feeds exactly one inject method below.
   */
  private final Provider<CallApi> callApiProvider;

  private final Provider<CallRepository> callRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private final Provider<CallFSMStateRepository> callFSMStateRepositoryProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<CallSettingsRepository> callSettingsRepositoryProvider;

  private final Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider;

  /**
   * Supplies the CallRingSubmodule interface, so which ring implementation is injected depends on
   * the binding behind this provider.
   */
  private final Provider<CallRingSubmodule> ringingSubModuleProvider;

  private final Provider<UserModule> userModuleProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<FeatureModule> featureModuleProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Holds a Provider of NotificationProvider, so get() yields the NotificationProvider that
   * injectNotificationProvider stores.
   */
  private final Provider<NotificationProvider> notificationProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<CallPaymentSubModule> callPaymentSubModuleProvider;

  private final Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider;

  /**
   * Only stores the seventeen providers and calls none of them, so a dependency graph that is not
   * ready yet causes no failure here. The parameter order must match the order create uses when it
   * forwards its arguments.
   */
  public CallModule_MembersInjector(
      Provider<CallApi> callApiProvider,
      Provider<CallRepository> callRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<CallFSMStateRepository> callFSMStateRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<CallSettingsRepository> callSettingsRepositoryProvider,
      Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider,
      Provider<CallRingSubmodule> ringingSubModuleProvider,
      Provider<UserModule> userModuleProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NotificationProvider> notificationProvider,
      Provider<Prefs> prefsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CallPaymentSubModule> callPaymentSubModuleProvider,
      Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider) {
    this.callApiProvider = callApiProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.userPrivacySettingsRepositoryProvider = userPrivacySettingsRepositoryProvider;
    this.callFSMStateRepositoryProvider = callFSMStateRepositoryProvider;
    this.configParamRepositoryProvider = configParamRepositoryProvider;
    this.callSettingsRepositoryProvider = callSettingsRepositoryProvider;
    this.peerConnectionSubModuleProvider = peerConnectionSubModuleProvider;
    this.ringingSubModuleProvider = ringingSubModuleProvider;
    this.userModuleProvider = userModuleProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.featureModuleProvider = featureModuleProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.notificationProvider = notificationProvider;
    this.prefsProvider = prefsProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.callPaymentSubModuleProvider = callPaymentSubModuleProvider;
    this.callExternalEventsSubmoduleProvider = callExternalEventsSubmoduleProvider;
  }

  /**
   * Static entry point that forwards the same seventeen providers, in the same order, to the
   * constructor. Because every parameter has a distinct type, a wrong order fails to compile
   * instead of wiring the wrong dependency.
   */
  public static MembersInjector<CallModule> create(
      Provider<CallApi> callApiProvider,
      Provider<CallRepository> callRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<CallFSMStateRepository> callFSMStateRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<CallSettingsRepository> callSettingsRepositoryProvider,
      Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider,
      Provider<CallRingSubmodule> ringingSubModuleProvider,
      Provider<UserModule> userModuleProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NotificationProvider> notificationProvider,
      Provider<Prefs> prefsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CallPaymentSubModule> callPaymentSubModuleProvider,
      Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider) {
    return new CallModule_MembersInjector(
        callApiProvider,
        callRepositoryProvider,
        userPrivacySettingsRepositoryProvider,
        callFSMStateRepositoryProvider,
        configParamRepositoryProvider,
        callSettingsRepositoryProvider,
        peerConnectionSubModuleProvider,
        ringingSubModuleProvider,
        userModuleProvider,
        fileModuleProvider,
        featureModuleProvider,
        userRepositoryProvider,
        notificationProvider,
        prefsProvider,
        analyticsManagerProvider,
        callPaymentSubModuleProvider,
        callExternalEventsSubmoduleProvider);
  }

  /**
   * Calls get() on each provider once, in the order written, and assigns each result before moving
   * to the next. If a get() throws, the fields assigned before it stay set and the rest keep their
   * earlier values. Calling this twice on the same instance overwrites every field with whatever
   * the providers return the second time.
   */
  @Override
  public void injectMembers(CallModule instance) {
    // The order of these calls is also the order in which dependencies are resolved. That order
    // matters only if a provider's get() has side effects or needs another dependency built first.
    injectCallApi(instance, callApiProvider.get());
    injectCallRepository(instance, callRepositoryProvider.get());
    injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    injectCallFSMStateRepository(instance, callFSMStateRepositoryProvider.get());
    injectConfigParamRepository(instance, configParamRepositoryProvider.get());
    injectCallSettingsRepository(instance, callSettingsRepositoryProvider.get());
    injectPeerConnectionSubModule(instance, peerConnectionSubModuleProvider.get());
    injectRingingSubModule(instance, ringingSubModuleProvider.get());
    injectUserModule(instance, userModuleProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
    injectFeatureModule(instance, featureModuleProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectNotificationProvider(instance, notificationProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectCallPaymentSubModule(instance, callPaymentSubModuleProvider.get());
    injectCallExternalEventsSubmodule(instance, callExternalEventsSubmoduleProvider.get());
  }

  /**
   * Each static inject method is a plain field write with no null check, so passing null clears
   * that dependency on the instance. The CallModule fields must be visible from this package for
   * these writes to compile.
   */
  public static void injectCallApi(CallModule instance, CallApi callApi) {
    instance.callApi = callApi;
  }

  public static void injectCallRepository(CallModule instance, CallRepository callRepository) {
    instance.callRepository = callRepository;
  }

  public static void injectUserPrivacySettingsRepository(CallModule instance,
      UserPrivacySettingsRepository userPrivacySettingsRepository) {
    instance.userPrivacySettingsRepository = userPrivacySettingsRepository;
  }

  public static void injectCallFSMStateRepository(CallModule instance,
      CallFSMStateRepository callFSMStateRepository) {
    instance.callFSMStateRepository = callFSMStateRepository;
  }

  public static void injectConfigParamRepository(CallModule instance,
      ConfigParamRepository configParamRepository) {
    instance.configParamRepository = configParamRepository;
  }

  public static void injectCallSettingsRepository(CallModule instance,
      CallSettingsRepository callSettingsRepository) {
    instance.callSettingsRepository = callSettingsRepository;
  }

  public static void injectPeerConnectionSubModule(CallModule instance,
      PeerConnectionSubModule peerConnectionSubModule) {
    instance.peerConnectionSubModule = peerConnectionSubModule;
  }

  /**
   * The parameter name ringingSubModule matches the field it writes, not the CallRingSubmodule
   * type name. Keep this in mind when searching for the field.
   */
  public static void injectRingingSubModule(CallModule instance,
      CallRingSubmodule ringingSubModule) {
    instance.ringingSubModule = ringingSubModule;
  }

  public static void injectUserModule(CallModule instance, UserModule userModule) {
    instance.userModule = userModule;
  }

  public static void injectFileModule(CallModule instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }

  public static void injectFeatureModule(CallModule instance, FeatureModule featureModule) {
    instance.featureModule = featureModule;
  }

  public static void injectUserRepository(CallModule instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectNotificationProvider(CallModule instance,
      NotificationProvider notificationProvider) {
    instance.notificationProvider = notificationProvider;
  }

  public static void injectPrefs(CallModule instance, Prefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectAnalyticsManager(CallModule instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * Like the other inject methods, this does nothing beyond the assignment. Any setup that
   * CallPaymentSubModule needs must happen in its own construction.
   */
  public static void injectCallPaymentSubModule(CallModule instance,
      CallPaymentSubModule callPaymentSubModule) {
    instance.callPaymentSubModule = callPaymentSubModule;
  }

  /**
   * Last field written by injectMembers. When it is assigned, every other field on the instance
   * has already been set in the same pass.
   */
  public static void injectCallExternalEventsSubmodule(CallModule instance,
      CallExternalEventsSubmodule callExternalEventsSubmodule) {
    instance.callExternalEventsSubmodule = callExternalEventsSubmodule;
  }
}
