/*
 * Fills the package-visible fields of an existing UserModule from a fixed set of providers.
 * injectMembers walks all fourteen fields in one order, pulls a value from each provider, and
 * writes it through a static per-field setter. UserModule_Factory calls those same setters
 * directly, so it never needs an injector instance. Because the setters assign the fields
 * directly, this class has to stay in UserModule's package and the fields cannot become private.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;

import dagger.MembersInjector;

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
 * Implements MembersInjector, so the graph can inject an instance it did not construct itself.
 */
public final class UserModule_MembersInjector implements MembersInjector<UserModule> {
  /**
   * One provider per injected UserModule field, kept for every later injectMembers call.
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
   * Stores the providers as given, with no null check, and creates no dependency here.
   */
  public UserModule_MembersInjector(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider, Provider<UserRepository> userRepositoryProvider,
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
   * Returns the injector typed as MembersInjector, so callers depend only on that interface.
   */
  public static MembersInjector<UserModule> create(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider, Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<ContactApi> contactApiProvider,
      Provider<PrivacyApi> privacyApiProvider, Provider<OnlineSubModule> onlineSubModuleProvider,
      Provider<MyProfileSubModule> myProfileSubModuleProvider,
      Provider<FileModule> fileModuleProvider) {
    // Passes the providers through in constructor parameter order.
    return new UserModule_MembersInjector(contextProvider, prefsProvider, userRepositoryProvider, bannedPeerRepositoryProvider, userPrivacySettingsRepositoryProvider, authSessionRepositoryProvider, contactBookServiceProvider, authApiProvider, userApiProvider, contactApiProvider, privacyApiProvider, onlineSubModuleProvider, myProfileSubModuleProvider, fileModuleProvider);
  }

  /**
   * Overwrites every field, so injecting an already-filled module replaces its dependencies with
   * whatever the providers return now.
   */
  @Override
  public void injectMembers(UserModule instance) {
    // Each provider's get() runs at its own step, so a provider that throws leaves the later
    // fields, down to fileModule, unset.
    injectContext(instance, contextProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectBannedPeerRepository(instance, bannedPeerRepositoryProvider.get());
    injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    injectAuthSessionRepository(instance, authSessionRepositoryProvider.get());
    injectContactBookService(instance, contactBookServiceProvider.get());
    injectAuthApi(instance, authApiProvider.get());
    injectUserApi(instance, userApiProvider.get());
    injectContactApi(instance, contactApiProvider.get());
    injectPrivacyApi(instance, privacyApiProvider.get());
    injectOnlineSubModule(instance, onlineSubModuleProvider.get());
    injectMyProfileSubModule(instance, myProfileSubModuleProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
  }

  /**
   * Static, so UserModule_Factory can set a field without holding an injector; the assignment
   * compiles only because context is package-visible in UserModule.
   */
  public static void injectContext(UserModule instance, Context context) {
    instance.context = context;
  }

  public static void injectPrefs(UserModule instance, Prefs prefs) {
    instance.prefs = prefs;
  }

  /**
   * Like every setter here, it replaces any value already in the field and stores a null argument
   * as null, since it makes no check.
   */
  public static void injectUserRepository(UserModule instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectBannedPeerRepository(UserModule instance,
      BannedPeerRepository bannedPeerRepository) {
    instance.bannedPeerRepository = bannedPeerRepository;
  }

  public static void injectUserPrivacySettingsRepository(UserModule instance,
      UserPrivacySettingsRepository userPrivacySettingsRepository) {
    instance.userPrivacySettingsRepository = userPrivacySettingsRepository;
  }

  public static void injectAuthSessionRepository(UserModule instance,
      AuthSessionRepository authSessionRepository) {
    instance.authSessionRepository = authSessionRepository;
  }

  public static void injectContactBookService(UserModule instance,
      ContactBookService contactBookService) {
    instance.contactBookService = contactBookService;
  }

  public static void injectAuthApi(UserModule instance, AuthApi authApi) {
    instance.authApi = authApi;
  }

  public static void injectUserApi(UserModule instance, UserApi userApi) {
    instance.userApi = userApi;
  }

  public static void injectContactApi(UserModule instance, ContactApi contactApi) {
    instance.contactApi = contactApi;
  }

  public static void injectPrivacyApi(UserModule instance, PrivacyApi privacyApi) {
    instance.privacyApi = privacyApi;
  }

  /**
   * The sub-module setters run near the end of the injectMembers pass, after the repositories and
   * APIs are set.
   */
  public static void injectOnlineSubModule(UserModule instance,
      OnlineSubModule onlineSubModule) {
    instance.onlineSubModule = onlineSubModule;
  }

  public static void injectMyProfileSubModule(UserModule instance,
      MyProfileSubModule myProfileSubModule) {
    instance.myProfileSubModule = myProfileSubModule;
  }

  /**
   * Last setter in injectMembers order; once it runs, the module has every field set.
   */
  public static void injectFileModule(UserModule instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }
}
