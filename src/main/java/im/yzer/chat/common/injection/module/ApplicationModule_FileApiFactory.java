/*
 * Produces a FileApi on demand by taking a ProtocolClientInternalFacade from the injected provider
 * and handing it to ApplicationModule.fileApi; the static fileApi method lets callers that already
 * hold a facade skip the provider.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.files.FileApi;

import javax.inject.Provider;

public final class ApplicationModule_FileApiFactory implements Factory<FileApi> {
  private final ApplicationModule module;

  private final Provider<ProtocolClientInternalFacade> facadeProvider;

  public ApplicationModule_FileApiFactory(
      ApplicationModule module, Provider<ProtocolClientInternalFacade> facadeProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
  }

  @Override
  public FileApi get() {
    return fileApi(module, facadeProvider.get());
  }

  public static ApplicationModule_FileApiFactory create(ApplicationModule module,
      Provider<ProtocolClientInternalFacade> facadeProvider) {
    return new ApplicationModule_FileApiFactory(module, facadeProvider);
  }

  /**
   * The facade is forwarded as given; only the FileApi the module returns is null-checked, and a
   * null there fails with NullPointerException.
   */
  public static FileApi fileApi(ApplicationModule module, ProtocolClientInternalFacade facade) {
    return Preconditions.checkNotNull(
        module.fileApi(facade), "Cannot return null from a non-@Nullable @Provides method");
  }
}
