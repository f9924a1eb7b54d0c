/*
 * Builds UserModule instances for the dependency graph. It keeps one Provider per dependency. Each
 * get() creates a bare UserModule with its no-arg constructor, then fills every field from those
 * providers through UserModule_MembersInjector. The providers are captured once at construction
 * and read again on every get(), so whether two modules share a dependency depends on how each
 * provider is scoped. The static create and newInstance methods build the factory or a bare module
 * without calling the constructor directly.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import javax.inject.Provider;

/**
 * Implements Factory, so the graph can use it wherever a Provider of UserModule is expected.
 */
public final class UserModule_Factory implements Factory<UserModule> {
  /**
   * Each provider field is fixed after construction, and its get() is called once per UserModule
   * produced.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<BannedPeerRepository> bannedPeerRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  private final Provider<AuthSessionRepository> authSessionRepositoryProvider;

  private final Provider<ContactBookService> contactBookServiceProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<ContactApi> contactApiProvider;

  private final Provider<PrivacyApi> privacyApiProvider;

  private final Provider<OnlineSubModule> onlineSubModuleProvider;

  private final Provider<MyProfileSubModule> myProfileSubModuleProvider;

  private final Provider<FileModule> fileModuleProvider;

  /**
   * Only stores the providers; none of them is called until get() runs.
   */
  public UserModule_Factory(Provider<Context> contextProvider, Provider<Prefs> prefsProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider, Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<ContactApi> contactApiProvider,
      Provider<PrivacyApi> privacyApiProvider, Provider<OnlineSubModule> onlineSubModuleProvider,
      Provider<MyProfileSubModule> myProfileSubModuleProvider,
      Provider<FileModule> fileModuleProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.bannedPeerRepositoryProvider = bannedPeerRepositoryProvider;
    this.userPrivacySettingsRepositoryProvider = userPrivacySettingsRepositoryProvider;
    this.authSessionRepositoryProvider = authSessionRepositoryProvider;
    this.contactBookServiceProvider = contactBookServiceProvider;
    this.authApiProvider = authApiProvider;
    this.userApiProvider = userApiProvider;
    this.contactApiProvider = contactApiProvider;
    this.privacyApiProvider = privacyApiProvider;
    this.onlineSubModuleProvider = onlineSubModuleProvider;
    this.myProfileSubModuleProvider = myProfileSubModuleProvider;
    this.fileModuleProvider = fileModuleProvider;
  }

  /**
   * Returns a new UserModule on each call, since nothing is cached here; any single-instance
   * behaviour has to come from how this factory is used.
   */
  @Override
  public UserModule get() {
    // Until the injector calls below run, every field of the instance is null, so nothing may use
    // it before it is returned.
    UserModule instance = newInstance();
    // Each step pulls a value from its provider at that moment, in field order; if a provider
    // throws, the partly filled module is never returned.
    UserModule_MembersInjector.injectContext(instance, contextProvider.get());
    UserModule_MembersInjector.injectPrefs(instance, prefsProvider.get());
    UserModule_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    UserModule_MembersInjector.injectBannedPeerRepository(instance, bannedPeerRepositoryProvider.get());
    UserModule_MembersInjector.injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    UserModule_MembersInjector.injectAuthSessionRepository(instance, authSessionRepositoryProvider.get());
    UserModule_MembersInjector.injectContactBookService(instance, contactBookServiceProvider.get());
    UserModule_MembersInjector.injectAuthApi(instance, authApiProvider.get());
    UserModule_MembersInjector.injectUserApi(instance, userApiProvider.get());
    UserModule_MembersInjector.injectContactApi(instance, contactApiProvider.get());
    UserModule_MembersInjector.injectPrivacyApi(instance, privacyApiProvider.get());
    UserModule_MembersInjector.injectOnlineSubModule(instance, onlineSubModuleProvider.get());
    UserModule_MembersInjector.injectMyProfileSubModule(instance, myProfileSubModuleProvider.get());
    UserModule_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    // Returned only after all fourteen fields are set.
    return instance;
  }

  /**
   * Forwards every provider to the constructor in the same order.
   */
  public static UserModule_Factory create(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider, Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<ContactApi> contactApiProvider,
      Provider<PrivacyApi> privacyApiProvider, Provider<OnlineSubModule> onlineSubModuleProvider,
      Provider<MyProfileSubModule> myProfileSubModuleProvider,
      Provider<FileModule> fileModuleProvider) {
    return new UserModule_Factory(contextProvider, prefsProvider, userRepositoryProvider, bannedPeerRepositoryProvider, userPrivacySettingsRepositoryProvider, authSessionRepositoryProvider, contactBookServiceProvider, authApiProvider, userApiProvider, contactApiProvider, privacyApiProvider, onlineSubModuleProvider, myProfileSubModuleProvider, fileModuleProvider);
  }

  /**
   * Creates a module with no fields set, so callers must inject it themselves before using it.
   */
  public static UserModule newInstance() {
    return new UserModule();
  }
}
