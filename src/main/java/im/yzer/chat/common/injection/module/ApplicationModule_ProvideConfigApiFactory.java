/*
 * Yields a ConfigApi that ApplicationModule builds from a ProtocolClientInternalFacade. get()
 * pulls the facade from its Provider and forwards to the static provideConfigApi. That static
 * method also serves callers holding a facade directly, and it rejects a null result from the
 * module.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.config.ConfigApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideConfigApiFactory
    implements Factory<ConfigApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  /**
   * The facade provider is kept unresolved until get() is called.
   */
  public ApplicationModule_ProvideConfigApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public ConfigApi get() {
    // There is no memoisation, so every call reaches both the facade provider and the module
    // method.
    return provideConfigApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvideConfigApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideConfigApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * Preconditions.checkNotNull returns the value unchanged when it is non-null and throws a
   * NullPointerException otherwise.
   */
  public static ConfigApi provideConfigApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideConfigApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
