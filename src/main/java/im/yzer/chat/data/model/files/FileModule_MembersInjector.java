/*
 * Assigns the four field-injected dependencies of FileModule. injectMembers reads each provider
 * once and passes the value to a static setter, and FileModule_Factory calls the same static
 * setters right after construction. The setters write the fields directly, which works because
 * those fields are not private and both classes share a package.
 */
package im.yzer.chat.data.model.files;

import dagger.MembersInjector;

import im.yzer.chat.api.files.FileApi;
import im.yzer.chat.data.local.cache.FileCacheRegistry;

import javax.inject.Provider;

public final class FileModule_MembersInjector implements MembersInjector<FileModule> {
  private final Provider<FileApi> fileApiProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<FileCacheRegistry> fileCacheRegistryProvider;

  public FileModule_MembersInjector(
      Provider<FileApi> fileApiProvider,
      Provider<FileUploader> fileUploaderProvider,
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<FileCacheRegistry> fileCacheRegistryProvider) {
    this.fileApiProvider = fileApiProvider;
    this.fileUploaderProvider = fileUploaderProvider;
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.fileCacheRegistryProvider = fileCacheRegistryProvider;
  }

  /**
   * Stores the providers; none is read until injectMembers runs.
   */
  public static MembersInjector<FileModule> create(
      Provider<FileApi> fileApiProvider,
      Provider<FileUploader> fileUploaderProvider,
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<FileCacheRegistry> fileCacheRegistryProvider) {
    return new FileModule_MembersInjector(
        fileApiProvider, fileUploaderProvider, fileDownloaderProvider, fileCacheRegistryProvider);
  }

  @Override
  public void injectMembers(FileModule instance) {
    injectFileApi(instance, fileApiProvider.get());
    injectFileUploader(instance, fileUploaderProvider.get());
    injectFileDownloader(instance, fileDownloaderProvider.get());
    injectFileCacheRegistry(instance, fileCacheRegistryProvider.get());
  }

  /**
   * Overwrites any earlier value without checks; a null argument is stored as given.
   */
  public static void injectFileApi(FileModule instance, FileApi fileApi) {
    instance.fileApi = fileApi;
  }

  public static void injectFileUploader(FileModule instance, FileUploader fileUploader) {
    instance.fileUploader = fileUploader;
  }

  public static void injectFileDownloader(FileModule instance, FileDownloader fileDownloader) {
    instance.fileDownloader = fileDownloader;
  }

  public static void injectFileCacheRegistry(
      FileModule instance, FileCacheRegistry fileCacheRegistry) {
    instance.fileCacheRegistry = fileCacheRegistry;
  }
}
