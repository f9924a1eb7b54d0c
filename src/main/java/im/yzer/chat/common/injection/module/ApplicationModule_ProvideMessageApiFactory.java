/*
 * Supplies a MessageApi that ApplicationModule builds from a ProtocolClientInternalFacade. The
 * facade comes from a Provider queried inside get(), which then delegates to the static
 * provideMessageApi. The static method also accepts a facade supplied directly by the caller, and
 * it rejects a null MessageApi by throwing.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.message.MessageApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMessageApiFactory
    implements Factory<MessageApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  /**
   * The facade is not resolved here. The Provider is stored and consulted later.
   */
  public ApplicationModule_ProvideMessageApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public MessageApi get() {
    // Nothing is remembered between calls, so each lookup reaches the module again.
    return provideMessageApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvideMessageApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideMessageApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * Throws a NullPointerException carrying the message below rather than returning null from a
   * non-nullable provision.
   */
  public static MessageApi provideMessageApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideMessageApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
