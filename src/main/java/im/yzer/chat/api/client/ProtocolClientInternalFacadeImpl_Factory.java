/*
 * Builds ProtocolClientInternalFacadeImpl instances for the Dagger graph from a YzerClient
 * provider. get() pulls a client from the provider and constructs a new facade on every call. The
 * static create method builds the factory itself, and newInstance builds a facade from a client
 * already in hand.
 */
package im.yzer.chat.api.client;

import chat.yzer.client.YzerClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProtocolClientInternalFacadeImpl_Factory implements Factory<ProtocolClientInternalFacadeImpl> {
  private final Provider<YzerClient> yzerClientProvider;

  public ProtocolClientInternalFacadeImpl_Factory(Provider<YzerClient> yzerClientProvider) {
    this.yzerClientProvider = yzerClientProvider;
  }

  @Override
  public ProtocolClientInternalFacadeImpl get() {
    return newInstance(yzerClientProvider.get());
  }

  public static ProtocolClientInternalFacadeImpl_Factory create(
      Provider<YzerClient> yzerClientProvider) {
    return new ProtocolClientInternalFacadeImpl_Factory(yzerClientProvider);
  }

  public static ProtocolClientInternalFacadeImpl newInstance(YzerClient yzerClient) {
    return new ProtocolClientInternalFacadeImpl(yzerClient);
  }
}
