/*
 * Dagger factory for FileUploader. get pulls a Retrofit from the provider on every call and
 * constructs a new FileUploader with it, while newInstance builds one directly from a Retrofit the
 * caller supplies.
 */
package im.yzer.chat.data.model.files;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FileUploader_Factory implements Factory<FileUploader> {
  private final Provider<Retrofit> retrofitProvider;

  public FileUploader_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FileUploader get() {
    return newInstance(retrofitProvider.get());
  }

  public static FileUploader_Factory create(Provider<Retrofit> retrofitProvider) {
    return new FileUploader_Factory(retrofitProvider);
  }

  public static FileUploader newInstance(Retrofit retrofit) {
    return new FileUploader(retrofit);
  }
}
