/*
 * Supplies the ExoPlayer DataSource.Factory that ApplicationModule builds from a FileModule and a
 * Context. get() resolves FileModule first and Context second, following Java's left-to-right
 * argument order, then delegates to the static method. That static method refuses a null result.
 * The value returned is itself a factory, and each get() asks the module for it again.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.files.FileModule;

import javax.inject.Provider;

public final class ApplicationModule_ProvideExoPlayerDataSourceFactoryFactory
    implements Factory<DataSource.Factory> {
  private final ApplicationModule module;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<Context> contextProvider;

  /**
   * The two providers are only stored here, so neither FileModule nor Context is obtained until
   * get().
   */
  public ApplicationModule_ProvideExoPlayerDataSourceFactoryFactory(
      ApplicationModule module,
      Provider<FileModule> fileModuleProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.fileModuleProvider = fileModuleProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataSource.Factory get() {
    // No result is cached between calls, so repeated lookups reach the module each time.
    return provideExoPlayerDataSourceFactory(
        module, fileModuleProvider.get(), contextProvider.get());
  }

  public static ApplicationModule_ProvideExoPlayerDataSourceFactoryFactory create(
      ApplicationModule module,
      Provider<FileModule> fileModuleProvider,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideExoPlayerDataSourceFactoryFactory(
        module, fileModuleProvider, contextProvider);
  }

  /**
   * Usable directly with resolved arguments. It throws a NullPointerException with the message
   * below when the module yields null.
   */
  public static DataSource.Factory provideExoPlayerDataSourceFactory(
      ApplicationModule instance, FileModule fileModule, Context context) {
    return Preconditions.checkNotNull(
        instance.provideExoPlayerDataSourceFactory(fileModule, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
