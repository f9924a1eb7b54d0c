/*
 * Builds TranslateModule for Dagger in two steps: the no-argument constructor, then field
 * injection of TranslateApi through TranslateModule_MembersInjector. The API is requested from the
 * provider on every get().
 */
package im.yzer.chat.data.model.translate;

import dagger.internal.Factory;

import im.yzer.chat.api.translate.TranslateApi;

import javax.inject.Provider;

public final class TranslateModule_Factory implements Factory<TranslateModule> {
  private final Provider<TranslateApi> translateApiProvider;

  public TranslateModule_Factory(Provider<TranslateApi> translateApiProvider) {
    this.translateApiProvider = translateApiProvider;
  }

  @Override
  public TranslateModule get() {
    // The field can only be set on an existing instance; returning before injectTranslateApi would
    // leave translateApi null.
    TranslateModule instance = newInstance();
    TranslateModule_MembersInjector.injectTranslateApi(instance, translateApiProvider.get());
    return instance;
  }

  public static TranslateModule_Factory create(Provider<TranslateApi> translateApiProvider) {
    return new TranslateModule_Factory(translateApiProvider);
  }

  public static TranslateModule newInstance() {
    return new TranslateModule();
  }
}
