/*
 * Builds an AuthApi from two dependencies, a ProtocolClientInternalFacade and an AuthKeyProvider.
 * get() pulls both from their providers and passes them to ApplicationModule.provideAuthApi via
 * the static provideAuthApi method, which rejects a null result. The AuthKeyProvider provider can
 * be an ApplicationModule_ProvideAuthKeyProviderFactory, in which case requesting an AuthApi also
 * triggers Crypto and Prefs lookups.
 */
package im.yzer.chat.common.injection.module;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  private final Provider<AuthKeyProvider> authKeyProvider;

  public ApplicationModule_ProvideAuthApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider,
      Provider<AuthKeyProvider> authKeyProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
    this.authKeyProvider = authKeyProvider;
  }

  @Override
  public AuthApi get() {
    // Java evaluates arguments left to right, so the facade provider is resolved before the key
    // provider; if the facade provider throws, the key provider is never asked.
    return provideAuthApi(
        module, protocolClientInternalFacadeProvider.get(), authKeyProvider.get());
  }

  public static ApplicationModule_ProvideAuthApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider,
      Provider<AuthKeyProvider> authKeyProvider) {
    return new ApplicationModule_ProvideAuthApiFactory(
        module, protocolClientInternalFacadeProvider, authKeyProvider);
  }

  public static AuthApi provideAuthApi(
      ApplicationModule module,
      ProtocolClientInternalFacade protocolClientInternalFacade,
      AuthKeyProvider authKeyProvider) {
    return Preconditions.checkNotNull(
        module.provideAuthApi(protocolClientInternalFacade, authKeyProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
