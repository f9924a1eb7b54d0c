/*
 * Provides a GroupApi that ApplicationModule constructs around a ProtocolClientInternalFacade.
 * get() fetches the facade from its Provider at call time and hands off to the static
 * provideGroupApi. The static method can also be called with an existing facade, and it converts a
 * null module result into an exception.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.group.GroupApi;

import javax.inject.Provider;

public final class ApplicationModule_ProvideGroupApiFactory
    implements Factory<GroupApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider;

  public ApplicationModule_ProvideGroupApiFactory(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    this.module = module;
    this.protocolClientInternalFacadeProvider = protocolClientInternalFacadeProvider;
  }

  @Override
  public GroupApi get() {
    // Every call re-resolves the facade and re-invokes the module, so nothing is shared by this
    // class itself.
    return provideGroupApi(module, protocolClientInternalFacadeProvider.get());
  }

  /**
   * Same effect as the constructor. No dependency is resolved yet.
   */
  public static ApplicationModule_ProvideGroupApiFactory create(
      ApplicationModule module,
      Provider<ProtocolClientInternalFacade> protocolClientInternalFacadeProvider) {
    return new ApplicationModule_ProvideGroupApiFactory(
        module, protocolClientInternalFacadeProvider);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException with the message below if
   * provideGroupApi returns null.
   */
  public static GroupApi provideGroupApi(
      ApplicationModule instance, ProtocolClientInternalFacade protocolClientInternalFacade) {
    return Preconditions.checkNotNull(
        instance.provideGroupApi(protocolClientInternalFacade),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
