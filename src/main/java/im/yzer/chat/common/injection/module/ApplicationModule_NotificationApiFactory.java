/*
 * Supplies a NotificationApi built on a ProtocolClientInternalFacade. get() fetches the facade
 * from facadeProvider, then the static notificationApi method asks ApplicationModule to build the
 * API with it and refuses a null result.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.notifications.NotificationApi;

import javax.inject.Provider;

public final class ApplicationModule_NotificationApiFactory implements Factory<NotificationApi> {
  private final ApplicationModule module;

  /**
   * The FeatureApi and FileApi factories take the same facade type; whether they end up sharing
   * one facade object depends on the provider each is given.
   */
  private final Provider<ProtocolClientInternalFacade> facadeProvider;

  public ApplicationModule_NotificationApiFactory(
      ApplicationModule module, Provider<ProtocolClientInternalFacade> facadeProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
  }

  @Override
  public NotificationApi get() {
    // The facade is obtained anew on every call, before the module method is invoked.
    return notificationApi(module, facadeProvider.get());
  }

  public static ApplicationModule_NotificationApiFactory create(ApplicationModule module,
      Provider<ProtocolClientInternalFacade> facadeProvider) {
    return new ApplicationModule_NotificationApiFactory(module, facadeProvider);
  }

  public static NotificationApi notificationApi(
      ApplicationModule module, ProtocolClientInternalFacade facade) {
    return Preconditions.checkNotNull(
        module.notificationApi(facade), "Cannot return null from a non-@Nullable @Provides method");
  }
}
