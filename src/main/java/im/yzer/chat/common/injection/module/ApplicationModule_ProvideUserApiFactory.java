/*
 * Provides UserApi by feeding a ProtocolClientInternalFacade into the module's provideUserApi. It
 * mirrors the translate and signaling factories: the facade provider is stored at construction,
 * resolved in get(), and the module's result is null-checked before it is handed out.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.user.UserApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserApiFactory
    implements Factory<UserApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  public ApplicationModule_ProvideUserApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public UserApi get() {
    // The facade is resolved on every call, so repeated get() calls return whatever the module
    // builds each time from the current facade.
    return provideUserApi(module, protocolClientInternalFacadeProvider.get());
  }

  public static ApplicationModule_ProvideUserApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideUserApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  public static UserApi provideUserApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    // Rejects a null UserApi with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideUserApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
