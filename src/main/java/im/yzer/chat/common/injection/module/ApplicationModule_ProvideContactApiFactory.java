/*
 * Supplies a ContactApi created by ApplicationModule from a ProtocolClientInternalFacade. The
 * facade arrives through a Provider and is fetched only when get() runs. The work is then passed
 * to the static provideContactApi, which callers can also use directly with a facade they already
 * hold. A null from the module is turned into an exception.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.contact.ContactApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideContactApiFactory
    implements Factory<ContactApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  public ApplicationModule_ProvideContactApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public ContactApi get() {
    // Each invocation fetches the facade again and asks the module again, so no ContactApi is held
    // by this class.
    return provideContactApi(module, protocolClientInternalFacadeProvider.get());
  }

  /**
   * Equivalent to the constructor. It only records the module and provider.
   */
  public static ApplicationModule_ProvideContactApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideContactApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * Throws a NullPointerException carrying the message below if ApplicationModule returns null.
   */
  public static ContactApi provideContactApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideContactApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
