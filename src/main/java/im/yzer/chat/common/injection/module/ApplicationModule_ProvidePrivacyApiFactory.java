/*
 * Yields a PrivacyApi that ApplicationModule creates from a ProtocolClientInternalFacade fetched
 * through its Provider. get() resolves the facade on demand and passes it to the static
 * providePrivacyApi. The static method also serves callers that already hold a facade, and it
 * throws instead of returning a null PrivacyApi.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.privacy.PrivacyApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePrivacyApiFactory
    implements Factory<PrivacyApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  /**
   * Keeps the provider rather than its value, which defers resolving the facade until get().
   */
  public ApplicationModule_ProvidePrivacyApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public PrivacyApi get() {
    // Each call re-queries the facade provider and re-runs the module method.
    return providePrivacyApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvidePrivacyApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvidePrivacyApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the message below.
   */
  public static PrivacyApi providePrivacyApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.providePrivacyApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
