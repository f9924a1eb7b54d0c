/*
 * Dagger factory that builds a CallPaymentSubModule from six dependencies. The constructor and
 * create only store the providers. get() resolves all six and hands them to newInstance, which
 * calls the CallPaymentSubModule constructor directly. Nothing is cached here, so each get() call
 * builds a new CallPaymentSubModule.
 */
package im.yzer.chat.data.model.call;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.feature.FeatureModule;
import im.yzer.chat.data.model.files.FileDownloader;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.system.LocaleProvider;

import javax.inject.Provider;

public final class CallPaymentSubModule_Factory implements Factory<CallPaymentSubModule> {
  private final Provider<FileModule> fileModuleProvider;

  private final Provider<LocaleProvider> localeProviderProvider;

  private final Provider<FeatureModule> featureModuleProvider;

  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<Moshi> moshiProvider;

  public CallPaymentSubModule_Factory(Provider<FileModule> fileModuleProvider,
      Provider<LocaleProvider> localeProviderProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<FileDownloader> fileDownloaderProvider, Provider<Prefs> prefsProvider,
      Provider<Moshi> moshiProvider) {
    this.fileModuleProvider = fileModuleProvider;
    this.localeProviderProvider = localeProviderProvider;
    this.featureModuleProvider = featureModuleProvider;
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.prefsProvider = prefsProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Providers are resolved left to right in parameter order, fileModule first and moshi last. If
   * one of them throws, the later ones are not called and no instance is made.
   */
  @Override
  public CallPaymentSubModule get() {
    return newInstance(
        fileModuleProvider.get(),
        localeProviderProvider.get(),
        featureModuleProvider.get(),
        fileDownloaderProvider.get(),
        prefsProvider.get(),
        moshiProvider.get());
  }

  public static CallPaymentSubModule_Factory create(Provider<FileModule> fileModuleProvider,
      Provider<LocaleProvider> localeProviderProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<FileDownloader> fileDownloaderProvider, Provider<Prefs> prefsProvider,
      Provider<Moshi> moshiProvider) {
    return new CallPaymentSubModule_Factory(fileModuleProvider, localeProviderProvider, featureModuleProvider, fileDownloaderProvider, prefsProvider, moshiProvider);
  }

  /**
   * Bypasses the providers entirely, so a caller that already has the six values can build the
   * submodule without Dagger.
   */
  public static CallPaymentSubModule newInstance(FileModule fileModule,
      LocaleProvider localeProvider, FeatureModule featureModule, FileDownloader fileDownloader,
      Prefs prefs, Moshi moshi) {
    return new CallPaymentSubModule(fileModule, localeProvider, featureModule, fileDownloader, prefs, moshi);
  }
}
