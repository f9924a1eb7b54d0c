/*
 * Dagger factory for NotificationApi.Impl that stores a provider of the protocol client facade.
 * get() pulls a facade from that provider and builds a new Impl on every call. create wraps a
 * provider, and newInstance builds an Impl directly from a facade.
 */
package im.yzer.chat.api.notifications;

import dagger.internal.Factory;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;

import javax.inject.Provider;

public final class NotificationApi_Impl_Factory implements Factory<NotificationApi.Impl> {
  private final Provider<ProtocolClientInternalFacade> clientFacadeProvider;

  public NotificationApi_Impl_Factory(
      Provider<ProtocolClientInternalFacade> clientFacadeProvider) {
    this.clientFacadeProvider = clientFacadeProvider;
  }

  @Override
  public NotificationApi.Impl get() {
    return newInstance(clientFacadeProvider.get());
  }

  public static NotificationApi_Impl_Factory create(
      Provider<ProtocolClientInternalFacade> clientFacadeProvider) {
    return new NotificationApi_Impl_Factory(clientFacadeProvider);
  }

  public static NotificationApi.Impl newInstance(ProtocolClientInternalFacade clientFacade) {
    return new NotificationApi.Impl(clientFacade);
  }
}
