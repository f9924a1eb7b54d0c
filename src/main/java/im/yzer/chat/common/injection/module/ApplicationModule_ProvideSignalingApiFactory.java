/*
 * Builds the CallApi binding. Each get() resolves a ProtocolClientInternalFacade and a Gson from
 * their providers, hands both to the module's provideSignalingApi and null-checks the result. The
 * providers are stored unresolved at construction, so their values are fetched again on every
 * get() call rather than once up front.
 */
package im.yzer.chat.common.injection.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.signaling.CallApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSignalingApiFactory
    implements Factory<CallApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  private final Provider<Gson> gsonProvider;

  public ApplicationModule_ProvideSignalingApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CallApi get() {
    // Java evaluates arguments left to right, so the facade provider is read before the Gson
    // provider. Whether either call returns a shared or a new instance depends on how those
    // providers were bound.
    return provideSignalingApi(
        module, protocolClientInternalFacadeProvider.get(), gsonProvider.get());
  }

  public static ApplicationModule_ProvideSignalingApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider,
      Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvideSignalingApiFactory(
        module, protocolClientInternalFacadeProvider, gsonProvider);
  }

  public static CallApi provideSignalingApi(
      ApplicationModule instance,
      ProtocolClientInternalFacade protocolClientInternalFacade,
      Gson gson) {
    // Rejects a null CallApi with a NullPointerException carrying this message instead of letting
    // it reach callers.
    return Preconditions.checkNotNull(
        instance.provideSignalingApi(protocolClientInternalFacade, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
