/*
 * Dagger factory that assembles a CallModule in two stages. The constructor receives the context
 * and the external-events submodule, and every other dependency is then set through
 * CallModule_MembersInjector. Each get call asks every provider for a value again and returns a
 * new CallModule, so whether collaborators are shared between modules depends on how each provider
 * is scoped. The factory only reads its eighteen stored providers, so one factory instance can be
 * reused for many get calls.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import dagger.internal.Factory;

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

public final class CallModule_Factory implements Factory<CallModule> {
  /**
   * Providers are stored rather than resolved, so no dependency is created until get is called.
   */
  private final Provider<Context> contextProvider;

  /**
   * get asks this provider twice: once for the constructor argument and again for member
   * injection.
   */
  private final Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider;

  private final Provider<CallApi> callApiProvider;

  private final Provider<CallRepository> callRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private final Provider<CallFSMStateRepository> callFSMStateRepositoryProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<CallSettingsRepository> callSettingsRepositoryProvider;

  private final Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider;

  private final Provider<CallRingSubmodule> ringingSubModuleProvider;

  private final Provider<UserModule> userModuleProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<FeatureModule> featureModuleProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<NotificationProvider> notificationProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<CallPaymentSubModule> callPaymentSubModuleProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates no
   * dependencies.
   */
  public CallModule_Factory(Provider<Context> contextProvider,
      Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider,
      Provider<CallApi> callApiProvider, Provider<CallRepository> callRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<CallFSMStateRepository> callFSMStateRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<CallSettingsRepository> callSettingsRepositoryProvider,
      Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider,
      Provider<CallRingSubmodule> ringingSubModuleProvider, Provider<UserModule> userModuleProvider,
      Provider<FileModule> fileModuleProvider, Provider<FeatureModule> featureModuleProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NotificationProvider> notificationProvider, Provider<Prefs> prefsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CallPaymentSubModule> callPaymentSubModuleProvider) {
    this.contextProvider = contextProvider;
    this.callExternalEventsSubmoduleProvider = callExternalEventsSubmoduleProvider;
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
  }

  @Override
  public CallModule get() {
    // Construction must come first because member injection needs an existing instance; the
    // CallModule constructor only gets the context and the external-events submodule.
    CallModule instance = newInstance(contextProvider.get(), callExternalEventsSubmoduleProvider.get());
    // Members are set one by one after construction, so code inside the CallModule constructor
    // cannot yet see any of these values.
    CallModule_MembersInjector.injectCallApi(instance, callApiProvider.get());
    CallModule_MembersInjector.injectCallRepository(instance, callRepositoryProvider.get());
    CallModule_MembersInjector.injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    CallModule_MembersInjector.injectCallFSMStateRepository(instance, callFSMStateRepositoryProvider.get());
    CallModule_MembersInjector.injectConfigParamRepository(instance, configParamRepositoryProvider.get());
    CallModule_MembersInjector.injectCallSettingsRepository(instance, callSettingsRepositoryProvider.get());
    CallModule_MembersInjector.injectPeerConnectionSubModule(instance, peerConnectionSubModuleProvider.get());
    CallModule_MembersInjector.injectRingingSubModule(instance, ringingSubModuleProvider.get());
    CallModule_MembersInjector.injectUserModule(instance, userModuleProvider.get());
    CallModule_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    CallModule_MembersInjector.injectFeatureModule(instance, featureModuleProvider.get());
    CallModule_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    CallModule_MembersInjector.injectNotificationProvider(instance, notificationProvider.get());
    CallModule_MembersInjector.injectPrefs(instance, prefsProvider.get());
    CallModule_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    CallModule_MembersInjector.injectCallPaymentSubModule(instance, callPaymentSubModuleProvider.get());
    // The external-events submodule is fetched again and set as a member after the constructor
    // already received one; the two are the same object only if the provider returns the same
    // instance each time.
    CallModule_MembersInjector.injectCallExternalEventsSubmodule(instance, callExternalEventsSubmoduleProvider.get());
    return instance;
  }

  /**
   * Takes the providers in the same order as the constructor; since every parameter has its own
   * Provider type, passing them in the wrong order fails to compile.
   */
  public static CallModule_Factory create(Provider<Context> contextProvider,
      Provider<CallExternalEventsSubmodule> callExternalEventsSubmoduleProvider,
      Provider<CallApi> callApiProvider, Provider<CallRepository> callRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<CallFSMStateRepository> callFSMStateRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<CallSettingsRepository> callSettingsRepositoryProvider,
      Provider<PeerConnectionSubModule> peerConnectionSubModuleProvider,
      Provider<CallRingSubmodule> ringingSubModuleProvider, Provider<UserModule> userModuleProvider,
      Provider<FileModule> fileModuleProvider, Provider<FeatureModule> featureModuleProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NotificationProvider> notificationProvider, Provider<Prefs> prefsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CallPaymentSubModule> callPaymentSubModuleProvider) {
    return new CallModule_Factory(contextProvider, callExternalEventsSubmoduleProvider, callApiProvider, callRepositoryProvider, userPrivacySettingsRepositoryProvider, callFSMStateRepositoryProvider, configParamRepositoryProvider, callSettingsRepositoryProvider, peerConnectionSubModuleProvider, ringingSubModuleProvider, userModuleProvider, fileModuleProvider, featureModuleProvider, userRepositoryProvider, notificationProvider, prefsProvider, analyticsManagerProvider, callPaymentSubModuleProvider);
  }

  /**
   * Creates a CallModule with only its constructor arguments; the member injection done in get is
   * skipped, so the other members stay as the constructor leaves them unless they are set
   * afterwards.
   */
  public static CallModule newInstance(Context context,
      CallExternalEventsSubmodule callExternalEventsSubmodule) {
    return new CallModule(context, callExternalEventsSubmodule);
  }
}
