/*
 * Builds a FeatureApi from a ProtocolClientInternalFacade: get() pulls the facade from its
 * provider, then passes it to ApplicationModule.featureApi through the static featureApi method,
 * which rejects a null result.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.feature.FeatureApi;

import javax.inject.Provider;

public final class ApplicationModule_FeatureApiFactory implements Factory<FeatureApi> {
  private final ApplicationModule module;

  /**
   * Only queried inside get(), never in the constructor, so the facade does not have to exist yet
   * when this factory is built.
   */
  private final Provider<ProtocolClientInternalFacade> facadeProvider;

  public ApplicationModule_FeatureApiFactory(
      ApplicationModule module, Provider<ProtocolClientInternalFacade> facadeProvider) {
    this.module = module;
    this.facadeProvider = facadeProvider;
  }

  @Override
  public FeatureApi get() {
    // Each call asks facadeProvider again, so whether the same facade is reused depends on how
    // that provider behaves.
    return featureApi(module, facadeProvider.get());
  }

  public static ApplicationModule_FeatureApiFactory create(ApplicationModule module,
      Provider<ProtocolClientInternalFacade> facadeProvider) {
    return new ApplicationModule_FeatureApiFactory(module, facadeProvider);
  }

  public static FeatureApi featureApi(ApplicationModule module,
      ProtocolClientInternalFacade facade) {
    return Preconditions.checkNotNull(
        module.featureApi(facade), "Cannot return null from a non-@Nullable @Provides method");
  }
}
