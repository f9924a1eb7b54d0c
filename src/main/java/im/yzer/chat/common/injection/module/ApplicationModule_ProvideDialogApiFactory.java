/*
 * Delivers a DialogApi made by ApplicationModule from a ProtocolClientInternalFacade obtained
 * through its Provider. get() resolves the facade at call time and delegates to the static
 * provideDialogApi. The static method can be called without a provider when a facade is already at
 * hand, and it never lets a null result through.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.message.DialogApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDialogApiFactory
    implements Factory<DialogApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  public ApplicationModule_ProvideDialogApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public DialogApi get() {
    // Both the provider lookup and the module call happen again on every request.
    return provideDialogApi(module, protocolClientInternalFacadeProvider.get());
  }

  /**
   * Storing the provider rather than its value defers resolving the facade until the first get().
   */
  public static ApplicationModule_ProvideDialogApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideDialogApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * A null return from the module becomes a NullPointerException with the message below.
   */
  public static DialogApi provideDialogApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideDialogApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
