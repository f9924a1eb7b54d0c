/*
 * Sets TranslateModule's package-private translateApi field, either from a stored provider through
 * injectMembers or directly through the static injectTranslateApi that TranslateModule_Factory
 * calls. It must stay in TranslateModule's package, because the field has no access modifier.
 */
package im.yzer.chat.data.model.translate;

import dagger.MembersInjector;

import im.yzer.chat.api.translate.TranslateApi;

import javax.inject.Provider;

public final class TranslateModule_MembersInjector implements MembersInjector<TranslateModule> {
  private final Provider<TranslateApi> translateApiProvider;

  public TranslateModule_MembersInjector(Provider<TranslateApi> translateApiProvider) {
    this.translateApiProvider = translateApiProvider;
  }

  public static MembersInjector<TranslateModule> create(
      Provider<TranslateApi> translateApiProvider) {
    return new TranslateModule_MembersInjector(translateApiProvider);
  }

  @Override
  public void injectMembers(TranslateModule instance) {
    // Asks the provider on each call, so whether instances are shared depends on that provider.
    injectTranslateApi(instance, translateApiProvider.get());
  }

  public static void injectTranslateApi(TranslateModule instance, TranslateApi translateApi) {
    instance.translateApi = translateApi;
  }
}
