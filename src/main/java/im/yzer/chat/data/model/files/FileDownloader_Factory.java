/*
 * Holds a Retrofit provider; each get() resolves it and builds a new FileDownloader, while create
 * and newInstance do the same work as the constructor and as a direct build.
 */
package im.yzer.chat.data.model.files;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FileDownloader_Factory implements Factory<FileDownloader> {
    private final Provider<Retrofit> retrofitProvider;

    public FileDownloader_Factory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public FileDownloader get() {
        return newInstance(retrofitProvider.get());
    }

    public static FileDownloader_Factory create(Provider<Retrofit> retrofitProvider) {
        return new FileDownloader_Factory(retrofitProvider);
    }

    public static FileDownloader newInstance(Retrofit retrofit) {
        return new FileDownloader(retrofit);
    }
}
