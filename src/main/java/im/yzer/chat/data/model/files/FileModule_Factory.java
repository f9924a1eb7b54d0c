/*
 * Creates FileModule instances for dependency injection: get builds one from the Context provider,
 * then fills the four remaining dependencies through FileModule_MembersInjector. Each provider is
 * read anew on every get call, and get returns a new instance each time.
 */
package im.yzer.chat.data.model.files;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.api.files.FileApi;
import im.yzer.chat.data.local.cache.FileCacheRegistry;

import javax.inject.Provider;

public final class FileModule_Factory implements Factory<FileModule> {
  private final Provider<Context> contextProvider;

  private final Provider<FileApi> fileApiProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<FileCacheRegistry> fileCacheRegistryProvider;

  public FileModule_Factory(
      Provider<Context> contextProvider,
      Provider<FileApi> fileApiProvider,
      Provider<FileUploader> fileUploaderProvider,
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<FileCacheRegistry> fileCacheRegistryProvider) {
    this.contextProvider = contextProvider;
    this.fileApiProvider = fileApiProvider;
    this.fileUploaderProvider = fileUploaderProvider;
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.fileCacheRegistryProvider = fileCacheRegistryProvider;
  }

  @Override
  public FileModule get() {
    // Construction comes first and field injection after it, so the FileModule constructor runs
    // while fileApi, fileUploader, fileDownloader and fileCacheRegistry are still null.
    FileModule instance = newInstance(contextProvider.get());
    FileModule_MembersInjector.injectFileApi(instance, fileApiProvider.get());
    FileModule_MembersInjector.injectFileUploader(instance, fileUploaderProvider.get());
    FileModule_MembersInjector.injectFileDownloader(instance, fileDownloaderProvider.get());
    FileModule_MembersInjector.injectFileCacheRegistry(instance, fileCacheRegistryProvider.get());
    return instance;
  }

  /**
   * Static entry point matching the constructor; it only stores the providers and reads none of
   * them.
   */
  public static FileModule_Factory create(
      Provider<Context> contextProvider,
      Provider<FileApi> fileApiProvider,
      Provider<FileUploader> fileUploaderProvider,
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<FileCacheRegistry> fileCacheRegistryProvider) {
    return new FileModule_Factory(
        contextProvider,
        fileApiProvider,
        fileUploaderProvider,
        fileDownloaderProvider,
        fileCacheRegistryProvider);
  }

  /**
   * Calls the constructor with the Context alone; the other dependencies must be injected
   * afterwards.
   */
  public static FileModule newInstance(Context appContext) {
    return new FileModule(appContext);
  }
}
