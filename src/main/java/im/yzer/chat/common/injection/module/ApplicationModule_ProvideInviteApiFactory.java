/*
 * Makes an InviteApi available by passing ApplicationModule a ProtocolClientInternalFacade taken
 * from its Provider. The instance get() and the static provideInviteApi share one path. The static
 * form lets callers skip the provider when they already have a facade, and in both cases a null
 * result raises an exception.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.invite.InviteApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideInviteApiFactory
    implements Factory<InviteApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  /**
   * Only the provider is kept, so resolving the facade waits until get() is called.
   */
  public ApplicationModule_ProvideInviteApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public InviteApi get() {
    // Each call performs a fresh provider lookup and a fresh module call.
    return provideInviteApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvideInviteApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideInviteApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * Returns the module's InviteApi unchanged when it is non-null, and throws a
   * NullPointerException with the message below otherwise.
   */
  public static InviteApi provideInviteApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideInviteApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
