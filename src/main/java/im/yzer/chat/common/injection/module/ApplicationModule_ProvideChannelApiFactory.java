/*
 * Produces a ChannelApi by passing a ProtocolClientInternalFacade, resolved through its Provider,
 * to ApplicationModule.provideChannelApi. The facade is the same type that the
 * ProtocolClientInternalFacade factory in this package produces. The instance get() and the static
 * provideChannelApi follow the same path, and the static form lets callers pass a facade they
 * already hold.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;

import javax.inject.Provider;

public final class ApplicationModule_ProvideChannelApiFactory
    implements Factory<ChannelApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  public ApplicationModule_ProvideChannelApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public ChannelApi get() {
    // The facade provider is queried on every call. Whether the same facade comes back each time
    // depends on how that provider was built.
    return provideChannelApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvideChannelApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideChannelApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * A null from the module surfaces here as a NullPointerException with the message below, not
   * later at the point of use.
   */
  public static ChannelApi provideChannelApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideChannelApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
