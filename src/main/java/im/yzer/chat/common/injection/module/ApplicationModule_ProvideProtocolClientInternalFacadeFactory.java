/*
 * Produces the ProtocolClientInternalFacade, which is the input taken by the channel, config,
 * contact, dialog, group, invite, message and privacy API factories in this package.
 * ApplicationModule builds it from a YzerClientManager obtained through a Provider when get()
 * runs. The static provideProtocolClientInternalFacade performs the same step for a caller already
 * holding a manager, and it rejects a null facade.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.client.YzerClientManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideProtocolClientInternalFacadeFactory
    implements Factory<ProtocolClientInternalFacade> {
  private final ApplicationModule module;

  private final Provider<YzerClientManager> yzerClientManagerProvider;

  /**
   * The manager provider is stored unresolved until get() is called.
   */
  public ApplicationModule_ProvideProtocolClientInternalFacadeFactory(
      ApplicationModule module, Provider<YzerClientManager> yzerClientManagerProvider) {
    this.module = module;
    this.yzerClientManagerProvider = yzerClientManagerProvider;
  }

  @Override
  public ProtocolClientInternalFacade get() {
    // Without caching in this class, each call asks for the manager again and builds the facade
    // through the module again.
    return provideProtocolClientInternalFacade(module, yzerClientManagerProvider.get());
  }

  public static ApplicationModule_ProvideProtocolClientInternalFacadeFactory create(
      ApplicationModule module, Provider<YzerClientManager> yzerClientManagerProvider) {
    return new ApplicationModule_ProvideProtocolClientInternalFacadeFactory(
        module, yzerClientManagerProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module returns null.
   */
  public static ProtocolClientInternalFacade provideProtocolClientInternalFacade(
      ApplicationModule instance, YzerClientManager yzerClientManager) {
    return Preconditions.checkNotNull(
        instance.provideProtocolClientInternalFacade(yzerClientManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
