/*
 * Supplies FileApi.Impl instances for dependency injection. Either get pulls the facade from a
 * Provider on each call, or newInstance takes a facade passed in directly.
 */
package im.yzer.chat.api.files;

import dagger.internal.Factory;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;

import javax.inject.Provider;

public final class FileApi_Impl_Factory implements Factory<FileApi.Impl> {
  private final Provider<ProtocolClientInternalFacade> facadeProvider;

  public FileApi_Impl_Factory(Provider<ProtocolClientInternalFacade> facadeProvider) {
    this.facadeProvider = facadeProvider;
  }

  @Override
  public FileApi.Impl get() {
    // The provider is asked on every call, so each get builds a new Impl.
    return new FileApi.Impl(facadeProvider.get());
  }

  public static FileApi_Impl_Factory create(
      Provider<ProtocolClientInternalFacade> facadeProvider) {
    return new FileApi_Impl_Factory(facadeProvider);
  }

  public static FileApi.Impl newInstance(ProtocolClientInternalFacade facade) {
    return new FileApi.Impl(facade);
  }
}
