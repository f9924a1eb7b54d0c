/*
 * Provides the TranslateApi binding by passing a ProtocolClientInternalFacade into the module's
 * provideTranslateApi. The facade provider is kept as a reference and resolved only inside get(),
 * so building this factory does not build the facade. The static create and provide methods let
 * callers either keep a factory or compute one value directly.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.translate.TranslateApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTranslateApiFactory
    implements Factory<TranslateApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  public ApplicationModule_ProvideTranslateApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public TranslateApi get() {
    // Resolves the facade first, then delegates, so any failure while building the facade surfaces
    // before the module method runs.
    return provideTranslateApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvideTranslateApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideTranslateApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  public static TranslateApi provideTranslateApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideTranslateApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
